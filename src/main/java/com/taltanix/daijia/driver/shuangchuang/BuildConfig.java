package com.taltanix.daijia.driver.shuangchuang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.busline.app.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 1024;
  public static final String VERSION_NAME = "V1.0";
  // Fields from build type: release
  public static final String HOST = "https://api.busline.example/";
  public static final String H5_HOST = "https://h5.busline.example/";
  public static final String IMG_SERVER = "https://assets.imgcdn.example/";
  public static final String VERSION_DATA = "version_placeholder";
  public static final boolean IS_ENCRYPT = true;
}
