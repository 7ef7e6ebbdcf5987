/*
 * Pairs alert metadata returned by the alert manager service with a Guava Optional policy that may
 * be absent; Lombok generates the accessors and toString.
 */
package com.brimera.prism.data;

import com.google.common.base.Optional;
import com.brimera.alerts.Alert;
import com.brimera.alerts.service.AlertManagerService;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AlertPolicyMetadata {
    private AlertManagerService.RetrieveAlertMetadataRet.AlertMetadata metadata;
    private Optional<Alert.AlertPolicyProto> policy;
}
