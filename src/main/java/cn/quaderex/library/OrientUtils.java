/*
 * Turns the six-number orientation string kept in an image's JSON into four edge letters through
 * the native library, and shows them in the left, top, right and bottom text views of an activity.
 * getOrient only returns the letters. showOrient takes such a string and applies the global flip
 * type, then the rotation. showOrient_b parses, calls the native library, rotates and displays in
 * one step. Displayed strings are read as left, top, right, bottom, and rotation cycles those four
 * characters.
 */
package cn.quaderex.library;

import android.app.Activity;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.ftlib.NativeDcm;
import cn.quaderex.image.entity.Image;
import cn.quaderex.json.ImageJson;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.utils.DcmConfig;

/**
 * 图像中方向判断工具类
 */

public class OrientUtils {
    private final static String TAG = "OrientUtils";
    private final static String[] orientationSymbol = {"L", "R", "A", "P", "H", "F"};//方向符号
    private final static String[] orientationStr = {"左", "右", "前", "后", "头", "脚"};//方向文字
    /**
     * Four-slot buffer passed to every native DCMRGBPatOrieGet call and shared by all of them.
     */
    private static char[] orients = new char[4];

    /**
     * 将字符串转成字符数组
     */
    private static char[] strToChar(String s) {
        char[] tmp = s.toCharArray();
        return tmp;
    }

    /**
     * split takes a regex, so "e+" cuts at runs of 'e' and only the text before the cut is parsed:
     * "-6.35277e+08" gives -6.35277, without the exponent. Other input goes to Double.parseDouble
     * whole, which throws NumberFormatException on non-numbers.
     */
    private static double strToDoube(String s) {
        //-6.35277e+08
        if (s.contains("e+")) {
            String[] temp = s.split("e+");
            return Double.parseDouble(temp[0]);
        }
        return Double.parseDouble(s);
    }

    /**
     * 通过解析dcm中相关标签， 获取像位方向文字
     */
    public static String getOrient(Image image, NativeDcm dcmlib) {
        // Cleared on every call, before any early return.
        DcmConfig.isOrient = false;
        if (image == null) return "";
        ImageJson dcmStrJson = image.getDcmStrJson();
        if (dcmStrJson == null) return "";
        String orients = dcmStrJson.getOrient();
        if (orients == null || orients.length() <= 0) return "";

        // This literal is one backslash, and the split regex matches one backslash, so
        // "1\0\0\0\1\0" yields six parts. Parts beyond six are ignored, and fewer than six give
        // "".
        if (orients.contains("\\")) {
            String[] temp = orients.split("\\\\");

            if (temp.length < 6)
                return "";
            double[] iop = new double[]{strToDoube(temp[0]), strToDoube(temp[1]), strToDoube(temp[2]),
                    strToDoube(temp[3]), strToDoube(temp[4]), strToDoube(temp[5])};
            String result = dcmlib.DCMRGBPatOrieGet(iop, OrientUtils.orients);
            return result;
        }

        if (orients.contains("\\\\")) {
            String[] temp = orients.split("\\\\");

            if (temp.length < 6)
                return "";

            double[] iop = new double[]{strToDoube(temp[0]), strToDoube(temp[1]), strToDoube(temp[2]),
                    strToDoube(temp[3]), strToDoube(temp[4]), strToDoube(temp[5])};
            String result = dcmlib.DCMRGBPatOrieGet(iop, OrientUtils.orients);
            return result;
        }

        if (orients.matches("(?s).*\\s.*")) {
            // Trimming first keeps a leading space from producing an empty first part.
            String[] temp = orients.trim().split("\\s+");

            if (temp.length < 6)
                return "";
            double[] iop = new double[]{strToDoube(temp[0]), strToDoube(temp[1]), strToDoube(temp[2]),
                    strToDoube(temp[3]), strToDoube(temp[4]), strToDoube(temp[5])};
            String result = dcmlib.DCMRGBPatOrieGet(iop, OrientUtils.orients);
            return result;
        }
        return "";
    }

    /**
     * 在图像上显示方向
     */
    public static void showOrient(Activity activity, String orientStr, float rotate) {
        // Clearing first means a too-short input or an unsupported angle leaves the labels blank,
        // not stale.
        resetTextView(activity);
        LogUtils.d(TAG, "showOrient rotate result" + rotate);
        if (orientStr.length() < 4) {
            return;
        }
        // A flipped image (flip type in the image's own frame) swaps the letters of its mirrored edges.
        if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType || DcmConfig.dcmFlipType == DcmConfig.HVType) {
            // Swaps characters 0 and 2, the left and right slots: "ABCD" becomes "CBAD".
            orientStr = orientStr.substring(2, 3) + orientStr.substring(1, 2) + orientStr.substring(0, 1) + orientStr.substring(3, 4);
        }
        if (DcmConfig.dcmFlipType == DcmConfig.VerticalType || DcmConfig.dcmFlipType == DcmConfig.HVType) {
            // Swaps the top and bottom slots: "ABCD" becomes "ADCB". With HVType both swaps run,
            // giving "CDAB".
            orientStr = orientStr.substring(0, 1) + orientStr.substring(3, 4) + orientStr.substring(2, 3) + orientStr.substring(1, 2);
        }
        //角度反转
        if (rotate == 0) {
            //do nothing
        } else if (rotate == 90 || rotate == -270) {
            // Moves the bottom letter to the left slot: "ABCD" becomes "DABC". 180 gives "CDAB"
            // and 270 gives "BCDA".
            orientStr = orientStr.substring(3, 4) + orientStr.substring(0, 3);
        } else if (rotate == 180 || rotate == -180) {
            orientStr = orientStr.substring(2, 4) + orientStr.substring(0, 2);
        } else if (rotate == 270 || rotate == -90) {
            orientStr = orientStr.substring(1, 4) + orientStr.substring(0, 1);
        } else {
            // Any other angle, such as 45, empties the string so no letter is written.
            orientStr = "";
        }

        LogUtils.d(TAG, "showOrient rotate result" + orientStr);
        textViewOrient(activity, orientStr);
    }

    /**
     * 结果转方向数组
     */
    public static void showOrient_b(Activity activity, Image image, final float rotate, NativeDcm dcmlib) {
        if (image == null) return;
        ImageJson dcmStrJson = image.getDcmStrJson();
        if (dcmStrJson == null) return;
        String orients = dcmStrJson.getOrient();
        if (orients == null || orients.length() <= 0) return;

        // Only backslash separators are split here, so whitespace-separated values give a single
        // part and stop at the length check.
        String[] temp = orients.split("\\\\");

        if (temp.length < 6)
            return;
        double[] iop = new double[]{strToDoube(temp[0]), strToDoube(temp[1]), strToDoube(temp[2]),
                strToDoube(temp[3]), strToDoube(temp[4]), strToDoube(temp[5])};
        // No flip adjustment is applied on this path.
        String result = dcmlib.DCMRGBPatOrieGet(iop, OrientUtils.orients);
        LogUtils.d(TAG, "OrientUtils 这是c语言 result " + result);
        if (result.length() < 4) {
            return;
        }
        // Labels are cleared only after a usable result, so an early return keeps the previous
        // letters. Angles other than multiples of 90 in -270..270 leave them blank.
        resetTextView(activity);

        if (rotate == 0) {
            String re = result;
            textViewOrient(activity, re);
        } else if (rotate == 90 || rotate == -270) {

            String result1 = result.substring(3, 4) + result.substring(0, 3);

            textViewOrient(activity, result1);
        } else if (rotate == 180 || rotate == -180) {
            String result2 = result.substring(2, 4) + result.substring(0, 2);
            textViewOrient(activity, result2);

        } else if (rotate == 270 || rotate == -90) {
            String result3 = result.substring(1, 4) + result.substring(0, 1);
            textViewOrient(activity, result3);
        }
    }

    /**
     * 给方向赋值
     */
    public static void textViewOrient(Activity activity, String resultStr) {
        // Only the first four characters are used. Shorter strings change nothing, so callers
        // clear the labels beforehand.
        if (resultStr.length() < 4) {
            return;
        }
        String left = resultStr.substring(0, 1);
        String top = resultStr.substring(1, 2);
        String right = resultStr.substring(2, 3);
        String bottom = resultStr.substring(3, 4);
        ((TextView) activity.findViewById(R.id.left_tv)).setText(left);
        ((TextView) activity.findViewById(R.id.top_tv)).setText(top);
        ((TextView) activity.findViewById(R.id.right_tv)).setText(right);
        ((TextView) activity.findViewById(R.id.bottom_tv)).setText(bottom);
    }

    /**
     * All four ids must exist in the activity's current layout, as the lookups are cast and used
     * directly.
     */
    private static void resetTextView(Activity activity) {
        ((TextView) activity.findViewById(R.id.top_tv)).setText("");
        ((TextView) activity.findViewById(R.id.bottom_tv)).setText("");
        ((TextView) activity.findViewById(R.id.left_tv)).setText("");
        ((TextView) activity.findViewById(R.id.right_tv)).setText("");
    }

}
