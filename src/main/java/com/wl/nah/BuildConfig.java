package com.wl.nah;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
