/*
 * Holds the ID and NAME of a chosen province, city and area as mutable static strings, each
 * starting empty.
 */
package cn.quaderex.feitu.fragment;

public class FragmentUtils {
    public static class Province{
        public static String ID = "";
        public static String NAME = "";
    }

    public static class City{
        public static String ID = "";
        public static String NAME = "";
    }

    public static class Area{
        public static String ID = "";
        public static String NAME = "";
    }
}
