/*
 * Holds one module's remote syslog settings: the log server name, the module, the log level and
 * whether monitor logs are included. Plain setters and getters hold the state, and each nested
 * enum turns incoming text into a constant through its fromString factory. That factory accepts
 * either the lowercase value or the constant name.
 */
package com.brimera.prism.dto.appliance.configuration;

import com.google.common.base.Joiner;

import org.codehaus.jackson.annotate.JsonCreator;

public class RSyslogServerModuleDTO
{
    private String logServerName;

    private ModuleName moduleName;

    private LogLevel logLevel;

    /**
     * A Boolean rather than boolean, so null stays distinct from false when the field was never
     * set.
     */
    private Boolean includeMonitorLogs;

    public void setLogServerName(String logServerName)
    {
        this.logServerName = logServerName;
    }

    public void setModuleName(ModuleName moduleName)
    {
        this.moduleName = moduleName;
    }

    public void setLogLevel(LogLevel logLevel)
    {
        this.logLevel = logLevel;
    }

    public void setIncludeMonitorLogs(Boolean includeMonitorLogs)
    {this.includeMonitorLogs = includeMonitorLogs;}

    public String getLogServerName()
    {
        return logServerName;
    }

    public ModuleName getModuleName()
    {
        return moduleName;
    }

    public LogLevel getLogLevel()
    {
        return logLevel;
    }

    public Boolean getIncludeMonitorLogs()
    {
        return includeMonitorLogs;
    }

    @Override
    public String toString()
    {
        return "RSyslogServerModuleDTO(" +
               "logServerName=" + getLogServerName() +
               ", moduleName=" + getModuleName() +
               ", logLevel=" + getLogLevel() +
               ", includeMonitorLogs=" + getIncludeMonitorLogs() +
               ")";
    }

    /**
     * Each constant carries a lowercase string, returned by getLogLevel, that fromString accepts
     * alongside the constant name.
     */
    public static enum LogLevel
    {
        DEBUG("debug"),
        INFO("info"),
        NOTICE("notice"),
        WARNING("warning"),
        ERROR("error"),
        CRITICAL("critical"),
        ALERT("alert"),
        EMERGENCY("emergency");

        private final String logLevel;

        private LogLevel(String logLevel)
        {
            this.logLevel = logLevel;
        }

        /**
         * Jackson calls this to build a LogLevel from a JSON string. Matching ignores case against
         * both the lowercase value and the name, so "warning", "WARNING" and "Warning" all give
         * WARNING. text must be non-null, because the loop calls equalsIgnoreCase on it.
         */
        @JsonCreator // for deserialization
        public static LogLevel fromString(String text)
        {
            for (LogLevel logLevel : LogLevel.values()) {
                if (text.equalsIgnoreCase(logLevel.getLogLevel()) || text.equalsIgnoreCase(logLevel.name())) {
                    return logLevel;
                }
            }
            // With no match, the message lists the choices through Joiner, which uses each
            // constant's toString, i.e. its name, e.g. "DEBUG, INFO, NOTICE, ...". Those listed
            // names are themselves accepted input.
            throw new IllegalArgumentException(
                    String.format("Value %s provided for log level is invalid. Valid values: %s",
                                  text, Joiner.on(", ").join(LogLevel.values()))
            );
        }

        public String getLogLevel()
        {
            return logLevel;
        }

    }

    public static enum ModuleName
    {
        CASSANDRA("cassandra"),
        CEREBRO("cerebro"),
        CURATOR("curator"),
        GENESIS("genesis"),
        PRISM("prism"),
        STARGATE("stargate"),
        SYSLOG_MODULE("syslog_module"),
        ZOOKEEPER("zookeeper");

        private final String value;

        public String getValue()
        {
            return value;
        }

        private ModuleName(String value)
        {
            this.value = value;
        }

        /**
         * Same lookup as LogLevel.fromString: "syslog_module" and "SYSLOG_MODULE" both give
         * SYSLOG_MODULE, and any other text throws IllegalArgumentException listing the constant
         * names.
         */
        @JsonCreator // for deserialization
        public static RSyslogServerModuleDTO.ModuleName fromString(String text)
        {
            for (RSyslogServerModuleDTO.ModuleName moduleName : RSyslogServerModuleDTO.ModuleName.values()) {
                if (text.equalsIgnoreCase(moduleName.getValue()) || text.equalsIgnoreCase(moduleName.name())) {
                    return moduleName;
                }
            }
            throw new IllegalArgumentException(
                    String.format("Value %s provided for module name is invalid. Valid values: %s",
                                  text, Joiner.on(", ").join(RSyslogServerModuleDTO.ModuleName.values()))
            );
        }

    }
}
