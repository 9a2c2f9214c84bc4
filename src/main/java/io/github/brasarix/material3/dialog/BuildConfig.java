package io.github.brasarix.material3.dialog;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "io.github.brasarix.material3.dialog";
  public static final boolean DEBUG = false;
  // Field from build type: release
  public static final String BUILD_TYPE = "release";
}
