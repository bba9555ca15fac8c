/*
 * Compile-time build facts: the package name, a release build type, version 1 named "1.0", debug
 * off, and a shared empty string.
 */
package com.drararia.analytics;

public final class SdkConstants {

    public static final String PACKAGE_NAME = "com.drararia.analytics";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = false;

    public static final String EMPTY_STRING = "";
}
