/*
 * Keeps the signed-in session in static fields backed by SharedWrapper storage, so any screen can
 * read it. login persists only the token, while saveUserInfo caches the full UserInfoBean, derives
 * userState and stores the bean as AES-encrypted JSON. The getters reload lazily from storage
 * whenever the static copy is empty. logout clears the wrapper's data and every static field, then
 * posts "logout" on the default EventBus. The search hospital setting lives in a separate
 * SharedPreferences file.
 */
package cn.quaderex.feitu.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.utils.AESUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.SharedWrapper;

import org.greenrobot.eventbus.EventBus;

public class UserShared {

    private static final String TAG = "UserShared";
    private static final String KEY_USER_INFO = "key_user_info";// 用户的原始信息
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * Once true it stays true until logout; isLogin(Context) re-reads storage only while it is
     * false.
     */
    private static boolean isLogin;// 是否已经登录过

    private static String userState;

    private static String phone;
    private static String accessToken;
    private static UserInfoBean userInfo;
    private static final String SEARCH_HOSPITAL = "search_hosptial";

    private static String searchHospId = "search_HospId";


    /**
     * 登录
     */
    public static void login(@NonNull Context context, @NonNull UserInfoBean userInfoBean) {

        // The profile is not stored here, so it is absent from storage until saveUserInfo runs.
        SharedWrapper.with(context, TAG).setString(KEY_ACCESS_TOKEN, userInfoBean.getToken());//登录不存用户信息
        isLogin = true;
        LogUtils.d(TAG, "LoginSuccess " + isLogin);

        // This in-memory phone lets saveUserInfo fill in a missing mobile, so login should come
        // first.
        phone = userInfoBean.getMobile();
        accessToken = userInfoBean.getToken();
    }

    /**
     * 退出
     */
    public static void logout(@NonNull Context context) {
        SharedWrapper.with(context, TAG).clear();
        isLogin = false;
        accessToken = null;
        userInfo = null;
        setUserState(null);
        phone = null;
        // Subscribers receive the plain String "logout".
        EventBus.getDefault().post("logout");
    }

    /**
     * 获取Token
     */
    public static String getAccessToken(@NonNull Context context) {
        // Reads storage only when the cached token is null or empty and caches the result, which
        // is null if no token was stored.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = SharedWrapper.with(context, TAG).getString(KEY_ACCESS_TOKEN, null);
        }
        return accessToken;
    }

    public static String getUserName(@NonNull Context context) {
        if (userInfo == null)
            userInfo = getUserInfo(context);
        return userInfo.getName();
    }


    public static boolean isLogin(@NonNull Context context) {
        if (!isLogin) {
            isLogin = !TextUtils.isEmpty(getAccessToken(context));
        }
        return isLogin;
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param userInfo
     */
    public static void saveUserInfo(@NonNull Context context, @NonNull UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        SharedWrapper wrapper = new SharedWrapper(context, TAG);
        if (TextUtils.isEmpty(userInfo.getMobile())) {
            userInfo.setMobile(phone);
        }
        UserShared.userInfo = userInfo;
        setUserState(userInfo);
        String toJson = EntityUtils.gson.toJson(userInfo);
        try {
            // A failed encryption is only logged; the in-memory copy is already set, so the user
            // is visible in this process but not persisted.
            wrapper.setString(KEY_USER_INFO, AESUtils.encrypt("AES_KEY_PLACEHOLDER", toJson));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, e.toString());
        }

    }

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public static UserInfoBean getUserInfo(@NonNull Context context) {
        if (userInfo == null) {
            SharedWrapper wrapper = new SharedWrapper(context, TAG);
            String string = wrapper.getString(KEY_USER_INFO, "");
            try {
                String decrypt = AESUtils.decrypt("AES_KEY_PLACEHOLDER", string);
                // If decryption or parsing throws, or parsing yields null, the empty bean below is
                // used instead.
                userInfo = EntityUtils.gson.fromJson(decrypt, UserInfoBean.class);
                setUserState(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, e.toString());
            }
        }
        if (userInfo == null) {
            // This empty bean is cached, so storage is not retried until saveUserInfo or logout
            // replaces it.
            userInfo = new UserInfoBean();
        }
        return userInfo;
    }

    //存储搜索会员的状态
    public static String getSearchConfig(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("search_hosptial",
                context.MODE_PRIVATE);
        // Falls back to FeiTuUtils.FeituHsId when nothing was saved under this key.
        return sharedPreferences.getString(searchHospId, FeiTuUtils.FeituHsId);
    }

    public static void setSearchConfig(Context mContext, String searchConfig) {
        SharedPreferences loginSp = mContext.getSharedPreferences("search_hosptial", mContext
                .MODE_PRIVATE);
        SharedPreferences.Editor ed = loginSp.edit();
        ed.putString(searchHospId, searchConfig);
        ed.commit();

    }

    /*** 获取userSrate */
    public static String getUserState() {
        // Null until setUserState runs; "0" after logout.
        return userState;
    }

    /**
     * 设置userSrate
     *
     * @param userInfo
     */
    public static void setUserState(UserInfoBean userInfo) {

        // A bean without an auditing status leaves userState null, unlike the null-bean branch.
        if (userInfo != null) {
            userState = userInfo.getAuditingStatus();
            LogUtils.d(TAG, " setUserState userState" + userState);
        } else {
            userState = "0";
        }
    }
}
