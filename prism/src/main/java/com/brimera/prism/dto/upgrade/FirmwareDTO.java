/*
 * Plain Lombok bean of firmware metadata; md5, date, firmware_version, models and type share names
 * with keys SoftwareUploadRequestDTO reads.
 */
package com.brimera.prism.dto.upgrade;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class FirmwareDTO
{
    private String md5;
    private String date;
    private String firmware_version;
    private List<String> models;
    private String download_url;
    private String type;
    private String size;
}
