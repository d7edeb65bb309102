package com.renrefen.megatron;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean ENABLED = true;
  public static final String PACKAGE_NAME = "com.renrefen.megatron";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "megatron";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.8";
  public static final String COMMIT_ID = "null";
  public static final String BUILD_NUMBER = "0";
  public static final String BUILD_TIME = "2020-07-24-1820";
}
