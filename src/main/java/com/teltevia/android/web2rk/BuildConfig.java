package com.teltevia.android.web2rk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.teltevia.android.web2rk.zingpainapp48";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "dev";

  public static final int VERSION_CODE = 10;

  public static final String VERSION_NAME = "2.0";

  public static final String ACCOUNT_TYPE = "com.teltevia.android.web2rk.zingpainapp48.account";

  public static final String AUTHORITY = "com.teltevia.android.web2rk.zingpainapp48.provider";

  public static final String FILE_PROVIDER = "com.teltevia.android.web2rk.zingpainapp48.file_provider";
}
