/*
 * Holds permission strings; BaseActivity passes JPUSH_MESSAGE to registerReceiver, so only
 * broadcasters holding that permission reach its receiver.
 */
package com.selbenix.cloud;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.selbenix.cloud.permission.JPUSH_MESSAGE";
    public static final java.lang.String cloud="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.selbenix.cloud";
  }
}
