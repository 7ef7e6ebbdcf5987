package com.brimera.prism.dto.dr;

import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * What a connection test of a remote site found: whether any of its addresses answered, and for
 * each address (its IP) whether it did.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
public class TestRemoteSiteConnectionResponseDTO {

  private String remoteSiteName;
  private boolean connected;
  private Map<String, Boolean> remoteIpStatus;
}
