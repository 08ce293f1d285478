/*
 * Settings hub. onCreate inflates the layout, wires the click targets, registers with EventBus and
 * builds SettingPresenter and a loading dialog; onDestroy unregisters. The cache size is read from
 * DcmDatabaseManager on every onResume and again when a DelectCacheEvent arrives after a clear
 * started from the confirmation dialog. Logout is two-step: confirming detaches the quit listener
 * and asks the presenter to quit, which answers through logout() to end the session and open the
 * login screen, or through error() to show a message and reattach the listener. The call-help path
 * checks CALL_PHONE through RequestPermissionUtil and EasyPermissions before dialing.
 */
package cn.quaderex.feitu.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.RegisterActivity;
import cn.quaderex.feitu.activity.UserAgreementActivity;
import cn.quaderex.feitu.presenter.contract.ISettingPresenter;
import cn.quaderex.feitu.presenter.implement.SettingPresenter;
import cn.quaderex.feitu.presenter.view.SettingView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.CacheUtils;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.qrcode.utils.RequestPermissionUtil;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.DelectCacheEvent;
import cn.quaderex.view.CommonDialog;
import cn.quaderex.widget.LoadingProgressDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements SettingView, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "SettingActivity";

    private ISettingPresenter presenter;

    private Context mContext;

    private LoadingProgressDialog mLoadingProgressDialog;
    private LinearLayout settingLayout;
    private LinearLayout titleLayout;
    private LinearLayout titleLayoutFather;
    private TextView newNessageIv;
    protected LinearLayout quitBtn;
    private final int REQUESTCODE = 101;
    /**
     * Holds the last value read by showCacheSize.
     */
    private long cacheSize = 0;

    @Nullable
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        initStatusBar();
        mContext = this;


        initTitle();
        initBackBtn();
        initView();
        // Pairs with the unregister in onDestroy; without this registration onEvent would never
        // receive the DelectCacheEvent that ends a cache clear.
        EventBus.getDefault().register(this);
        presenter = new SettingPresenter(this, this);
        // Created in onCreate so it exists before any click can show it and before onEvent or
        // onDestroy dismiss or inspect it.
        mLoadingProgressDialog = new LoadingProgressDialog(this);

    }

    /**
     * Runs on the main thread so it may touch views: it refreshes the size label, dismisses the
     * "cleaning" dialog shown by clearCache and shows a separate success dialog for 1000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelectCacheEvent event) {
        showCacheSize();

        mLoadingProgressDialog.dismiss();
        LoadingProgressDialog progressDialog = new LoadingProgressDialog(this);
        progressDialog.setMessage(R.string.clean_cache_success).setIndeterminateDrawable(R.mipmap.icon_clean_success).show(1000L);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A still-showing dialog is dismissed so its window is not left attached after the
        // activity is gone.
        if (mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCacheSize();
    }

    /**
     * The view is looked up on every call and the raw size is turned into display text by
     * CommonUtil.getShowSize.
     */
    private void showCacheSize() {
        TextView cacheSizeTextView = (TextView) findViewById(R.id.cache_size);
        cacheSize = DcmDatabaseManager.getDcmCache();
        cacheSizeTextView.setText(CommonUtil.getShowSize(this, cacheSize));
    }

    private void initView() {

        settingLayout = (LinearLayout) findViewById(R.id.setting_layout);

        findViewById(R.id.setting_clean_cache).setOnClickListener(this);
        findViewById(R.id.setting_password_change).setOnClickListener(this);
        findViewById(R.id.setting_about_us).setOnClickListener(this);
        findViewById(R.id.setting_feedBack).setOnClickListener(this);
        findViewById(R.id.setting_statement).setOnClickListener(this);
        findViewById(R.id.test_setting).setOnClickListener(this);

        quitBtn = (LinearLayout) findViewById(R.id.setting_quit);
        quitBtn.setOnClickListener(this);


    }

    @SuppressWarnings("ResourceType")
    protected void onItem(View v) {
        v.getId();
    }


    /**
     * Besides showing the message this reattaches the quit listener that isExit removed before
     * calling presenter.quit, so the user can try to log out again.
     */
    @Override
    public void error(String message) {
        showDialog(message);

        quitBtn.setOnClickListener(this);
    }

    @Override
    public void logout() {

        UserShared.logout(this);
        AppController.getInstance().exitOther();
        startActivity(new Intent(this, LoginActivity.class));
        //退出后搜索历史也要清洗
        SearchCacheUtils.removeSearchCache(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.setting_statement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.setting_clean_cache:
                clearCache();
                break;
            case R.id.setting_feedBack:
                break;
            case R.id.setting_password_change:
                startActivity(new Intent(this, ModifyPsdActivity.class));
                break;
            case R.id.setting_quit:
                isExit();
                break;
            case R.id.test_setting:
                startActivity(new Intent(this, TestMenuActivity.class));
                break;
        }
    }

    /**
     * Confirming calls CacheUtils.cleanAllCache and shows the loading dialog, which stays up until
     * onEvent receives DelectCacheEvent; cancelling does nothing.
     */
    private void clearCache() {
        CommonDialog commonDialog = new CommonDialog(mContext, "你确定清除所有本地缓存数据吗？", null, "取消");
        commonDialog.setCommonDialogListener(new OnCommonDialogListener() {
            @Override
            public void selectSure() {
                CacheUtils.cleanAllCache();
                mLoadingProgressDialog.setMessage(R.string.cleaning_cache).show();
            }

            @Override
            public void selectCancel() {
            }
        });
        commonDialog.show();
    }

    private void isExit() {
        CommonDialog dialog = new CommonDialog(mContext, "确认退出当前账号？", null, "取消");
        dialog.setCommonDialogListener(new OnCommonDialogListener() {
            @Override
            public void selectSure() {
                // Removed before logout so a second tap cannot start another one; error() puts it
                // back. The server releases the token first; its answer logs out here.
                quitBtn.setOnClickListener(null);
                presenter.quit();
            }

            @Override
            public void selectCancel() {
            }
        });
        dialog.show();
    }

    /**
     * With CALL_PHONE missing it requests it using RegisterActivity's request code and permission
     * list, and the answer returns through onRequestPermissionsResult to the EasyPermissions
     * callbacks below; with it granted a confirmation dialog comes first.
     */
    private void startCallHelp() {
        LogUtils.d(TAG, "startCallHelp");
        boolean havePermission = RequestPermissionUtil.isHavePermission(mContext, Manifest.permission.CALL_PHONE);
        if (!havePermission) {
            RequestPermissionUtil.requestPermissions(this, "需要拨打电话",
                    RegisterActivity.PERMISSIONS_REQUEST_CALL_PHONE, RegisterActivity.PERMISSIONS);
        } else {
            showCallDialog();
        }
    }

    private void showCallDialog() {
        CommonDialog commonDialog = new CommonDialog(this, "拨打电话：4000000000", null, "取消");
        commonDialog.show();
        commonDialog.setCommonDialogListener(new OnCommonDialogListener() {
            @Override
            public void selectSure() {
                callHelp();
            }

            @Override
            public void selectCancel() {

            }
        });
    }

    /**
     * ACTION_CALL dials directly rather than opening the dialer, which is why CALL_PHONE is
     * checked first.
     */
    private void callHelp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    @Override
    public void cleanDateStatus(boolean status, String msg) {
        if (status) {
            showDialog(msg);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        callHelp();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsDenied");
        RequestPermissionUtil.showAppSettingsDialog(this, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
        // fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void quit(){
    }
}
