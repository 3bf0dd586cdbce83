package com.syralio.thebells;

/**
 * 自动生成的文件。请勿修改。
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.syralio.thebells";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "小米";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "4.0.2";
}
