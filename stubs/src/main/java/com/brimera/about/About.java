package com.brimera.about;

/**
 * Stand-in for the maker's build information class, which the real build generates. Values come
 * from the system properties prism.version, prism.build_type and prism.commit_id when
 * given.
 */
public final class About {

  public static final String VERSION = System.getProperty("prism.version", "1.0-SNAPSHOT");
  public static final String BUILD_TYPE = System.getProperty("prism.build_type", "release");
  public static final String COMMIT_ID = System.getProperty("prism.commit_id", "unknown");
  public static final String COMMIT_ID_SHORT =
      COMMIT_ID.length() > 7 ? COMMIT_ID.substring(0, 7) : COMMIT_ID;

  private About() {
  }
}
