package com.brimera.prism.util.common;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers that turn sizes, rates, percentages and time spans into display strings, and
 * convert arithmos protobuf ByteString fields using UTF-8.
 */
public class ConversionUtils {
  private static final String ARITHMOS_BYTE_FORMAT = "UTF-8";

  private static final long MILLION = 1000000;

  public static enum Size {
    /**
     * Decimal units are powers of 1000 and binary units are powers of 1024, all held as doubles.
     */
    B(1d), KB(1e+3d), MB(1e+6d), GB(1e+9d), TB(1e+12d), KIB(1024d), MIB(1024d * 1024d), GIB(
        1024d * 1024d * 1024d), TIB(1024d * 1024d * 1024d * 1024d);

    private double size;

    private Size(double size) {
      this.size = size;
    }

    /**
     * @return the size
     */
    public double getSize() {
      return size;
    }
  }

  /**
   * "#.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as "1.5".
   */
  private static final DecimalFormat df = new DecimalFormat("#.##");
  private static final DecimalFormat dfBytes = new DecimalFormat("###,###.###");

  private static String format(DecimalFormat format, double value) {
    synchronized (format) {
      return format.format(value);
    }
  }

  /**
   * Format a byte, KB, MB, or GB value into appropriate human readable
   * representation.
   *
   * @param fromSize
   *          Which unit the {@code value} parameter is in e.g. KB, MB, etc
   *
   * @param value
   *          Value of the size to be converted into human readable format
   *
   * @return a string with value converted to second most most accurate number
   *         and units.
   */
  public static String formatSize(Size fromSize, Long value, boolean showBytes) {
    // Null prints "-" and negative prints "0", but zero reaches the final branch and prints "0
    // bytes".
    if (value == null) {
      return "-";
    } else if (value < 0) {
      return "0";
    }
    // The value is widened to double, so amounts above 2^53 bytes lose exact precision.
    double sizeInBytes = value * fromSize.getSize();
    String strBytes = showBytes ? " (" + format(dfBytes, sizeInBytes) + " bytes)" : "";
    // Units are tested from largest to smallest, so each value gets the biggest unit it reaches;
    // 1,500,000 bytes prints "1.5 MB".
    if (sizeInBytes >= Size.TB.getSize()) {
      return format(df, sizeInBytes / Size.TB.getSize()) + " TB" + strBytes;
    } else if (sizeInBytes >= Size.GB.getSize()) {
      return format(df, sizeInBytes / Size.GB.getSize()) + " GB" + strBytes;
    } else if (sizeInBytes >= Size.MB.getSize()) {
      return format(df, sizeInBytes / Size.MB.getSize()) + " MB" + strBytes;
    } else if (sizeInBytes >= Size.KB.getSize()) {
      return format(df, sizeInBytes / Size.KB.getSize()) + " KB" + strBytes;
    } else {
      // Below 1 KB the showBytes suffix is never appended, and fractional bytes are truncated.
      return "" + (long) sizeInBytes + " bytes";
    }
  }

  /**
   * Format a size value into appropriate human readable representation
   * using binary units (KiB, MiB, GiB, TiB).
   *
   * @param fromSize
   *          Which unit the {@code value} parameter is in e.g. KB, MB, etc
   *
   * @param value
   *          Value of the size to be converted into human readable format
   *
   * @return a string with value converted to second most most accurate number
   *         and units.
   */
  public static String formatGigiSize(Size fromSize, Long value, boolean showBytes) {
    if (value == null) {
      return "-";
    } else if (value < 0) {
      return "0";
    }
    double sizeInBytes = value * fromSize.getSize();
    String strBytes = showBytes ? " (" + format(dfBytes, sizeInBytes) + " bytes)" : "";
    // Same scheme in 1024 steps: 1,572,864 bytes prints "1.5 MiB".
    if (sizeInBytes >= Size.TIB.getSize()) {
      return format(df, sizeInBytes / Size.TIB.getSize()) + " TiB" + strBytes;
    } else if (sizeInBytes >= Size.GIB.getSize()) {
      return format(df, sizeInBytes / Size.GIB.getSize()) + " GiB" + strBytes;
    } else if (sizeInBytes >= Size.MIB.getSize()) {
      return format(df, sizeInBytes / Size.MIB.getSize()) + " MiB" + strBytes;
    } else if (sizeInBytes >= Size.KIB.getSize()) {
      return format(df, sizeInBytes / Size.KIB.getSize()) + " KiB" + strBytes;
    } else {
      return "" + (long) sizeInBytes + " bytes";
    }
  }

  /**
   * Format a byte, KB, MB, or GB per second value into appropriate human
   * readable bandwidth representation.
   *
   * @param fromSize
   *          Which unit the {@code value} parameter is in e.g. KB, MB, etc
   *
   * @param value
   *          Value of the size to be converted into human readable format
   *
   * @return a string with value converted to second most most accurate number
   *         and units.
   */
  public static String formatBandWidth(Size fromSize, Long value, boolean showBytes) {
    if (value == null) {
      return "-";
    } else if (value < 0) {
      return "0";
    }
    double sizeInBytes = value * fromSize.getSize();
    String strBytes = showBytes ? " (" + format(dfBytes, sizeInBytes) + " bytes)" : "";
    if (sizeInBytes >= Size.TB.getSize()) {
      return format(df, sizeInBytes / Size.TB.getSize()) + " TBps" + strBytes;
    } else if (sizeInBytes >= Size.GB.getSize()) {
      return format(df, sizeInBytes / Size.GB.getSize()) + " GBps" + strBytes;
    } else if (sizeInBytes >= Size.MB.getSize()) {
      return format(df, sizeInBytes / Size.MB.getSize()) + " MBps" + strBytes;
    } else if (sizeInBytes >= Size.KB.getSize()) {
      return format(df, sizeInBytes / Size.KB.getSize()) + " KBps" + strBytes;
    } else {
      return "" + (long) sizeInBytes + " Bps";
    }
  }

  /**
   * Convert from size to bytes
   *
   * @param fromSize
   *          Which unit the {@code value} parameter is in
   *
   * @param value
   *          Value to convert to bytes
   *
   * @return bytes
   */
  public static long convertToBytes(Size fromSize, Long value) {
    if (value != null && value > 0) {
      // The unit factor is cast to long, which is exact for every Size; the long product can wrap
      // if value is very large. Null, zero and negative input all return 0.
      return value * (long) fromSize.getSize();
    } else {
      return 0;
    }
  }

  /**
   * Returns percentage as a formatted string.
   *
   * @param percentage
   *          Percentage value to format
   * @return formatted percentage, or "-" if none is given
   */
  public static String formatPercentage(Double percentage) {
    if (percentage == null) {
      return "-";
    }
    return format(df, percentage) + "%";
  }

  /**
   * Convert from seconds to mins.
   */
  public static String secondsToMins(int seconds) {
    // Integer division truncates, so 119 seconds gives "1 mins".
    return (seconds / 60) + " mins";
  }

  /**
   * Convert from usecs to mins.
   */
  public static String usecsToMins(long usecs) {
    // The divisor is 60,000,000; partial minutes are dropped.
    return (usecs / (MILLION * 60)) + " mins";
  }

  /**
   * One day == 24 hours ==> 24 * 60 minutes ==> 24 * 60 * 60 seconds ==> 24 *
   * 60 * 60 * 1M usecs (micro seconds).
   */
  public static long daysToUsecs(long days) {
    // MILLION is a long, so the whole product is computed in long; one day is 86,400,000,000
    // usecs.
    return MILLION * 60 * 60 * 24 * days;
  }

  /**
   * Get scalar value from arithmos PB field
   *
   * @return long value if successful, -1 otherwise
   */
  public static long getLongFromByteString(ByteString input) {
    try {
      // -1 is returned only if the UTF-8 charset is unsupported; non-numeric text still throws
      // NumberFormatException.
      return Long.valueOf(input.toString(ARITHMOS_BYTE_FORMAT));
    } catch (UnsupportedEncodingException e) {
      return -1;
    }
  }

  /**
   * Get scalar value from arithmos PB field
   *
   * @return string value if successful, empty string otherwise
   */
  public static String getStringFromByteString(ByteString input) {
    try {
      return input.toString(ARITHMOS_BYTE_FORMAT);
    } catch (UnsupportedEncodingException e) {
      return "";
    }
  }

  /**
   * Get string values from PB field
   * 
   * @return list of strings
   */
  public static List<String> getStringsFromByteStrings(List<ByteString> input) {
    List<String> strings = Lists.newArrayList();
    // Null input yields an empty, modifiable list rather than null.
    if (input == null) {
      return strings;
    }
    for (ByteString byteString : input) {
      strings.add(getStringFromByteString(byteString));
    }
    return strings;
  }

  /**
   * Convert a string to ByteString that arithmos will understand.
   */
  public static ByteString getByteStringFromString(String input) {
    try {
      return ByteString.copyFrom(input, ARITHMOS_BYTE_FORMAT);
    } catch (UnsupportedEncodingException e) {
      return ByteString.EMPTY;
    }
  }

  /**
   * Convert ppm to percentage
   */
  public static Double getPercentageFromPpm(long value) {
    // 250,000 ppm gives 25.0.
    return ((value * 100.0) / 1e6); 
  }

  /**
   * Format the time interval represented by the given value of seconds.
   * Expresses each component of the time interval in terms of days, hours,
   * minutes and seconds.
   * 
   * @param intervalSecs
   *          Time interval in the form of seconds
   * @return Formatted time interval expressed in terms of its components
   */
  public static String formatTimeInterval(Long intervalSecs) {

    if (intervalSecs == null) {
      return "-";
    }
    if (intervalSecs < 0) {
      return "-";
    }

    // Each smaller unit subtracts the larger ones already taken; 90,061 seconds gives "1 day 1
    // hour 1 minute 1 second".
    long days = TimeUnit.SECONDS.toDays(intervalSecs);
    long hours = TimeUnit.SECONDS.toHours(intervalSecs) - TimeUnit.DAYS.toHours(days);
    long minutes =
        TimeUnit.SECONDS.toMinutes(intervalSecs) - TimeUnit.DAYS.toMinutes(days)
            - TimeUnit.HOURS.toMinutes(hours);
    long seconds =
        TimeUnit.SECONDS.toSeconds(intervalSecs) - TimeUnit.DAYS.toSeconds(days)
            - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes);

    // Zero components are skipped, so 0 seconds gives an empty string. Unit names stay singular,
    // so two days prints as "2 day".
    Collection<String> intervalComponents = Lists.newArrayList();
    if (days > 0) {
      intervalComponents.add(days + " day");
    }
    if (hours > 0) {
      intervalComponents.add(hours + " hour");
    }
    if (minutes > 0) {
      intervalComponents.add(minutes + " minute");
    }
    if (seconds > 0) {
      intervalComponents.add(seconds + " second");
    }

    return Joiner.on(' ').join(intervalComponents);
  }
}
