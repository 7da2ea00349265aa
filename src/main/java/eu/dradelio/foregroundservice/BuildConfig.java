package eu.dradelio.foregroundservice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "eu.dradelio.foregroundservice";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 421;
  public static final String VERSION_NAME = "1.4.21";
}
