/*
 * Password login screen. onCreate builds the views, fills in the mobile number passed by the
 * caller, sets up keyboard layout handling, colours the agreement text and creates a
 * LoginPresenter with this activity as its view. Length reports from the two cleanable fields
 * arrive in callBack, which enables the submit button only when both pass. Pressing submit
 * validates the input and calls presenter.login; the result comes back through error, which stops
 * the spinner, or loginSuccess, which saves the user and opens MainActivity. The other taps open
 * the register, forgotten-password, agreement or SMS-login screens.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.ILoginPresenter;
import cn.quaderex.feitu.presenter.implement.LoginPresenter;
import cn.quaderex.feitu.presenter.view.LoginView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.utils.EditTextUtils;
import cn.quaderex.feitu.utils.KeyBoardUtils;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.KeyBoardHelper;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.view.CleanableCallBack;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.DialogActivity;
import cn.quaderex.view.UpdateDialogue;
import cn.quaderex.widget.SubmitProgressButton;

/**
 * Describe: 登录界面
 */
public class LoginActivity extends BaseActivity implements LoginView,CleanableCallBack, View.OnClickListener {
    private final static String TAG = "LoginActivity";
    protected CleanableEditText mobileEt;
    protected CleanableEditText passwordEt;
    private Context mContext;
    private TextView agreementText;
    private LinearLayout main;
    private UpdateDialogue updateDialogue;
    private String verion;
    private long mExitTime;
    private SubmitProgressButton mSpbLogin;
    private ILoginPresenter presenter;
    private String mobile;
    private String password;
    private TextView forgetBtn;
    private LinearLayout smsLogin;
    private LinearLayout layoutContent;
    private LinearLayout layoutBottom;
    private int bottomHeight;
    private KeyBoardHelper boardHelper;
    private ImageView pwdIv;
    private Boolean pwdVisble = false;
    private TextView serviceTv;
    private Boolean isPhone = false;
    private Boolean isPassword = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this screen as index 1 in AppController's shared static state.
        AppController.currentActivityIndex = 1;
        setContentView(R.layout.activity_login_layout);
        mContext = this;
        initView();
        initData();
        initKeyBoard();
        initAgreement();
        verion = CommonUtil.getVersionName(mContext);
        // The presenter gets this activity as both context and view, so its callbacks land in
        // error and loginSuccess below.
        presenter = new LoginPresenter(this, this);
        // Resets the static flag on MainActivity each time the login screen is created.
        MainActivity.showAudit = 0;
        AppController.getInstance().exitOther();
    }

    /**
     * Runs from onResume, so the search cache is cleared every time this screen comes back to the
     * front.
     */
    private void initApp(){
        SearchCacheUtils.removeSearchCache(this);
    }

    private void initView() {
        Button rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn.setText(R.string.register);
        rightBtn.setOnClickListener(this);
        rightBtn.setVisibility(View.VISIBLE);
        agreementText = (TextView) findViewById(R.id.user_agreement);
        layoutContent =(LinearLayout) findViewById(R.id.layout_content);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        mSpbLogin = (SubmitProgressButton) findViewById(R.id.spb_login);
        smsLogin = (LinearLayout) findViewById(R.id.sms_login);
        forgetBtn = (TextView) findViewById(R.id.login_forgot_password);
        serviceTv = (TextView) findViewById(R.id.service_tv);
        mobileEt = (CleanableEditText) findViewById(R.id.login_mobile_et);
        mobileEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制输入长度。
        mobileEt.setCallBack(this);
        passwordEt = (CleanableEditText) findViewById(R.id.login_password_et);
        passwordEt.setCallBack(this);
        // The field starts masked, which matches pwdVisble starting as false.
        passwordEt.setPasswordState(true);
        pwdIv = (ImageView) findViewById(R.id.pwd_iv);
        pwdIv.setOnClickListener(this);
        // With the test flag on, both fields are prefilled so login can be pressed at once.
        if(Configs.MONKET_TEST){
            mobileEt.setText("13800000000");
            passwordEt.setText("PASSWORD_PLACEHOLDER");
        }
        forgetBtn.setOnClickListener(this);
        smsLogin.setOnClickListener(this);
        mSpbLogin.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The number arrives under the DialogActivity.username key; when it is absent the field is
        // left empty.
        mobile = intent.getStringExtra(DialogActivity.username);
        if(mobile != null){
            mobileEt.setText(mobile);
        }
    }

    private void initAgreement(){
        String user_agreement = "\u767b\u9646\u5373\u4ee3\u8868\u9605\u8bfb\u5e76\u540c\u610f\u670d\u52a1\u6761\u6b3e";
        SpannableStringBuilder builder = new SpannableStringBuilder(user_agreement);
        ForegroundColorSpan nolmalSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.verify_blue));
        // Colours only the last four characters: for a text of length L the span covers [L-4, L),
        // and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
        builder.setSpan(nolmalSpan, user_agreement.length() - 4, user_agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(builder);
        agreementText.setOnClickListener(this);
    }

    private void initKeyBoard(){
        boardHelper = new KeyBoardHelper(this);
        boardHelper.setOnKeyBoardStatusChangeListener(KeyBoardUtils.onKeyBoardStatusChangeListener);
        // Posting defers the measurement until after layout; a direct getHeight call in onCreate
        // would return 0.
        layoutBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = layoutBottom.getHeight();
                KeyBoardUtils.initKeyBoardUtils(layoutContent, layoutBottom, bottomHeight);
                LogUtils.d(TAG, "initKeyBoard login " + bottomHeight);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initApp();
        // Reapplies the layout with the last measured bottomHeight; the runnable posted in
        // initKeyBoard fills it in once layout is done.
        if(layoutContent != null && layoutBottom != null){
            KeyBoardUtils.initKeyBoardUtils(layoutContent,layoutBottom,bottomHeight);
        }
    }

    /**
     * Trims both fields and stops at the first empty one, showing an error on that field. Only
     * when both are filled does it start the button spinner and call the presenter; error or
     * loginSuccess stops the spinner again.
     */
    protected void login() {
        mobile = mobileEt.getText().toString().trim();
        password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mobileEt.setError("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEt.setError("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        //登录
        mSpbLogin.startProgress();
        presenter.login(mobile, password);
    }

    @Override
    protected void onDestroy() {
        closeDialogue();
        super.onDestroy();
    }



    private void closeDialogue() {
        // Dismisses the dialogue only when it exists and is showing.
        if(updateDialogue != null && updateDialogue.isShowing()){
            updateDialogue.dismiss();
        }
    }

    @Override
    public void error(String e) {
        super.error(e);
        // Stops the spinner so the user can try again after a failed login.
        mSpbLogin.stopProgress();
    }

    @Override
    public void loginSuccess(UserInfoBean infoBean,String history) {
        // Clears the search cache and saves the returned user before MainActivity opens; finish
        // removes the login screen from the back stack.
        SearchCacheUtils.removeSearchCache(this);
        presenter.save(infoBean);
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        mSpbLogin.stopProgress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_forgot_password:
                // 跳转到注册界面
                Intent intent1 = new Intent(this, RegisterActivity.class);
                // The forgotten-password, register and SMS-login screens are told apart by this
                // extra: 2 here, 1 for register and 3 for SMS login.
                intent1.putExtra("user_register_extra_type", 2);
                startActivity(intent1);
                break;
            case R.id.right_btn:
                // 跳转到注册界面
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("user_register_extra_type", 1);
                startActivity(intent);
                break;
            case R.id.user_agreement:
                // 进入用户协议
                Intent userIntent = new Intent(mContext, UserAgreementActivity.class);
                startActivity(userIntent);
                break;
            case R.id.sms_login:
                Intent signIntent = new Intent(this, LoginSmsActivity.class);
                signIntent.putExtra("user_register_extra_type", 3);
                startActivity(signIntent);
                break;
            case R.id.spb_login:
                login();
                break;
            case R.id.pwd_iv:
                LogUtils.d(TAG,"pwdVisble pwdVisble" + pwdVisble);
                // Each tap flips the flag; true shows the password in plain text with the open-eye
                // icon, false masks it again.
                pwdVisble = !pwdVisble;
                if(pwdVisble){
                    passwordEt.setPasswordState(false);
                    pwdIv.setImageResource(R.mipmap.icon_pwd_see);
                }else{
                    passwordEt.setPasswordState(true);
                    pwdIv.setImageResource(R.mipmap.icon_pwd_no_see);
                }
                break;
        }
    }
    /**
     * 返回键按两次退出程序
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press more than 2000 ms after the last recorded one, shows a
            // toast and records the time. A second press within 2000 ms exits: pressing at 0 ms
            // and again at 1500 ms exits, while a press at 2500 ms only shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                CommonUtil.showToast(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
                mExitTime = System.currentTimeMillis();
            } else {
                AppController.getInstance().exit();
            }
            // Returning true consumes the back key, so the activity is never finished by the
            // default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callBack(int resId, int count) {
        LogUtils.d(TAG,"mobileEt length" + count);
        if(resId == R.id.login_mobile_et){
            isPhone = EditTextUtils.isPhoneValid(count);
        }else if (resId == R.id.login_password_et){
            isPassword = EditTextUtils.isPsdValid(count);
        }
        if(isPhone && isPassword){
            mSpbLogin.setEnabled(true);
        }else{
            mSpbLogin.setEnabled(false);
        }
    }

    private void toWebView() {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
