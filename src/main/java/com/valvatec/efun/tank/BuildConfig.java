package com.valvatec.efun.tank;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
