/*
 * Holds app-wide constants (SMS purpose codes, login modes, intent extra keys, server response
 * codes and audit states) and small helpers built on them. The response checks compare a
 * ResponseEntity's code with a State code, ignoring case. getFrontHospital returns the user's own
 * hospital code only when the stored user state is Auditing.auditSuccess, and FeituHsId otherwise.
 * Tokens come from UserShared's stored user info or from FeituPntUtils' static field, and
 * phone_EIMI derives a device identifier by hashing the Android ID joined with the build serial.
 */
package cn.quaderex.library;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.quaderex.base.AppController;
import cn.quaderex.base.Configs;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.ResponseEntity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FeiTuUtils {
    public static String stmValue;
    /**
     * Hospital code that getFrontHospital returns for any user whose state is not auditSuccess.
     */
    public static String FeituHsId = "10001201";

    public static class Update {

        public static final String UPDATE_URL = "url";
        public static final String VERSION = "version";
        public static final String TITLE = "飞图影像  更新";

    }

    public static class Sms {
        // check  1、注册 2、登录 3、忘记密码
        public static final String register = "1";
        public static final String smsLogin = "2";
        public static final String forget = "3";
    }

    public static class Login {
        // login by phone and smscode
        public static final String BySmsCode = "0";
        // login by phone and password
        public static final String ByPassword = "1";
    }

    /**
     * USER_REGISTER_EXTRA_TYPE is the intent extra key; the three int values mark the
     * registration, password-reset and SMS-login flows.
     */
    public static class IntentType {
        public static final String USER_REGISTER_EXTRA_TYPE = "user_register_extra_type";
        public static final int USER_REGISTER = 1;
        public static final int USER_FORGET_PASSWORD = 2;
        public static final int USER_LOGIN_SMS = 3;
    }

    /**
     * Codes starting with N are success or no-data results and codes starting with E are errors;
     * the check methods below compare against them ignoring case.
     */
    public static class State {
        public static final String CheckSuccess = "N0000";
        public static final String LoginSuccess = "N0001";
        public static final String RegisterSuccess = "N0002";
        public static final String FindNoData = "N9999";

        public static final String SysteError = "E0000";//系统级错误
        public static final String PasswordWrong = "E0001";
        public static final String PhoneWrong = "E0002";
        public static final String PhoneIsExist = "E0003";
        public static final String RegisterFail = "E0004";
        public static final String QrCodeError = "E0012";
    }


    public static class Download {
        public static String HANDLE_STATE = "HANDLE_STATE";
        public static String START_STATE = "START_STATE";
        public static String CANCEL_STATE = "CANCEL_STATE";
    }

    /**
     * State codes compared with UserShared.getUserState(); the two strings are user-facing prompts
     * for the not-submitted and not-approved states.
     */
    public static class Auditing {
        public static final String unAuditing = "0";
        public static final String unAllow = "1";
        public static final String auditSuccess = "2";
        public static final String auditing = "3";
        public static final String unAuditingStr = "您的账户未提交实名认证，\n将影响功能使用，\n建议您前往认证";
        public static final String unAllowStr = "实名认证未通过审核，\n请核对信息后，\n进行重新认证";
    }

    public static final String EXTRA_STUDY_UUID = "extra_study_uuid";
    public static final String EXTRA_SERIES_UUID = "extra_series_uuid";
    public static final String EXTRA_HOSPITAL_ID = "extra_hosptial_id";
    public static final String EXTRA_STUDY_ID = "extra_study_id";
    public static final String EXTRA_SERIES_ID = "extra_series_id";

    public static final String EXTRA_STUDY_ENTITY = "extra_study_entity";
    public static final String EXTRA_SERIES_ENTITY = "extra_series_entity";

    /**
     * A UUID longer than 7 characters is cut to its first 7 and then has its dashes removed, so
     * "abcd-ef12-3456" becomes "abcdef"; a UUID of 7 characters or fewer is used whole, dashes
     * included, after hospital@studyId@.
     */
    public static String getQrcodeContent(String hospital, String studyId, String studyUUID) {
        if (studyUUID.length() > 7) {
            return Configs.QRCODE_API_URL + hospital + "@" + studyId + "@" + studyUUID.substring(0, 7).replace("-", "");
        }
        return Configs.QRCODE_API_URL + hospital + "@" + studyId + "@" + studyUUID;
    }

    public static String getFrontHospital(Context context) {
        UserInfoBean userBean = UserShared.getUserInfo(context);
        String state = UserShared.getUserState();
        // Only a case-insensitive match with auditSuccess ("2") uses the user's own hospital; "0",
        // "1", "3" and any other value fall back to FeituHsId.
        if (state.equalsIgnoreCase(FeiTuUtils.Auditing.auditSuccess)) {
            return userBean.getOwnHospitalCode();
        } else {
            return FeiTuUtils.FeituHsId;
        }

    }

    public static final String NORMAL_RAW = "3,4";
    public static final String FIRST_RAW = "2,3,4";


    /**
     * A null entity gives false; otherwise true only for the QR-code error code E0012.
     */
    public static Boolean checkQrCode(ResponseEntity entity) {
        if (entity == null) {
            return false;
        }
        if (entity.getCode().equalsIgnoreCase(FeiTuUtils.State.QrCodeError)) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean checkSuccess(ResponseEntity entity) {
        if (entity == null) {
            return false;
        }
        if (entity.getCode().equalsIgnoreCase(FeiTuUtils.State.CheckSuccess)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike checkSuccess and checkQrCode this has no null guard, so the caller must pass a
     * non-null entity; FindNoData below has the same requirement.
     */
    public static Boolean loginSuccee(ResponseEntity entity) {
        if (entity.getCode().equalsIgnoreCase(FeiTuUtils.State.LoginSuccess)) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean FindNoData(ResponseEntity entity) {
        if (entity.getCode().equalsIgnoreCase(FeiTuUtils.State.FindNoData)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getToken() {
        UserInfoBean userBean = UserShared.getUserInfo(AppController.getContext());
        String token = userBean.getToken();
        // Null and empty tokens are both returned as an empty string, so a value returned from
        // here is never null.
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return "";
    }

    public static String getPntToken(){
        // Returns whatever the static field holds at call time, which is null until some code
        // assigns it.
        return  FeituPntUtils.pntToken;
    }
    //获取：deviceId
    public static String phone_EIMI(Context context) {
        String uuid;
        uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String concatenation turns a null from either source into the text "null" inside the
        // hashed input.
        uuid = uuid + Build.SERIAL;

        try {
            // Hashing yields a fixed 32-character hex string; if MD5 is unavailable, the unhashed
            // concatenation is returned instead.
            return toMD5(uuid);//加密
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return uuid;
        }
    }

    //md5 加密
    private static String toMD5(String plainText) throws NoSuchAlgorithmException {
        MessageDigest messageDigest;
        messageDigest = MessageDigest.getInstance("MD5");

        // getBytes uses the platform default charset.
        messageDigest.update(plainText.getBytes());

        byte[] digest = messageDigest.digest();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xff maps the signed byte to 0–255, and single hex digits get a leading
            // zero so each byte yields exactly two characters, so byte -1 gives "ff" and byte 10
            // gives "0a".
            int number = digest[i] & 0xff;
            String numStr = Integer.toHexString(number);
            if (numStr.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(numStr);
        }
        return stringBuilder.toString();
    }
}
