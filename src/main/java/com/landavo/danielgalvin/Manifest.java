/*
 * Declares the permission name used for the app's C2D messages.
 */
package com.landavo.danielgalvin;

public final class Manifest {
  public final static class permission {
    public final static String C2D_MESSAGE = "com.landavo.sampleuser.permission.C2D_MESSAGE";
  }
}
