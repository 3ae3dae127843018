package com.weldalia.zb.signals.gsl;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.weldalia.zb.signals.gsl";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3000;
  public static final String VERSION_NAME = "0.3.0-dirty";
}
