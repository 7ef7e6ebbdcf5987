/*
 * Holds one SNMP user's name, authentication type and key, and optional privacy type and key, and
 * checks their combination in validate. validate throws ValidationException at the first broken
 * rule. The name must be set and pass ValidationUtils.containsAlphaNumAnd_, and authentication
 * needs both a non-empty key and a type. Privacy type and key must be given together.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.brimera.prism.commands.validation.ValidationUtils;
import com.brimera.util.base.ValidationException;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Contains information about SNMP Users.
 */

public class SnmpUserDTO
{
    @ApiModelProperty(required = true)
    private String username; // userName

    @ApiModelProperty(required = true)
    private SnmpInfoDTO.AuthorizationType authType; // authentication type of the user. Currently md5, sha

    @ApiModelProperty(required = true)
    private String authKey; // authentication key

    /**
     * Optional, but paired with privKey: validate rejects having only one of the two.
     */
    private SnmpInfoDTO.PriviligeType privType; // privilege type. Currently des, aes

    private String privKey; // privilege key

    /**
     * Validates the SnmpUser fields and throws a ValidationException accordingly
     * @throws ValidationException
    **/

    public void validate() throws ValidationException
    {
        // Checked first, so the character test below never receives a null username.
        if (username == null) {
            throw new ValidationException("SNMP user is not specified");
        }

        if (!ValidationUtils.containsAlphaNumAnd_(username)) {
            throw new ValidationException("Invalid username " + username);
        }

        // An empty authKey counts as missing, so an empty key with SHA still throws, as does any
        // key with a null authType.
        if ( (getAuthKey() == null || getAuthKey().isEmpty()) || getAuthType() == null) {
            throw new ValidationException("Authorization type and key should be specified");
        }

        // Two cases fail: a privType with a null or empty key, and a non-null key with no
        // privType. For example, AES with privKey null throws, while neither value set passes.
        if (((getPrivKey() == null || getPrivKey().isEmpty()) && getPrivType() != null) ||
            (getPrivKey() != null && getPrivType() == null))  {
            throw new ValidationException("Privilge type and key should be both specified");
        }

        if (getPrivKey() != null && getAuthKey() == null) {
            throw new ValidationException("Privilge type and key are specified without authorization type and key");
        }
    }

    public String getUsername()
    {
        return username;
    }

    public SnmpInfoDTO.AuthorizationType getAuthType()
    {
        return authType;
    }

    public String getAuthKey()
    {
        return authKey;
    }

    public SnmpInfoDTO.PriviligeType getPrivType()
    {
        return privType;
    }

    public String getPrivKey()
    {
        return privKey;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setAuthType(SnmpInfoDTO.AuthorizationType authType)
    {
        this.authType = authType;
    }

    public void setAuthKey(String authKey)
    {
        this.authKey = authKey;
    }

    public void setPrivType(SnmpInfoDTO.PriviligeType privType)
    {
        this.privType = privType;
    }

    public void setPrivKey(String privKey)
    {
        this.privKey = privKey;
    }

    @Override
    public String toString()
    {
        // Keys are left out so they don't end up in logs
        return "SnmpUserDTO(" +
               "username=" + getUsername() +
               ", authType=" + getAuthType() +
               ", privType=" + getPrivType() +
               ')';
    }
}
