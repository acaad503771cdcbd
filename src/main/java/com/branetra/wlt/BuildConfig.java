package com.branetra.wlt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branetra.wlt";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_APP_KEY";
  public static final int VERSION_CODE = 2305;
  public static final String VERSION_NAME = "2.3.5";
}
