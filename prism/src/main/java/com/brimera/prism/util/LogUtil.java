package com.brimera.prism.util;

import org.slf4j.Logger;

/**
 * Debug logging of where a resource method starts and ends, named after the calling method.
 */
public final class LogUtil {

  private LogUtil() {
  }

  public static void logMethodStart(Logger log) {
    if (log.isDebugEnabled()) {
      log.debug("Start of {}", caller());
    }
  }

  public static void logMethodEnd(Logger log) {
    if (log.isDebugEnabled()) {
      log.debug("End of {}", caller());
    }
  }

  /** The method that called logMethodStart or logMethodEnd. */
  private static String caller() {
    return StackWalker.getInstance().walk(frames -> frames.skip(2).findFirst())
        .map(frame -> frame.getMethodName()).orElse("?");
  }
}
