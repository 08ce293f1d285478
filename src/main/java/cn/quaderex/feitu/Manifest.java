/*
 * Holds the name string of one custom app permission as a constant.
 */
package cn.quaderex.feitu;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.example.administrator.feituapp.permission.JPUSH_MESSAGE";
  }
}
