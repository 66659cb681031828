package com.renvarix.blzztjl.mi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvarix.blzztjl.mi";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "20.1.106";
  public static final int VERSION_CODE = 201106;
}
