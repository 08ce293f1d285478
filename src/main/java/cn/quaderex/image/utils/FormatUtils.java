/*
 * Static helpers that round numbers for display or storage. They return either strings from
 * DecimalFormat patterns with one or more integer digits and no grouping, or Float values rounded
 * with Math.round or BigDecimal HALF_UP.
 */
package cn.quaderex.image.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 用于进行格式转换的一些方法
 */
public class FormatUtils {
    /**
     * 格式化
     */
    public static String formatNone(double num) {
        // DecimalFormat rounds half-even by default, so 2.5 formats as "2" and 3.5 as "4".
        return new DecimalFormat("##0").format(num);
    }

    /**
     * 格式化
     */
    public static String formatFloat(Float num) {
        return new DecimalFormat("##0.00").format(num);
    }

    public static String formatDouble(double num) {
        return new DecimalFormat("##0.00").format(num);
    }


    public static String formatToInt(double num) {
        // Unlike formatNone, this rounds half-up on the exact binary value of num, so 2.5 gives
        // "3".
        BigDecimal bigDecimal = new BigDecimal(num);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * 格式化为float
     */
    public static Float formatFloatNumber(Float num) {
        // Rounds to two decimals by scaling by 100: 3.14159 becomes 314 and then 3.14; a null
        // argument fails when unboxed.
        return (float) Math.round(num * 100) / 100;
    }

    /**
     * 格式化为float
     */
    public static Float formatNumberToFloat(float num) {
        BigDecimal bigDecimal = new BigDecimal(num);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    public static String formatDouble(Double num) {
        return new DecimalFormat("##0.00").format(num);

    }

    public static String formatDoubleThree(Double num) {
        return new DecimalFormat("##0.000").format(num);
    }

    public static String formatDoubleTwo(Double num) {
        return new DecimalFormat("##0.00").format(num);
    }

    public static String formatFloatThree(Float num) {
        return new DecimalFormat("##0.000").format(num);
    }

    public static Float formatFloatOne(Float num) {
        return (float) Math.round(num * 10) / 10;
    }

    public static String formatThree(Float num) {
        return formatFloatThree(num);
    }

    public static String formatTwo(Float num) {
        // The Float unboxes and widens to double, so this resolves to formatDouble(double) and
        // formats with two decimals.
        return formatDouble(num);
    }

    public static String formatNone(Float num) {
        // floatValue() widens to double, so this calls formatNone(double) instead of recursing
        // into itself.
        return formatNone(num.floatValue());
    }
}
