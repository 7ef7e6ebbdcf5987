/*
 * Holds the settings of an outgoing mail server together with its reported email status. Values
 * pass through setters and getters unchanged. The only logic is SecurityMode.fromString, which
 * maps null to NONE and otherwise accepts the lowercase text or the constant name in any case.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.google.common.base.Joiner;
import com.brimera.prism.dto.base.CommunicationStatusDTO;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 *  DTO for SMTP Server info :
 *  Describes various fields and permitted values for SMTP
 */
public class SmtpServerDTO
{
    // The mail server address.
    private String address;

    // The mail server port number.
    private Integer port;

    // An optional user name for authentication.
    private String username;

    // An optional password for authentication.
    private String password;

    // An optional secure mode.
    private SecurityMode secureMode;

    // An optional email address the emails will appear from.
    private String fromEmailAddress;

    // The connection status of the smtp server
    private CommunicationStatusDTO emailStatus;

    public String getAddress()
    {
        return address;
    }

    public Integer getPort()
    {
        return port;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public SecurityMode getSecureMode()
    {
        return secureMode;
    }

    public String getFromEmailAddress()
    {
        return fromEmailAddress;
    }

    public CommunicationStatusDTO getEmailStatus()
    {
        return emailStatus;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * Integer rather than int, so a port that was never set comes back as null rather than 0.
     */
    public void setPort(Integer port)
    {
        this.port = port;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setSecureMode(SecurityMode secureMode)
    {
        this.secureMode = secureMode;
    }

    public void setFromEmailAddress(String fromEmailAddress)
    {
        this.fromEmailAddress = fromEmailAddress;
    }

    public void setEmailStatus(CommunicationStatusDTO emailStatus)
    {
        this.emailStatus = emailStatus;
    }

    @Override
    public String toString()
    {
        // The password is not part of this string, so logging or printing the DTO does not show
        // it.
        return "SmtpServerDTO("+
               "address=" + getAddress() +
               ", port=" + getPort() +
               ", username=" + getUsername() +
               ", secureMode=" + getSecureMode() +
               ", fromEmailAddress=" + getFromEmailAddress() +
               ", emailStatus=" + getEmailStatus() +
               ")";
    }

    /**
     * Each constant pairs with the lowercase text returned by getDisplayName, which fromString
     * matches as well as the name.
     */
    public static enum SecurityMode
    {
        STARTTLS("starttls"),
        SSL("ssl"),
        NONE("none");
        private String text;

        private SecurityMode(String text)
        {
            this.text = text;
        }

        public String getDisplayName()
        {
            return text;
        }

        /**
         * Jackson uses this to turn a JSON string into a mode: "ssl", "SSL" and "Ssl" all give
         * SSL. A null value gives NONE rather than failing.
         */
        @JsonCreator // for deserialization
        public static SecurityMode fromString(String text)
        {
            if (text != null) {
                for (SecurityMode mode : SecurityMode.values()) {
                    if (text.equalsIgnoreCase(mode.getDisplayName()) ||
                        text.equalsIgnoreCase(mode.name())
                            ) {
                        return mode;
                    }
                }
                // Any other non-null text throws IllegalArgumentException whose message lists the
                // names, e.g. "STARTTLS, SSL, NONE".
                throw new IllegalArgumentException(
                        String.format("Value %s provided for mode is invalid. Valid values: %s",
                                      text, Joiner.on(", ").join(SecurityMode.values())
                        )
                );
            }
            else {
                // Null is handled before the loop because calling equalsIgnoreCase on a null text
                // would throw.
                return SecurityMode.NONE;
            }
        }
    }
}
