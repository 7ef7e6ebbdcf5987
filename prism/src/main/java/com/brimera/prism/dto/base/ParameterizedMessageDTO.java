package com.brimera.prism.dto.base;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A message template and the values for its placeholders, so that a client can show it in its
 * own words.
 */
@Getter
@Setter
@ToString
public class ParameterizedMessageDTO {

  private String message;

  private List<String> parameters;
}
