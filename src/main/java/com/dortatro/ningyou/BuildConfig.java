package com.dortatro.ningyou;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.dortatro.ningyou";
  public static final String BUILD_TYPE = "release";

  public static final String BUILD_SDK_TIME = "1788845737365";

  public static final String BUILD_VERSION_NAME = "1.0.24";
}
