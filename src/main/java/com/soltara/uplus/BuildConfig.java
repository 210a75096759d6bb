package com.soltara.uplus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.soltara.uplus";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 34;
    public static final String VERSION_NAME = "2.4.6";
    // Fields from build type: release
    public static final String SERVER_URL = "https://app1.api-host.example:448/api_interface/2.x/2.1.4/";
}
