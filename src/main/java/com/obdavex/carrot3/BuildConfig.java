package com.obdavex.carrot3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obdavex.carrot3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "U8";
  public static final int VERSION_CODE = 9219;
  public static final String VERSION_NAME = "5.10.0";
}
