package com.brimera.prism.dto.appliance.configuration;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An e-mail to send through the cluster's SMTP server: its recipients' addresses, subject and
 * plain text.
 */
@Getter
@Setter
@ToString
public class EmailDTO implements Serializable {
  private List<String> recipients;
  private String subject;
  private String text;
}
