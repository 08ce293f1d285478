package cn.quaderex.feitu.utils;

/**
 * The feitu package's name for cn.quaderex.utils.TextUtil.isEmpty.
 */
public class TextUtil {

    public static boolean isEmpty(String text) {
        return cn.quaderex.utils.TextUtil.isEmpty(text);
    }
}
