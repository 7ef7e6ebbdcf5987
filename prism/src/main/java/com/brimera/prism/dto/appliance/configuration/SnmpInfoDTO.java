/*
 * Holds the whole SNMP setup: an on/off flag and the lists of users, traps and transports, each
 * element a DTO of its own. The nested enums name the privacy, authentication and
 * transport-protocol choices used by SnmpUserDTO, SnmpTrapDTO and SnmpTransportDTO. Each constant
 * is paired with a lowercase string.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.util.List;

/**
 * DTO used for fetching and configuring the SNMP
 * configuration information
 */
public class SnmpInfoDTO
{
    /**
     * Primitive boolean, so a flag that was never set reads as false.
     */
    private boolean enabled;

    /**
     * The lists are kept by reference and may be null. toString prints a null list as null and an
     * empty one as [].
     */
    private List<SnmpUserDTO> snmpUsers;

    private List<SnmpTrapDTO> snmpTraps;

    private List<SnmpTransportDTO> snmpTransports;


    public boolean isEnabled()
    {
        return enabled;
    }

    public List<SnmpUserDTO> getSnmpUsers()
    {
        return snmpUsers;
    }

    public List<SnmpTrapDTO> getSnmpTraps()
    {
        return snmpTraps;
    }

    public List<SnmpTransportDTO> getSnmpTransports()
    {
        return snmpTransports;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setSnmpUsers(List<SnmpUserDTO> snmpUsers)
    {
        this.snmpUsers = snmpUsers;
    }

    public void setSnmpTraps(List<SnmpTrapDTO> snmpTraps)
    {
        this.snmpTraps = snmpTraps;
    }

    public void setSnmpTransports(List<SnmpTransportDTO> snmpTransports)
    {
        this.snmpTransports = snmpTransports;
    }

    @Override
    public String toString()
    {
        return "SnmpInfoDTO(" +
               "enabled=" + isEnabled() +
               ", snmpUsers=" + getSnmpUsers() +
               ", snmpTraps=" + getSnmpTraps() +
               ", snmpTransports=" + getSnmpTransports() +
               ")";
    }

    /** Various enums used in SNMP **/
    public static enum PriviligeType
    {
        DES("des"),AES("aes"); // Encryption standards used

        /**
         * Unlike the enums in RSyslogServerModuleDTO and SmtpServerDTO, none of these three
         * declares a fromString factory, so nothing here maps text back to a constant.
         */
        private final String privType;

        private PriviligeType(String privType)
        {
            this.privType = privType;
        }

        public String getPrivType()
        {
            return privType;
        }

    }

    public static enum AuthorizationType
    {
        MD_5("md_5"),SHA("sha");//Authenication standards used

        private final String authType;

        private AuthorizationType(String authType)
        {
            this.authType = authType;
        }

        public String getAuthType()
        {
            return authType;
        }

    }

    public static enum TransportProtocol
    {
        /**
         * The IPv6 variants keep the underscore in their text, "tcp_6" and "udp_6".
         */
        TCP("tcp"),TCP_6("tcp_6"),UDP("udp"),UDP_6("udp_6"); //Protocols & transports used

        private final String transportProtocol;

        private TransportProtocol(String transportProtocol)
        {
            this.transportProtocol = transportProtocol;
        }

        public String getTransportProtocol()
        {
            return transportProtocol;
        }
    }
}
