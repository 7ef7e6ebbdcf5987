/*
 * Pairs the remote support enable flag, a TimedBoolDTO, with the tunnel details, through plain
 * getters and setters with no other logic.
 */
package com.brimera.prism.dto.appliance.configuration;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * DTO used for fetching and configuring the Remote Support
 * configuration information
 */
public class RemoteSupportConfigDTO
{
    private TimedBoolDTO enable;

    /**
     * With NON_NULL inclusion, Jackson leaves the tunnelDetails key out of the JSON when it is
     * null instead of writing null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private RemoteTunnelDetailsDTO tunnelDetails;

    public TimedBoolDTO getEnable()
    {
        return enable;
    }

    public RemoteTunnelDetailsDTO getTunnelDetails()
    {
        return tunnelDetails;
    }

    public void setEnable(TimedBoolDTO enable)
    {
        this.enable = enable;
    }

    public void setTunnelDetails(RemoteTunnelDetailsDTO tunnelDetails)
    {
        this.tunnelDetails = tunnelDetails;
    }

}
