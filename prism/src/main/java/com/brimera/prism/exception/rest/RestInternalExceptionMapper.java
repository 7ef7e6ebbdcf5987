/*
 * Maps exceptions to HTTP responses for JAX-RS. A WebApplicationException keeps its own response
 * with its class name added in an Exception header. Spring Security failures give 401 or 403,
 * Jackson processing errors give 400, and everything else gives 500 with the innermost cause's
 * message. Those three cases return a JSON body holding a single message key and repeat that text
 * in the same header.
 */
package com.brimera.prism.exception.rest;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;

import org.codehaus.jackson.JsonProcessingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;

public class RestInternalExceptionMapper implements ExceptionMapper<Exception> {
  private static final Logger log = LoggerFactory.getLogger(RestInternalExceptionMapper.class);
  /**
   * Header name set on every response built here; its value is either a class name or an error
   * message.
   */
  public static final String EXCEPTION = "Exception";

  @Override
  public Response toResponse(Exception exception) {
    if (exception instanceof WebApplicationException) {
      log.debug("WebApplicationException raised {}", exception);
      // Rebuilding from the exception's own response keeps its status, entity and headers, adding
      // only the extra header.
      Response response = ((WebApplicationException) exception).getResponse();
      return Response.fromResponse(response)
          .header(EXCEPTION, exception.getClass().getSimpleName())
          .build();
    } else {
      Map<String, String> messageBody = Maps.newHashMap();
      // Missing credentials map to 401 and denied access maps to 403. The raw message goes into
      // the body and, on one line, the header.
      if (exception instanceof AuthenticationCredentialsNotFoundException
          || exception instanceof AccessDeniedException) {
        messageBody.put("message", exception.getMessage());
        return Response.status(exception instanceof AccessDeniedException
                ? Status.FORBIDDEN : Status.UNAUTHORIZED)
            .header(EXCEPTION, oneLine(exception.getMessage())).entity(messageBody)
            .type(MediaType.APPLICATION_JSON_TYPE).build();
      } else if (exception instanceof JsonProcessingException) {
        log.debug("JsonProcessingException raised {}", exception);
        // Splits only on the platform separator, so with a \n separator a preceding \r stays in
        // the first line.
        String newline = System.getProperty("line.separator");
        String errMessage = exception.getMessage();
        // Only the first line goes into the body and the header.
        if (errMessage.contains(newline)) {
          // With \n as the separator, "bad token\n at [line: 1, column: 5]" becomes "bad token".
          errMessage = errMessage.substring(0, errMessage.indexOf(newline));
        }
        messageBody.put("message", errMessage);
        return Response.status(Status.BAD_REQUEST)
            .header(EXCEPTION, errMessage).entity(messageBody)
            .type(MediaType.APPLICATION_JSON_TYPE).build();
      } else {
        log.debug("Exception raised {}", exception);
        // Report the innermost cause of the exception.
        Throwable t = exception;
        // Walks to the end of the cause chain; with no cause, t stays the exception itself.
        while (t.getCause() != null) {
          t = t.getCause();
        }
        // toString stands in when there is no message, so new IllegalStateException() yields
        // "java.lang.IllegalStateException".
        String errorMessage = (t.getMessage() == null) ? t.toString() : t.getMessage();
        messageBody.put("message", errorMessage);
        return Response.status(Status.INTERNAL_SERVER_ERROR)
            .header(EXCEPTION, oneLine(errorMessage)).entity(messageBody)
            .type(MediaType.APPLICATION_JSON_TYPE).build();
      }
    }
  }

  /** A header value holds no line break: each run of them becomes a space. */
  private static String oneLine(String message) {
    // "a\r\n\r\nb" becomes "a b" because the whole run is one match; null passes through
    // unchanged.
    return message == null ? null : message.replaceAll("[\r\n]+", " ");
  }
}
