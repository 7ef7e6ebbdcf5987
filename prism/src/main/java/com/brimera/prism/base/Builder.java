package com.brimera.prism.base;

/**
 * A builder for one of the POJO's.
 * @param <T> The result of building
 */
public interface Builder<T> {

    /**
     * Build and return.
     * @return a POJO
     */
    T build();
}
