/*
 * Describes one software package and how far its transfer has got, with nested enums for transfer
 * status, transfer direction and software kind. Each enum constant carries a lowercase string
 * value. SoftwareType also turns that value into slash-separated paths and is how Jackson builds
 * the type from JSON, through fromString, which SoftwareUploadRequestDTO also calls for its type
 * key.
 */
package com.brimera.prism.dto.upgrade;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@Getter
@Setter
@ToString
public class SoftwareDTO
{
    private String name;
    private String version;
    private String md5Sum;
    private long totalSizeInBytes;
    private long currentSizeInBytes;
    private Status status;
    private TransferType transferType;
    private SoftwareType softwareType;
    private String url;
    private List<String> compatibleVersions;
    private Long qualifiedDate;
    /**
     * When supportedModels is null it is left out of the serialized JSON instead of being written
     * as null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private List<String> supportedModels;

    /**
     * Each value is a readable label, for example "available for download" for AVAILABLE.
     */
    public enum Status
    {
        NONE("none"),
        AVAILABLE("available for download"),
        QUEUED("queued"),
        INPROGRESS("in-progress"),
        PAUSED("paused"),
        COMPLETED("completed"),
        CORRUPTED("corrupted"),
        FAILED("failed");

        @Getter
        private final String value;

        Status(String value) {
            this.value = value;
        }
    }

    public enum TransferType
    {
        AUTOMATIC_DOWNLOAD("automatic download"),
        DOWNLOAD("download"),
        UPLOAD("upload");

        @Getter
        private final String value;

        TransferType(String value) {
            this.value = value;
        }
    }

    public enum SoftwareType
    {
        NOS("nos"),
        HYPERVISOR_KVM("hypervisor.kvm"),
        HYPERVISOR_VMWARE("hypervisor.vmware"),
        HYPERVISOR_HYPERV("hypervisor.hyperv"),
        HYPERVISOR_XEN("hypervisor.xen"),
        FIRMWARE("firmware"),
        FIRMWARE_DISK("firmware.disk"),
        FIRMWARE_NIC("firmware.nic"),
        FIRMWARE_BIOS("firmware.bios");

        @Getter
        private final String value;

        SoftwareType(String value) {
            this.value = value;
        }

        /**
         * Only the dotted subtypes match; FIRMWARE itself has value "firmware" without the dot, so
         * it returns false.
         */
        public boolean isFirmware() {
            if (this.value.startsWith("firmware.")) {
                return true;
            }
            return false;
        }

        /**
         * True only for the four dotted hypervisor constants, since each other value lacks the
         * "hypervisor." prefix.
         */
        public boolean isHypervisor() {
            if (this.value.startsWith("hypervisor.")) {
                return true;
            }
            return false;
        }

        /**
         * Dots become slashes, so "hypervisor.kvm" gives "hypervisor/kvm" and "nos" stays "nos".
         */
        public String getPath() {
            return this.value.replace('.', '/');
        }

        // All firmware subtypes share the generic firmware path.
        public String getZkPath() {
            // FIRMWARE_NIC gives "firmware" instead of "firmware/nic"; FIRMWARE reaches the same
            // "firmware" through getPath.
            if (isFirmware()) {
                return SoftwareDTO.SoftwareType.FIRMWARE.getPath();
            }
            return getPath();
        }

        /**
         * Matches either the lowercase value or the constant name, ignoring case, so
         * "HYPERVISOR_KVM" and "Hypervisor.KVM" both yield HYPERVISOR_KVM. Null or any unmatched
         * text throws IllegalArgumentException.
         */
        @JsonCreator
        public static SoftwareType fromString(String text) {
            if (text != null) {
                for (SoftwareDTO.SoftwareType software : SoftwareType.values()) {
                    if ((text.equalsIgnoreCase(software.getValue())) ||
                            (text.equalsIgnoreCase(software.name()))) {
                        return software;
                    }
                }
            }
            throw new IllegalArgumentException(String.format("Invalid value for SoftwareType: %s", text));
        }
    }
}
