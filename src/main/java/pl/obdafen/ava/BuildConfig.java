package pl.obdafen.ava;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.obdafen.ava";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.5.24";
  // Field from default config.
  public static final int VERSION_CODE = 1241220685;
}
