/*
 * Bridges page script in a WebView to the app: each @JavascriptInterface method is called from
 * JavaScript with a JSON string or no argument. Navigation calls parse the JSON with Gson into an
 * entity and start the matching screen, and they quietly do nothing when parsing yields no usable
 * data. Calls that change the hosting screen are not handled here; they are posted as Messages to
 * the Handler passed in, whose owner acts on them. Some getters return JSON built from stored user
 * or token data straight back to the page. The Activity and Handler given at construction are
 * shared by every call.
 */
package cn.quaderex.feitu.activity.pacs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.quaderex.feitu.activity.ApplicationFormDetailsActivity;
import cn.quaderex.feitu.activity.FilmActivity;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.StudyHistoryActivity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.CommonUtils;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.entity.Result;
import cn.quaderex.utils.GsonUtils;
import cn.quaderex.utils.LogUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AndroidToHtml {
    private Activity mActivity;

    private static final String TAG = "AndroidToHtml";

    private Handler mHandler;
    private WebView mWebView;

    public AndroidToHtml(Activity activity, Handler handler, WebView webView) {
        this.mActivity = activity;
        this.mHandler = handler;
        this.mWebView = webView;
    }


    @JavascriptInterface
    public void goMainActivity(String jsonStr) {
        // The JSON argument is not read; any call from the page simply opens LoginActivity.
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void androidCheckImage(String jsonStr) {
        LogUtils.d(TAG, jsonStr);

        // Gson returns null for empty input or a literal null, which the check below turns into a
        // no-op.
        PacsEntity pacsEntity = EntityUtils.gson.fromJson(jsonStr, PacsEntity.class);
        if (pacsEntity == null) {
            return;
        }
        LogUtils.d(TAG, "androidCheckImage json" + pacsEntity.toString());
        Intent intent = new Intent(mActivity, ImageActivity.class);

        // The viewer receives the identifiers as separate string extras, while patient name,
        // gender and hospital travel together in one SeriesEntity.
        intent.putExtra("extra_hosptial_id", pacsEntity.getHospitalCode());
        intent.putExtra("extra_series_id", pacsEntity.getSeriesId());
        intent.putExtra("extra_series_uuid", pacsEntity.getSeriesUuid());
        intent.putExtra("extra_study_uuid", pacsEntity.getStudyuuid());
        SeriesEntity mEntity = new SeriesEntity(pacsEntity.getPatName(),
                pacsEntity.getPatGender(),
                pacsEntity.getHospitalName());
        // The hospital code is set separately because the three-argument SeriesEntity constructor
        // does not take it.
        mEntity.setHospitalCode(pacsEntity.getHospitalCode());

        intent.putExtra("extra_study_entity", mEntity);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void jumpFilmActivity(String jsonStr) {
        LogUtils.d(TAG, "jumpFilmActivity" + jsonStr);
        // This parse uses a fresh default Gson rather than EntityUtils.gson, so it does not share
        // that instance's settings.
        SeriesEntity seriesEntity = new Gson().fromJson(jsonStr, SeriesEntity.class);

        if (seriesEntity != null)
            FilmActivity.startMySelf(mActivity, seriesEntity);

    }

    @JavascriptInterface
    public void jumpApplicationForm(String jsonStr) {
        ApplicationFormBean applicationFormBean = null;
        LogUtils.d(TAG, "form" + jsonStr);
        // Any parse failure is caught and logged, which leaves the bean null so no screen is
        // opened.
        try {
            applicationFormBean = EntityUtils.gson.fromJson(jsonStr, ApplicationFormBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(applicationFormBean !=null){
            ApplicationFormDetailsActivity.startSelf(mActivity,applicationFormBean);
        }
    }

    @JavascriptInterface
    public void jumpStudyHistory(String jsonStr) {
        ArrayList<StudyHistoryBean> dataList = null;
        try {
            // The parsed list is copied into an ArrayList so it can be handed to
            // StudyHistoryActivity; an empty list or a failed parse opens nothing.
            dataList = new ArrayList<>(GsonUtils.changeGsonToList(EntityUtils.gson, jsonStr, StudyHistoryBean.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataList != null && dataList.size() > 0) {
            StudyHistoryActivity.startSelf(mActivity, dataList);
        }
    }

    @JavascriptInterface
    public String getMemberId() {
        return "";
    }

    @JavascriptInterface
    public void androidUpdateTitle(String jsonStr) {
        LogUtils.d(TAG, "web set title" + jsonStr);
        // JavaScript interface methods are invoked off the UI thread, so the title change is
        // posted to the Handler as code 9, with the raw JSON as obj for the receiver to parse.
        Message message = mHandler.obtainMessage();
        message.what = 9;
        message.obj = jsonStr;
        mHandler.sendMessage(message);
    }


    @JavascriptInterface
    public void androidGoBack() {
        LogUtils.d(TAG, "back");
        // Code 7 carries no payload; the Handler's owner decides how to go back.
        Message message = mHandler.obtainMessage();
        message.what = 7;
        mHandler.sendMessage(message);
    }

    @RequiresApi(api = 19)
    @JavascriptInterface
    public String androidSendAppInfo() {
        // The page receives a JSON object with an empty id, a fixed version string and the token
        // read at call time. HashMap gives no key order.
        Map<String, Object> map = new HashMap<>();
        map.put("id", "");
        map.put("version", "V3.0");
        map.put("token", FeiTuUtils.getToken());
        return CommonUtils.changeMapToJson(map);
    }

    @JavascriptInterface
    public void goActivity(String jsonStr) {
    }

    @JavascriptInterface
    public void goParkingRecord(String jsonStr) {
    }

    @JavascriptInterface
    public void goLogin(String jsonStr) {
    }

    @JavascriptInterface
    public void androidShowReviseBtn(String jsonStr) {
        // Code 8 is posted with the page's JSON as obj, the same way as the title update.
        Message message = mHandler.obtainMessage();
        message.what = 8;
        message.obj = jsonStr;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void androidRequestError(String errorCode) {
        // A null or non-numeric code makes Integer.valueOf throw, and the empty catch swallows it,
        // so the page gets nothing back either way.
        try {
            LogUtils.d(TAG, "androidRequestError errorCode" + errorCode);
            Result.buildError(Integer.valueOf(errorCode));
        } catch (Exception e) {

        }

    }

    @JavascriptInterface
    public String jsGetUserInfo() {
        UserInfoBean user = UserShared.getUserInfo(mActivity);

        // If no user is stored and getUserInfo yields null, Gson serializes it as the string
        // "null".
        String userInfo = new Gson().toJson(user);
        LogUtils.d(TAG, userInfo);
        return userInfo;
    }

}
