package net.milevik.QuitSmoking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.milevik.QuitSmoking";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4682;
  public static final String VERSION_NAME = "4.7.7";
}
