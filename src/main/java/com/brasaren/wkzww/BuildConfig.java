package com.brasaren.wkzww;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gallania.budingwawa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ali";
  public static final int VERSION_CODE = 1101;
  public static final String VERSION_NAME = "1.1.01";
  public static final boolean ENABLE_LOG = false;
}
