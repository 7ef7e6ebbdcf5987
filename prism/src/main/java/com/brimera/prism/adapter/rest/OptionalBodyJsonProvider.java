/*
 * Hands Jackson a body it can parse, or gives null for a body left out. readFrom reads one byte
 * ahead of Jackson. When the stream ends at once and a non-required ApiParam marks the parameter,
 * it returns null without calling Jackson. Otherwise it puts the byte back and delegates.
 */
package com.brimera.prism.adapter.rest;

import com.wordnik.swagger.annotations.ApiParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

import org.codehaus.jackson.jaxrs.JacksonJsonProvider;

/**
 * Jackson's JSON provider, but a body left out where the resource declares it optional
 * ({@code @ApiParam(required = false)}) reaches the resource as null.
 */
public class OptionalBodyJsonProvider extends JacksonJsonProvider {

  @Override
  public Object readFrom(Class<Object> type, Type genericType, Annotation[] annotations,
                         MediaType mediaType, MultivaluedMap<String, String> headers,
                         InputStream in) throws IOException {
    // A plain InputStream cannot take a byte back; the pushback wrapper lets the probe read leave
    // the body whole.
    PushbackInputStream body = new PushbackInputStream(in);
    int first = body.read();
    if (first < 0) {
      // An empty body for a required parameter, or one without ApiParam, falls through to Jackson
      // unchanged.
      for (Annotation annotation : annotations) {
        if (annotation instanceof ApiParam && !((ApiParam) annotation).required()) {
          return null;
        }
      }
    } else {
      // Without this, Jackson would start at the second byte: {"a":1} would reach it as "a":1}.
      body.unread(first);
    }
    return super.readFrom(type, genericType, annotations, mediaType, headers, body);
  }
}
