/*
 * Lombok bean with one nullable flag for enabling automatic downloads.
 */
package com.brimera.prism.dto.upgrade;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UpgradeConfigurationDTO
{
    private Boolean enableAutomaticDownloads;
}
