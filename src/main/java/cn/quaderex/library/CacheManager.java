/*
 * Cache housekeeping helpers: one formats the moment three days before now, one deletes the two
 * cache directories at the FileUtils paths, and two compare free external storage with fixed
 * thresholds. The methods share no state beyond the constants and can be called in any order.
 */
package cn.quaderex.library;

import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CacheManager {
    private static String TAG = "CacheManager";
    // 三天
    public final static long THREE_DAY_MILLIS = 3 * 24 * 60 * 60 * 1000L;
    public final static long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static String getThreeDaysAgo() {
        //进行规范格式化
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        //得到三天前的时间
        long todayMillis = new Date().getTime();
        // Subtracts exactly 72 hours of milliseconds, so across a daylight-saving change the local
        // wall-clock result differs by an hour from the same time three calendar days earlier.
        long threeDayMillis = todayMillis - THREE_DAY_MILLIS;
        Calendar cd = Calendar.getInstance();
        cd.setTimeInMillis(threeDayMillis);
        // Formatted in the default time zone with a 24-hour clock, as year-month-day
        // hour:minute:second.
        return dateFormat.format(cd.getTime());
    }

    public static void cleanAllCache() {
        File fileFeituDcm = new File(FileUtils.SAVEPATH);
        // The existence check skips deletion when the directory was never created, and each
        // directory is checked independently, so one missing directory doesn't stop the other from
        // being cleared.
        if (fileFeituDcm.exists()){
            CommonUtil.deleteFolderFile(fileFeituDcm.getPath(),true);
        }
        File fileFeituJson = new File(FileUtils.JSONPATH);
        if (fileFeituJson.exists()){
            CommonUtil.deleteFolderFile(fileFeituJson.getPath(),true);
        }
    }
    //是否少于500M
    public static boolean isLessThanFiveHundred(){
        long availableExternalMemorySize = StorageUtil.getAvailableExternalMemorySize();
        // Free bytes are divided by 1024 twice with integer truncation, so 524,287,999 bytes gives
        // 499 and returns true, while 524,288,000 bytes gives exactly 500 and returns false.
        if (availableExternalMemorySize/1024/1024 < 500){
            return true;
        }else {
            return false;
        }
    }
    //是否少于100M
    public static boolean isLessThanOneHundred(){
        long availableExternalMemorySize = StorageUtil.getAvailableExternalMemorySize();
        // Same truncating conversion with a threshold of 104,857,600 bytes: anything below it
        // truncates to 99 or less and returns true.
        if (availableExternalMemorySize/1024/1024 < 100){
            return true;
        }else {
            return false;
        }
    }
}
