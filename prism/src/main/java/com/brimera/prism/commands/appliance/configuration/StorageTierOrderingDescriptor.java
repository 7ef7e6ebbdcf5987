package com.brimera.prism.commands.appliance.configuration;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * The storage tiers by IO priority, highest first: one ordering for random IO, one for sequential
 * IO.
 */
@Getter
@ToString
@AllArgsConstructor
public class StorageTierOrderingDescriptor {
  private final List<String> randomIo;
  private final List<String> seqIo;
}
