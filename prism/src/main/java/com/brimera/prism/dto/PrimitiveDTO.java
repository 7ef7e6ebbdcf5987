package com.brimera.prism.dto;

import com.brimera.prism.base.PrismInfoDTO;

/**
 * As DTOs cannot have primitive types, hence whenever we want to return a primitive type from a
 * controller, we wrap the primitive type in a {@link PrimitiveDTO}.
 *
 * <p>E.g. To return an int, one can return PrimitiveDTO&lt;Integer&gt;.
 *
 */
public class PrimitiveDTO<T> extends PrismInfoDTO {

  //=============================================================================================
  // CLASS PROPERTIES
  //=============================================================================================

  private T value;

  //=============================================================================================
  // CLASS METHODS
  //=============================================================================================

  public PrimitiveDTO() {
  }

  /**
   * Private, so a set value comes only from the wrap factories, which fix T to Integer, Long,
   * Boolean or String.
   */
  private PrimitiveDTO(T value) {
    this.value = value;
  }

  /**
   * Primitive overloads autobox: wrap(5) gives PrimitiveDTO<Integer>, while wrap(5L) picks the
   * long overload.
   */
  public static PrimitiveDTO<Integer> wrap(int intValue) {
    return new PrimitiveDTO<Integer>(intValue);
  }

  public static PrimitiveDTO<Long> wrap(long longValue) {
    return new PrimitiveDTO<Long>(longValue);
  }

  public static PrimitiveDTO<Boolean> wrap(boolean boolValue) {
    return new PrimitiveDTO<Boolean>(boolValue);
  }

  /**
   * Boxed overloads accept null, leaving value null, as the public no-arg constructor also does.
   */
  public static PrimitiveDTO<Integer> wrap(Integer intValue) {
    return new PrimitiveDTO<Integer>(intValue);
  }

  public static PrimitiveDTO<Long> wrap(Long longValue) {
    return new PrimitiveDTO<Long>(longValue);
  }

  public static PrimitiveDTO<Boolean> wrap(Boolean boolValue) {
    return new PrimitiveDTO<Boolean>(boolValue);
  }

  public static PrimitiveDTO<String> wrap(String string) {
    return new PrimitiveDTO<String>(string);
  }

  public T getValue() {
    return value;
  }

  @Override
  public String toString() {
    // A null value prints as "PrimitiveDTO(value=null)".
    return "PrimitiveDTO(value=" + getValue() + ")";
  }

}
