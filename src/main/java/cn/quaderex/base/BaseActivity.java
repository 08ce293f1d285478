package cn.quaderex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.view.CommonDialog;
import cn.quaderex.view.IBaseView;
import cn.quaderex.widget.LoadingProgressDialog;

/**
 * Base activity implementing IBaseView, the counterpart of BaseFragment. It works on the common
 * title bar (layout_title_bar: status_bar, back_btn, title_tv, right_btn) and registers itself
 * with AppController for exit() and exitOther().
 */
public class BaseActivity extends AppCompatActivity implements IBaseView {
    /**
     * Request code for the real-name screen opened from showRealNameDialog.
     */
    private static final int REQUEST_VERIFY_CHANGE = 114;
    private String TAG = BaseActivity.class.getSimpleName();
    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        CallCacheUtils.clearCallOfCurrentView(this);
        AppController.removeActivity(this);
    }

    /**
     * 初始化状态栏: the top margin of R.id.status_bar (a LinearLayout inside a LinearLayout) is
     * the status bar height, or the status_height dimension when that is unknown.
     */
    public void initStatusBar() {
        LinearLayout statusBar = (LinearLayout) findViewById(R.id.status_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        int statusHeight = AppController.getStatusHeight(this);
        LogUtils.d(TAG, "initStatusBar " + statusHeight);
        if (statusHeight == 0) {
            params.setMargins(0, (int) getResources().getDimension(R.dimen.status_height), 0, 0);
        } else {
            params.setMargins(0, statusHeight, 0, 0);
        }
        statusBar.setLayoutParams(params);
    }

    /**
     * 标题: shows the activity's label (android:label in the manifest).
     */
    public void initTitle() {
        initTitle(getTitle() == null ? "" : getTitle().toString());
    }

    public void initTitle(String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title == null ? "" : title);
    }

    /**
     * 标题栏返回键: acts like the system back key, so onBackPressed overrides apply to it too.
     */
    public void initBackBtn() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Null or blank messages are ignored; the dialog is shown only while the window is active.
     */
    public void showDialog(String message) {
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        if (!isFinishing() && getWindow() != null && getWindow().isActive()) {
            new CommonDialog(this, message, null, null).show();
        }
    }

    /**
     * Confirming starts the "RealNameAction" intent for a result; cancelling does nothing. Shown
     * from onCreate (MainActivity), before the window is active, so only a finishing activity
     * skips it.
     */
    public void showRealNameDialog(String message) {
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        if (!isFinishing()) {
            CommonDialog dialogBuilder = new CommonDialog(this, message, null, null);
            dialogBuilder.setCommonDialogListener(new OnCommonDialogListener() {
                @Override
                public void selectSure() {
                    //没有实名认证跳转实名认证界面
                    Intent intent = new Intent("RealNameAction");
                    intent.addCategory("RealName");
                    startActivityForResult(intent, REQUEST_VERIFY_CHANGE);
                }

                @Override
                public void selectCancel() {
                }
            });
            dialogBuilder.show();
        }
    }

    /**
     * 加载中
     */
    protected void showLoadingDialog() {
        loading("加载中...");
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void loading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message == null ? "" : message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void error(String msg) {
        // Blank errors only close the loading dialog.
        dismissLoadingDialog();
        showDialog(msg);
    }
}
