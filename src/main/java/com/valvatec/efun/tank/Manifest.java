/*
 * Holds the app's C2D message permission name as a string constant.
 */
package com.valvatec.efun.tank;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valvatec.efun.sea.permission.C2D_MESSAGE";
  }
}
