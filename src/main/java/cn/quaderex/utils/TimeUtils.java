/*
 * Converts between date-time strings, Date objects and millisecond timestamps with
 * SimpleDateFormat patterns, and derives ages, same-day checks and year-month-day arrays. Each
 * method builds its own formatter per call, so no formatter state is shared. The string date
 * converter parses with the full date-time pattern and then hands the Date to its overload.
 */
package cn.quaderex.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */

public final class TimeUtils {
    private static final String TAG = "TimeUtils";

    private TimeUtils() {
    }

    /**
     * 将时间格式转换为日期
     *
     * @param dateTimeString 日期时间字符串
     */
    public static String fromDateTimeFormatToDate(String dateTimeString) {
        // Null or empty input yields "" before any parsing happens.
        if (TextUtils.isEmpty(dateTimeString)) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Unparseable input throws rather than returning an empty
        // string.
        Date date = format.parse(dateTimeString, new ParsePosition(0));
        // The Date overload keeps only the date part, e.g. "2017-01-22 08:30:00" becomes
        // "2017-01-22".
        return fromDateTimeFormatToDate(date);
    }

    /**
     * 将Date转换为yyyy-MM-dd
     *
     * @param date
     * @return yyyy-MM-dd
     */
    public static String fromDateTimeFormatToDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 时间转换成年龄
     */
    public static int fromDateToAge(String date) {
        // Null or empty input gives age 0, the same result as a parse failure below.
        if (TextUtils.isEmpty(date)) return 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertDate = null;
        try {
            convertDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Date currentTime = new Date(System.currentTimeMillis());
        // The gap is taken as an absolute value, so a date in the future also gives a positive
        // age.
        long betweenTime = convertDate.getTime() > currentTime.getTime() ? convertDate.getTime() - currentTime.getTime() : currentTime.getTime() - convertDate.getTime();
        long year = 1000L * 60L * 60L * 24L * 365L;
        // Divides by a fixed 365-day year and truncates, ignoring leap days; e.g. a gap of 3,650
        // days gives 10, and a gap of 364 days gives 0.
        return (int) (betweenTime / year);
    }

    /**
     * 判断是否是当天的日期（当前时间 - 参数时间差值在86400000级别）
     *
     * @param time 毫秒时间戳
     */
    public static boolean isToday(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertDate = null;
        try {
            // Formatting and then reparsing drops the timestamp's milliseconds, because the
            // pattern stops at seconds.
            convertDate = format.parse(format.format(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentTime = new Date(System.currentTimeMillis());
        long betweenTime = convertDate.getTime() > currentTime.getTime() ? convertDate.getTime() - currentTime.getTime() : currentTime.getTime() - convertDate.getTime();
        int day = 1000 * 60 * 60 * 24;
        // True whenever the absolute gap to now is under 86,400,000 ms in either direction; e.g. a
        // gap of 23 hours divides to 0 days and returns true.
        if ((betweenTime / day) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 将"2017-01-22"转换为年、月、日
     *
     * @param date "2017-01-22"
     */
    public static int[] getCurrentDateArray(String date) {
        int[] array = new int[3];
        // Splitting "2017-01-22" on dashes gives three parts, and Integer.valueOf turns "01" into
        // 1, so the result is {2017, 1, 22}; fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        String[] date1 = date.split("-");
        array[0] = Integer.valueOf(date1[0]);
        array[1] = Integer.valueOf(date1[1]);
        array[2] = Integer.valueOf(date1[2]);
        return array;
    }
}
