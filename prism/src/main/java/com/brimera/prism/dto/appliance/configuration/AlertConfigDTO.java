/*
 * Mutable bean of alert settings: an on/off switch, a default recipient with its own switch, extra
 * email contacts, and optional SMTP and tunnel details.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@Setter
@Getter
public class AlertConfigDTO {
    private Boolean enable;
    private Boolean enableDefaultBrimeraEmail;
    private String defaultBrimeraEmail;
    private List<String> emailContactList;
    /**
     * Left out of the JSON output when null, instead of being written as null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private SmtpServerDTO smtpServer;
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private RemoteTunnelDetailsDTO tunnelDetails;
}
