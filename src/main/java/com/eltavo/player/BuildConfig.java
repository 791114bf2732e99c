package com.eltavo.player;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.signage.player";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 144;
    public static final String VERSION_NAME = "1.9.43";
    public static final String DEFAULT_SERVER_URL = "https://signage.example";
}
