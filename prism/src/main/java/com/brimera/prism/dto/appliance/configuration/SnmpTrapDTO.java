/*
 * Describes one SNMP trap destination and checks it in validate; the setters accept anything, and
 * nothing inside this class calls validate. validate runs its checks in order and throws
 * ValidationException at the first one that fails. It rejects an engine id combined with inform,
 * then an engine id without the hex prefix or outside the length bounds. It then requires a set
 * port to pass ValidationUtils.isValidSystemPort, and the trap address to pass either the IP or
 * the FQDN helper.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.util.base.ValidationException;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Contains information about SNMP Traps.
 */
public class SnmpTrapDTO
{
    @ApiModelProperty(required = true)
    private String trapAddress; //Address where trap is enabled

    @ApiModelProperty(required = true)
    private String trapUsername; // Corresponding SNMP user details for the trap

    private SnmpInfoDTO.TransportProtocol transportProtocol; // Protocol used

    /** The values should be between 0 to 65536 **/
    @ApiModelProperty(
        required = false,
        allowableValues = "range[0,65536]",
        notes = "Any port number which is in the range 0 - 65536"
    )
    private Integer port;

    /**
     * A Boolean: null and false both count as not inform in validate, so only TRUE conflicts with
     * an engine id.
     */
    private Boolean inform;

    private String engineId; //Hex string starting with '0x', not allowed together with inform


    public void validate() throws ValidationException
    {
        // getInform() is tested for null first because unboxing a null Boolean in the && would
        // throw NullPointerException.
        if (getEngineId() != null && getInform() != null && getInform()) {
            throw new ValidationException("Engine id and inform should not be both specified");
        }

        if (getEngineId() != null) {
            // The prefix test lowercases the id first, so "0X" is accepted as well as "0x".
            if (!getEngineId().toLowerCase().startsWith("0x")) {
                throw new ValidationException("Engine id is an hex string, should start with '0x'");
            }

            // The length includes the prefix: 10 to 64 characters after "0x" means 12 to 66 in
            // total. So "0x" plus 10 digits (length 12) passes and "0x" plus 9 digits (length 11)
            // fails.
            if (getEngineId().length() < 12 || getEngineId().length() > 66) {
                throw new ValidationException("Engine id must be between 10 and 64 characters "+
                                              "(excluding leading '0x')");
            }
         }

        // A null port skips this check, so an omitted port is allowed; which numbers count as
        // valid is decided by ValidationUtils.
        if (getPort() != null && !ValidationUtils.isValidSystemPort(getPort())) {
            throw new ValidationException(String.format("Specified port no %s is invalid", getPort()));
        }

        // Runs last and for every trap: the address passes if either helper accepts it. validate
        // does not look at trapUsername or transportProtocol.
        if (!ValidationUtils.isValidIpAddress(trapAddress) &&
            !ValidationUtils.isFqdnString(trapAddress)) {
            throw new ValidationException(String.format("The address '%s' is not a valid address", trapAddress));
        }
    }

    public String getTrapAddress()
    {
        return trapAddress;
    }

    public String getTrapUsername()
    {
        return trapUsername;
    }

    public SnmpInfoDTO.TransportProtocol getTransportProtocol()
    {
        return transportProtocol;
    }

    public Integer getPort()
    {
        return port;
    }

    public Boolean getInform()
    {
        return inform;
    }

    public String getEngineId()
    {
        return engineId;
    }

    public void setTrapAddress(String trapAddress)
    {
        this.trapAddress = trapAddress;
    }

    public void setTrapUsername(String trapUsername)
    {
        this.trapUsername = trapUsername;
    }

    public void setTransportProtocol(SnmpInfoDTO.TransportProtocol transportProtocol)
    {
        this.transportProtocol = transportProtocol;
    }

    public void setPort(Integer port)
    {
        this.port = port;
    }

    public void setInform(Boolean inform)
    {
        this.inform = inform;
    }

    public void setEngineId(String engineId)
    {
        this.engineId = engineId;
    }

    @Override
    public String toString()
    {
        return "SnmpTrapDTO(" +
               "trapAddress=" + getTrapAddress() +
               ", trapUsername=" + getTrapUsername() +
               ", transportProtocol=" + getTransportProtocol() +
               ", port=" + getPort() +
               ", inform=" + getInform() +
               ", engineId=" + getEngineId() +
               ')';
    }
}
