/*
 * Converts between Date values, epoch milliseconds and two string layouts: date-only yyyy-MM-dd
 * through one shared static formatter, and yyyy-MM-dd HH:mm:ss through a formatter built on each
 * call. The parsing methods print a ParseException and return null, so bad input reaches callers
 * as null rather than as an exception. The comparison methods parse date-only strings through
 * getFormatDate and then compare millisecond values.
 */
package cn.quaderex.library;

import cn.quaderex.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFormatUtils {

    /**
     * Shared by getFormatDateString, getFormatDate and longTimeToDateString, all of which
     * therefore use the default time zone and locale.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * A fixed 365 days, or 31,536,000,000 ms; leap days are not counted.
     */
    public static final long MILLISECOND_OF_ONE_YEAR = 1 * 365 * 24 * 60 * 60 * 1000L;
    public static final long MILLISECOND_OF_ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Needs a full date and time; a date-only string such as the yyyy-MM-dd form fails to parse
     * and yields null.
     */
    public static Date FormatDate(String strDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getStringDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = dateFormat.format(date);
        return currentTime;

    }

    public static String getStringStartDate() {
        Date date = new Date();
        long beginTime = date.getTime();
        // Goes back a fixed 30 × 86,400,000 = 2,592,000,000 ms, after which only the date part is
        // kept.
        long startTime = beginTime - 30 * 24 * 60 * 60 * 1000L;
        date.setTime(startTime);
        String startDate = getFormatDateString(date);
        return startDate;
    }

    public static String getFormatDateString(Date date) {
        return sdf.format(date);
    }

    /***
     *
     * 两个日期相差不超过一年（365天）时返回true，否则返回false
     *
     * @param start
     * @param end
     */
    public static boolean isInOneYear(String start, String end) {
        Date startDate = getFormatDate(start);
        Date endDate = getFormatDate(end);

        // Uses the absolute difference, so argument order doesn't matter; two dates exactly 365
        // days apart give true and two dates 366 days apart give false.
        boolean year = Math.abs(getGregorianCalendar(endDate)
                .getTimeInMillis()
                - getGregorianCalendar(startDate).getTimeInMillis()) <= MILLISECOND_OF_ONE_YEAR;
        // Logs the signed difference, the limit, and the difference divided into whole days with
        // truncation.
        LogUtils.d("tag", "year----:" + year + "----"
                + (getGregorianCalendar(endDate).getTimeInMillis() - getGregorianCalendar(startDate).getTimeInMillis())
                + "----" + MILLISECOND_OF_ONE_YEAR + "---" +
                (getGregorianCalendar(endDate).getTimeInMillis() - getGregorianCalendar(startDate).getTimeInMillis()) / MILLISECOND_OF_ONE_DAY);
        return year;
    }

    public static GregorianCalendar getGregorianCalendar(Date startDate) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(startDate);
        return calendar;
    }

    /**
     * 比较年月日
     *
     * @param startDateString
     * @param endDateString
     * @return 开始日期晚于结束日期时返回true
     */
    public static boolean dateTimeCampaire(String startDateString, String endDateString) {
        Date startDate = getFormatDate(startDateString);
        Date endDate = getFormatDate(endDateString);
        // The comparison is strict, so equal dates return false.
        return startDate.getTime() > endDate.getTime();
    }

    public static Date getFormatDate(String startDateString) {
        Date startDate = null;
        try {
            startDate = sdf.parse(startDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }

    public static String longTimeToDateString(long BirthdayLong) {
        Date BirthdayDate = new Date(BirthdayLong);
        // The millisecond value is rendered in the default time zone, so the same instant can fall
        // on a different calendar day on a device in another zone.
        String dateString = sdf.format(BirthdayDate);
        return dateString;
    }
}
