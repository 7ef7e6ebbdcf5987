package com.brimera.prism.dto.base;

import java.util.EnumSet;

/**
 * Marked for removal and detachable nodes should be treated the same.
 * Separate states keep the 'real' state of the node known.
 */
public enum NodeStateInAppliance {
  NEW,
  NORMAL,
  MARKED_FOR_REMOVAL_BUT_NOT_DETACHABLE,
  DETACHABLE;

  public static final EnumSet<NodeStateInAppliance> ALL = EnumSet.allOf(NodeStateInAppliance.class);
  /**
   * range follows declaration order, so this holds both removal states. Any constant added between
   * them would join it.
   */
  public static final EnumSet<NodeStateInAppliance> MARKED_FOR_REMOVAL = EnumSet.range(
    NodeStateInAppliance.MARKED_FOR_REMOVAL_BUT_NOT_DETACHABLE,NodeStateInAppliance.DETACHABLE);

}
