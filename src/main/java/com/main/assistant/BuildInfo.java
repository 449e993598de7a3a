/*
 * Compile-time constants describing this release build: package name, debug flag, build type,
 * flavor, version name and version code.
 */
package com.main.assistant;

/**
 * Build configuration constants.
 */
public final class BuildInfo {
  public static final String PACKAGE_NAME = "com.main.assistant";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE ="release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "1.45";
  public static final int VERSION_CODE = 50;
}
