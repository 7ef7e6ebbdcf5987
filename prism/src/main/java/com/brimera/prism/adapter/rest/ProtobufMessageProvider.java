/*
 * Turns request bodies of type application/x-protobuf into protobuf messages and writes messages
 * back in their binary form. The class-level Consumes and Produces limit it to that media type,
 * while isReadable and isWriteable accept any Message subtype. Reading finds the concrete class's
 * static parseFrom by reflection, because a Message interface alone offers no way to build an
 * instance.
 */
package com.brimera.prism.adapter.rest;

import com.google.protobuf.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/** Reads and writes protobuf messages as application/x-protobuf: their binary encoding. */
@Provider
@Consumes(ProtobufMessageProvider.MEDIA_TYPE)
@Produces(ProtobufMessageProvider.MEDIA_TYPE)
public class ProtobufMessageProvider
    implements MessageBodyReader<Message>, MessageBodyWriter<Message> {

  public static final String MEDIA_TYPE = "application/x-protobuf";

  @Override
  public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations,
                            MediaType mediaType) {
    // The check looks only at the Java type; the media type is left to the Consumes annotation.
    return Message.class.isAssignableFrom(type);
  }

  @Override
  public Message readFrom(Class<Message> type, Type genericType, Annotation[] annotations,
                          MediaType mediaType, MultivaluedMap<String, String> headers,
                          InputStream in) throws IOException {
    try {
      // The receiver is null because parseFrom is static and is looked up on the concrete message
      // class.
      return (Message) type.getMethod("parseFrom", InputStream.class).invoke(null, in);
    } catch (ReflectiveOperationException e) {
      // A parse failure thrown inside parseFrom reaches this catch wrapped in
      // InvocationTargetException, and a class without parseFrom arrives as NoSuchMethodException.
      // Both answer 400 instead of surfacing as an IOException.
      throw new WebApplicationException(e, 400);
    }
  }

  @Override
  public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations,
                             MediaType mediaType) {
    return Message.class.isAssignableFrom(type);
  }

  @Override
  public long getSize(Message message, Class<?> type, Type genericType, Annotation[] annotations,
                      MediaType mediaType) {
    // The encoded length is known ahead of writing, so the response can carry an exact
    // Content-Length.
    return message.getSerializedSize();
  }

  @Override
  public void writeTo(Message message, Class<?> type, Type genericType, Annotation[] annotations,
                      MediaType mediaType, MultivaluedMap<String, Object> headers,
                      OutputStream out) throws IOException {
    // Writes the bare encoding with no length prefix, matching what parseFrom(InputStream) reads
    // back to the end of the stream.
    message.writeTo(out);
  }
}
