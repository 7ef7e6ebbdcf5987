/*
 * Pairs an SNMP transport protocol with a port number, both marked required for the Swagger model.
 * The range annotation documents the allowed ports for the API description, and nothing in this
 * class checks the value.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The user transport protocol used in SNMP Configs.
 */
public class SnmpTransportDTO
{
    @ApiModelProperty(required = true)
    private SnmpInfoDTO.TransportProtocol transportProtocol; //tcp ,tcp_6 , udp, udp_6

    /** The values should be between 0 to 65536 **/
    @ApiModelProperty(
        required = true,
        allowableValues = "range[0,65536]",
        notes = "Any port number which is in the range 0 - 65536"
    )
    private Integer port;


    public SnmpInfoDTO.TransportProtocol getTransportProtocol()
    {
        return transportProtocol;
    }

    /**
     * Integer, so a missing port stays null. The Swagger required flag only describes the model
     * and does not fill or check the value.
     */
    public Integer getPort()
    {
        return port;
    }

    public void setTransportProtocol(SnmpInfoDTO.TransportProtocol transportProtocol)
    {
        this.transportProtocol = transportProtocol;
    }

    public void setPort(Integer port)
    {
        this.port = port;
    }

    @Override
    public String toString()
    {
        return "SnmpTransportDTO(" +
               "transportProtocol=" + getTransportProtocol() +
               ", port=" + getPort() +
               ')';
    }
}
