package com.telveto.designville.merge;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telveto.designville.merge";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1222000;
  public static final String VERSION_NAME = "1.222.0";
}
