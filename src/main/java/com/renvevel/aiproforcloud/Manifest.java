/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.renvevel.aiproforcloud;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.renvevel.aiproforcloud.permission.JPUSH_MESSAGE";
  }
}
