/*
 * Holds the string name of the app's C2D_MESSAGE permission.
 */
package com.syrirel;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.syrirel.permission.C2D_MESSAGE";
  }
}
