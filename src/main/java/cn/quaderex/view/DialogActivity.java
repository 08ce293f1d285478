/*
 * Activity that shows a message from the intent extras CODE and MESSAGE with a single confirm
 * button, and acts as the PermissionView for a PermissionPresenter. On creation it asks the
 * presenter for user info, and the getUserInfo and login callbacks hand results back to the
 * presenter to store. Code 5 adds a re-login prompt, and confirming it logs out and starts the
 * "LoginAction" intent. Every destroy requests a user-info refresh.
 */
package cn.quaderex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.service.permession.PermissionPresenter;
import cn.quaderex.service.permession.PermissionView;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;

/**
 * 显示提示信息的Activity
 */
public class DialogActivity extends Activity implements PermissionView, View.OnClickListener {

    public static String username = "USER_NAME";
    public static String password = "PASSWORD";
    private String TAG = DialogActivity.class.getSimpleName();
    private PermissionPresenter presenter;

    private View view;
    private Context mContext;
    private int code;
    private String contentStr = "";
    private TextView contentTv;
    private TextView submitTv;
    private TextView cancelTv;
    private String cancleStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window finishes the activity without running onClick, so code 5
        // does not log out that way.
        setFinishOnTouchOutside(true);
        this.mContext = this;
        this.presenter = new PermissionPresenter(this, mContext);

        initData();
        initView();
    }

    private void initData() {
        // CODE defaults to 0 when absent, and MESSAGE is null when absent.
        code = getIntent().getIntExtra("CODE", 0);
        contentStr = getIntent().getStringExtra("MESSAGE");
        // Runs before the code check, so the request starts even for codes that finish right away.
        presenter.getUserInfo();
        LogUtils.d(TAG, "PermissionService code" + code);
        switch (code) {
            // finish only schedules closing, so onCreate still continues into initView and
            // onDestroy later triggers the refresh.
            case 404:
            case 500:
                finish();
                break;
            default:
                break;
        }
    }

    private void restartApp() {
        UserInfoBean userInfo = UserShared.getUserInfo(this);
        Intent intent = new Intent("LoginAction");
        intent.putExtra(username, userInfo.getMobile());
        intent.addCategory("LoginState");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_dialog_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtil.getScreenWidth(mContext), CommonUtil.getScreenHeight(mContext));
        setContentView(view, layoutParams);
        contentTv = (TextView) view.findViewById(R.id.dialog_content);
        submitTv = (TextView) view.findViewById(R.id.submit);
        cancelTv = (TextView) view.findViewById(R.id.cancel);
        // For example, code 5 with MESSAGE "Session expired" shows that text, a blank line, then
        // the re-login prompt.
        if (code == 5) {
            contentStr = contentStr + "\n\n点击确定重新登录";
        }
        contentTv.setText(contentStr);
        // Cancel is always hidden, so submit is the only button and the only view wired to
        // onClick.
        cancelTv.setVisibility(View.GONE);
        submitTv.setOnClickListener(this);
        // With cancleStr still at its initial "", the else branch runs and gives submit the filled
        // background with white text.
        if (cancleStr != null && cancleStr.length() > 0) {
            submitTv.setBackground(mContext.getResources().getDrawable(R.color.white));
            submitTv.setTextColor(mContext.getResources().getColor(R.color.setting_update_bg));
        } else {
            submitTv.setBackground(mContext.getResources().getDrawable(R.color.setting_update_bg));
            submitTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void login(UserInfoBean userInfoBean, String phone) {
        presenter.save(userInfoBean);
    }

    @Override
    public void loading(String message) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void error(String error) {

    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void getUserInfo(UserInfoBean userInfo) {
        // Receives the result of presenter.getUserInfo from initData and hands it back to the
        // presenter to store.
        presenter.saveInfo(userInfo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            switch (code) {
                case 4:
                    break;
                case 5:
                    // 登录失效，退出并跳转登录页
                    UserShared.logout(mContext);
                    // Logout runs before the implicit login intent is started;
                    // FLAG_ACTIVITY_NEW_TASK lets it start in a new task.
                    Intent intent = new Intent("LoginAction");
                    intent.addCategory("LoginState");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires on every destroy, including the early finish for codes 404 and 500.
        EventUtils.refreshUserInfo(true);
    }
}
