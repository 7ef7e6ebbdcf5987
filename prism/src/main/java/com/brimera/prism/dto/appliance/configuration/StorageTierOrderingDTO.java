/*
 * Carries two lists of strings that give the priority orderings, one for random I/O and one for
 * sequential I/O.
 */
package com.brimera.prism.dto.appliance.configuration;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class StorageTierOrderingDTO {
  private List<String> randomIoPriorityOrdering;
  private List<String> seqIoPriorityOrdering;
}
