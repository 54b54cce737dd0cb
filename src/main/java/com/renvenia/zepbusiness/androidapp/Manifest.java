/*
 * Holds one constant: the app-specific C2D_MESSAGE permission name as a string.
 */
package com.renvenia.zepbusiness.androidapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.renvenia.zepbusiness.androidapp.permission.C2D_MESSAGE";
  }
}
