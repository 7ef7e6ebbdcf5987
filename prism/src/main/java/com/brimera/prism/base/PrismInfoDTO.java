package com.brimera.prism.base;

/**
 * Common supertype of what prism's REST resources return as a body.
 */
public abstract class PrismInfoDTO {
}
