/*
 * Holds a process-wide token in a static field that FeiTuUtils.getPntToken returns; the field
 * stays null until some code assigns it.
 */
package cn.quaderex.library;

public class FeituPntUtils {
    public static String pntToken;
}
