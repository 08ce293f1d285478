/*
 * Turns scanned QR text into a QrCodeEntity by finding a marker word in the text and reading the
 * query string after the first '?'. formatInfo tests the markers in a fixed order (stm, key,
 * accessionNumber, studyUid, applyId), and the first one found anywhere in the text decides the
 * branch, even if it appears outside the query. getMap splits the query into name/value pairs for
 * every branch, and parseUrlByType handles the last three markers, which also need date and
 * hsCode. Each rejected input returns null, so callers must check for it.
 */
package cn.quaderex.decode;

import android.text.TextUtils;
import android.util.Log;

import cn.quaderex.base.Configs;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns scanned QR text into a QrCodeEntity. Text that neither holds the app host string nor starts
 * with the app's server address is rejected with null.
 */
public class DecodeInfoUtils {


    private static final String TAG = DecodeInfoUtils.class.getSimpleName();

    public static QrCodeEntity formatInfo(String str) {
        Log.d(TAG, "formatInfo" + str);
        // The app's own study codes are Configs.BASE_URL + the path the share call answers.
        if (!str.contains("app.quaderex.cn") && !str.startsWith(Configs.BASE_URL)) {
            return null;
        }
        Log.d(TAG, "contains(stm)" + str.contains("stm"));
        if (str.contains("stm")) {
            // The split is on '?', so values[1] is only the text between the first and second '?';
            // anything after a second '?' is dropped.
            String[] values = str.split("\\?");
            Log.d(TAG, "str.length:" + values.length);
            if (values.length < 2) {
                return null;
            }
            Map<String, String> map = null;
            map = getMap(values[1]);
            // If "stm" matched elsewhere in the text but there is no stm parameter, map.get
            // returns null and the entity still comes back, with a null stm.
            QrCodeEntity qrCodeEntity = new QrCodeEntity(null, null, null, map.get("stm"));
            qrCodeEntity.setTypekey("stm");
            return qrCodeEntity;
        } else if (str.contains("key")) {
            String[] values = str.split("\\?");
            if (values.length < 2) {
                return null;
            }
            Map<String, String> map = null;
            String pntStudyUuid, hospitalCode, studyDate;
            map = getMap(values[1]);
            String key = map.get("key");
            // An absent key and an empty "key=" are both rejected here, before the split below.
            if (key == null || key.length() <= 0)
                return null;

            // key has the form "pntStudyUuid@x@y"
            String[] morelistStr = map.get("key").split("@");
            // Exactly three '@' parts are required. For example "u1@20200101@H01" gives
            // pntStudyUuid u1, studyDate 20200101 and hospitalCode H01, while "u1@20200101@"
            // splits to two parts because split drops trailing empty strings, so it is rejected.
            if (morelistStr.length != 3) {
                return null;
            }
            QrCodeEntity qrCodeEntity;
            studyDate = morelistStr[1];
            hospitalCode = morelistStr[2];
            pntStudyUuid = morelistStr[0];

            qrCodeEntity = new QrCodeEntity(hospitalCode, studyDate, pntStudyUuid, null);
            qrCodeEntity.setTypekey("key");
            return qrCodeEntity;
        } else if (str.contains("accessionNumber")) {
            return parseUrlByType("accessionNumber",str);
        } else if(str.contains("studyUid")){
            return parseUrlByType("studyUid",str);
        } else if(str.contains("applyId")){
            return parseUrlByType("applyId",str);
        } else{
            return null;
        }
    }

    /**
     * The first argument is both the parameter that is read and the typekey that is stored. The
     * typeValue may be null when that parameter is missing, but a missing or empty date or hsCode
     * makes the whole result null.
     */
    private static QrCodeEntity parseUrlByType(String AccessionNumber, String str) {
        String[] values = str.split("\\?");
        if (values.length < 2) {
            return null;
        }
        QrCodeEntity qrCodeEntity = new QrCodeEntity();
        Map<String, String> map = getMap(values[1]);
        qrCodeEntity.setTypeValue(map.get(AccessionNumber));
        qrCodeEntity.setTypekey(AccessionNumber);
        String date = map.get("date");
        String hsCode = map.get("hsCode");
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(hsCode)) {
            return null;
        }
        qrCodeEntity.setHospitalCode(hsCode);
        qrCodeEntity.setStudyDate(date);
        return qrCodeEntity;
    }

    /**
     * Splits "a=1&b=2" into {a=1, b=2}. A later duplicate name overwrites an earlier one, and the
     * value keeps any further '=' after the first one. Empty input gives an empty map. A piece
     * between '&' that holds no '=' is skipped.
     */
    public static Map<String, String> getMap(String accessionNumber) {
        // Trace for "a=1&b&c=x=y": "a=1" puts a=1, "b" has no '=' and is skipped, and "c=x=y" puts
        // c="x=y". A null argument throws a NullPointerException at length().
        Map<String, String> map = new HashMap<>();
        int len = accessionNumber.length();
        int ampersandLoc;
        for (int s = 0; s < len; s = ampersandLoc + 1) {
            String substr = null;
            String name = null;
            String value = null;
            ampersandLoc = accessionNumber.indexOf('&', s);
            if (ampersandLoc == -1) {
                ampersandLoc = accessionNumber.length();
            }
            substr = accessionNumber.substring(s, ampersandLoc);
            int eq = substr.indexOf('=');
            // The continue still advances s past this piece. On the last piece s becomes len + 1,
            // which ends the loop.
            if (eq == -1) {
                continue;
            }
            name = substr.substring(0, eq);
            value = substr.substring(eq + 1, substr.length());
            map.put(name, value);
            if (ampersandLoc == accessionNumber.length()) {
                break;
            }
        }
        return map;
    }

}
