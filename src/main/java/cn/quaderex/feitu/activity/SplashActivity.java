/*
 * Launch screen that goes fullscreen, reads a first-run flag for the current version code, and
 * stores the screen size and status bar height. After one second, or at once when
 * Configs.MONKET_TEST is set, startConfig opens GuideActivity or MainActivity and then finishes.
 * GuideActivity is opened only when Configs.FIRST_GUIDE is on and this version code has not run
 * before; in that case the app data is cleared first.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.Configs;
import cn.quaderex.library.DataCleanManager;
import cn.quaderex.qrcode.encoding.SharePreUtils;
import cn.quaderex.utils.CommonUtil;
import cn.dravelin.gusture.Constant;

/**
 * 欢迎界面
 */

public class SplashActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "SplashActivity";
    private Context mContext;
    private SharedPreferences preferences;
    /**
     * Defaults to true until getFirstConfig reads the stored flag.
     */
    private boolean isFirstRun = true;
    /**
     * Preference key built from the version code, so each new version code counts as a first run
     * again.
     */
    private String falvFirstRun = "";
    public static final int REQUEST_READ_PHONE_STATE = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        AppController.currentActivityIndex = 1;
        // Must run before the delayed startConfig, because it sets preferences, which
        // saveFirstConfig uses.
        getFirstConfig();
        getDeviceInfo();
        new Handler().postDelayed(new Runnable() {
            //启动下一个页面;
            @Override
            public void run() {
                startConfig();
            }
        }, Configs.MONKET_TEST ? 0 : 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startConfig() {
        if (Configs.FIRST_GUIDE && isFirstRun){
            //清除缓存
            DataCleanManager.cleanApplicationData(mContext);
            // The flag is written after the data clear, so the next launch of this version goes
            // straight to MainActivity.
            saveFirstConfig();
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
        }else
            startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    private void saveFirstConfig() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(falvFirstRun, false);
        // commit writes synchronously, so the flag is saved before finish runs.
        editor.commit();
    }

    private void getFirstConfig() {
        preferences = getSharedPreferences("feitu_config", Context.MODE_PRIVATE);
        falvFirstRun = "app_version_" + CommonUtil.getVersionCode(mContext);
        isFirstRun = preferences.getBoolean(falvFirstRun, true);
    }


    /**
     * Stores the screen height and width in Constant and saves the status bar height in shared
     * preferences.
     */
    private void getDeviceInfo() {
        Constant.SCREEN_HEIGHT = CommonUtil.getScreenHeight(this);
        Constant.SCREEN_WIDTH = CommonUtil.getScreenWidth(this);
        SharePreUtils.setSharePreferencee(this, SharePreUtils.statusBarHeight, SharePreUtils.Key.statusHeight, CommonUtil.getStatusBarHeight(this));
    }
}
