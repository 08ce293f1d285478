/*
 * Converts between strings and Dates with a new SimpleDateFormat on each call, using the default
 * locale and time zone. STUDY_TIME and REPORT_TIME are the two patterns offered.
 */
package cn.quaderex.feitu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final String STUDY_TIME = "yyyy-MM-dd";
    public static final String REPORT_TIME = "yyyy-MM-dd HH:mm:ss";


    /**
     * 字符串转时间
     *
     * @param str
     * @param pattern
     * @return Date
     */
    public static Date parseOf(String str, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            // A ParseException is printed and swallowed, so callers get null for unparseable
            // input.
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 日期转String
     *
     * @param date
     * @param pattern
     * @return String
     */
    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String s = sdf.format(date);
        return s;
    }

}
