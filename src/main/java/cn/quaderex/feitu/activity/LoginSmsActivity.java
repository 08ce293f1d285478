/*
 * SMS-code login screen. The user enters a phone number and a six-digit code; callBack tracks each
 * field's length and attaches or removes the click listeners on the get-code and confirm buttons.
 * getSmsCode checks the number and asks the presenter for a code, and getRegSms starts the
 * countdown when it arrives. confirm checks both fields and calls presenter.login, whose results
 * come back through login, which saves the user, and loginSuccess, which opens MainActivity. The
 * service link asks for the CALL_PHONE permission and then offers a call dialog.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.ILoginSmsPresenter;
import cn.quaderex.feitu.presenter.implement.LoginSmsPresenter;
import cn.quaderex.feitu.presenter.view.LoginSmsView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.EditTextUtils;
import cn.quaderex.feitu.utils.FeituImageUtils;
import cn.quaderex.feitu.utils.FeituTextUtils;
import cn.quaderex.feitu.utils.KeyBoardUtils;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.qrcode.utils.RequestPermissionUtil;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.KeyBoardHelper;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.RegExUtils;
import cn.quaderex.utils.SoftKeyboardStateHelper;
import cn.quaderex.view.CleanableCallBack;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.CommonDialog;
import cn.quaderex.view.CommonSureDialogue;
import cn.quaderex.view.TimerButton;

/**
 * Describe: 验证码登录
 */
public class LoginSmsActivity extends BaseActivity implements LoginSmsView, CleanableCallBack, View.OnClickListener {
    private final static String TAG = "LoginSmsActivity";
    protected Button confirmBt;
    protected CleanableEditText usernameEt;
    private String username;
    protected TimerButton getCodeBt;
    protected CleanableEditText loginVerifyCode;
    private Context mContext;
    private CommonSureDialogue commonDialog;
    private CommonDialog callDialog;
    private ILoginSmsPresenter presenter;
    private int type;
    private LinearLayout layoutBottom;
    private LinearLayout layoutContent;
    private int bottomHeight;
    private KeyBoardHelper boardHelper;
    private Boolean isPhone = false;
    private Boolean isSmsCode = false;
    private String smsCode = "";
    private Boolean isKeyBorderOpen = false;
    private TextView serviceTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms_layout);
        // Looked up before initView because the runnable posted in initKeyBoard needs it.
        layoutContent =(LinearLayout) findViewById(R.id.layout_content);
        mContext = this;
        initBackBtn();
        initView();
        initKeyBoard();
        presenter = new LoginSmsPresenter(this, this);
        // Defaults to 3 when the extra is absent, the same value LoginActivity sends.
        type = getIntent().getIntExtra("user_register_extra_type", 3);
        // Paired with getCodeBt.onDestroy in onDestroy, which ends the button's timer lifecycle.
        getCodeBt.onCreate();
        initData();
    }

    @Override
    public void initBackBtn() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // screen.
                CommonUtil.closeKeyBoard(LoginSmsActivity.this, mContext);
                onBackPressed();
            }
        });
    }

    private void initView() {
        confirmBt = (Button) findViewById(R.id.login_confirm);
        getCodeBt = (TimerButton) findViewById(R.id.login_get_sms_code);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);

        usernameEt = (CleanableEditText) findViewById(R.id.login_username);
        usernameEt.setCallBack(this);
        usernameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制输入长度。
        loginVerifyCode = (CleanableEditText) findViewById(R.id.login_verify_code);
        loginVerifyCode.setCallBack(this);
        // Six characters, the same length confirm requires.
        loginVerifyCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});//限制输入长度。
        serviceTv = (TextView) findViewById(R.id.service_tv);
        SpannableString connectTextSpan = FeituTextUtils.setTextUrl(this, R.string.connect_service, R.string.connect_service_tv, "");
        serviceTv.setText(connectTextSpan);
        serviceTv.setOnClickListener(this);
    }

    private void initKeyBoard(){
        boardHelper = new KeyBoardHelper(this);
        boardHelper.setOnKeyBoardStatusChangeListener(KeyBoardUtils.onKeyBoardStatusChangeListener);
        // Defers the measurement until layout so getHeight returns the real height instead of 0.
        layoutBottom.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = layoutBottom.getHeight();
                KeyBoardUtils.initKeyBoardUtils(layoutContent, layoutBottom, bottomHeight);
                LogUtils.d(TAG, "initKeyBoard sms " + bottomHeight);
            }
        });
        // Tracks whether the keyboard is open so onDestroy closes it only in that case.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root_layout));

        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // 记录软键盘已打开
                isKeyBorderOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                // 记录软键盘已关闭
                isKeyBorderOpen = false;
            }
        });
    }

    private void initData() {
        TextView titleTx = (TextView) findViewById(R.id.title_tv);
        titleTx.setVisibility(View.VISIBLE);
        titleTx.setText(R.string.sms_login);
        confirmBt.setText(R.string.login);
    }

    /**
     * Rejects an empty number first and then one that fails RegExUtils.isPhone, each with a
     * dialog. Otherwise it shows the loading dialog, which getRegSms dismisses when the code has
     * been sent.
     */
    protected void getSmsCode() {
        username = usernameEt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showDialog("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (!RegExUtils.isPhone(username)) {
            showDialog("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            return;
        }
        showLoadingDialog();
        presenter.getRegSms(username, "2");
    }

    /**
     * Checks the number the same way as getSmsCode, then requires a code of exactly six
     * characters; "12345" is rejected. Only when every check passes is the presenter called.
     */
    protected void confirm() {
        username = usernameEt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showDialog("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (!RegExUtils.isPhone(username)){
            showDialog("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            return;
        }
        String code = loginVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(code) || code.length() != 6){
            showDialog("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801");
            return;
        }
        presenter.login(username, code);
    }

    @Override
    public void login(UserInfoBean infoBean,String history) {
        SearchCacheUtils.removeSearchCache(this);
        presenter.save(infoBean);
        LogUtils.d(TAG, "login login" + infoBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getCodeBt.onDestroy();
        // Closes the keyboard only if the listener recorded it as open.
        if(isKeyBorderOpen){
            CommonUtil.closeKeyBoard(this,this);
        }
        if (callDialog != null) {
            callDialog.dismiss();
        }
        // Any exception thrown while dismissing this dialog is ignored.
        try {
            commonDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void getRegSms(String data) {
        // Dismisses the loading dialog, shows the success message and starts the countdown on the
        // get-code button.
        dismissLoadingDialog();
        showDialog("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
        getCodeBt.start();
    }

    @Override
    public void loginSuccess() {
        LogUtils.d(TAG, "FeiTuUtils getToken loginSuccess" + UserShared.getUserInfo(AppController.getContext()));
        LogUtils.d(TAG, "loginSuccess" + UserShared.getUserInfo(this).toString());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.login_get_sms_code:
                getSmsCode();
                break;
            case R.id.login_confirm:
                confirm();
                break;
            case R.id.service_tv:
                startCallHelp();
                break;
        }
    }

    private void startCallHelp(){
        // The call dialog is shown only when CALL_PHONE is already granted; otherwise the
        // permission is requested using RegisterActivity's request code and permission list.
        if (RequestPermissionUtil.isHavePermission(mContext, "android.permission.CALL_PHONE")) {
            showCallDialog();
        } else {
            RequestPermissionUtil.requestPermissions(this, "\u9700\u8981\u62e8\u6253\u7535\u8bdd",
                    RegisterActivity.PERMISSIONS_REQUEST_CALL_PHONE, RegisterActivity.PERMISSIONS);
        }
    }

    private void showCallDialog(){
        CommonDialog commonDialog = new CommonDialog(this, "\u62e8\u6253\u7535\u8bdd\uff1a4000000000", null, "\u53d6\u6d88");
        callDialog = commonDialog;
        commonDialog.show();
        // Confirming the dialog places the call; cancelling does nothing.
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

    private void callHelp() {
        Intent intent = new Intent();
        // ACTION_CALL dials straight away without the dialer, which needs the CALL_PHONE
        // permission checked in startCallHelp.
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    @Override
    public void callBack(int resId, int count) {
        // A valid phone length shows the button label and attaches the click listener. Otherwise
        // the label is cleared, only the hint shows, and the listener is removed so taps do
        // nothing.
        if(resId == R.id.login_username){
            isPhone = EditTextUtils.isPhoneValid(count);
            if(isPhone){
                getCodeBt.setText(R.string.get_verification_code);
                getCodeBt.setOnClickListener(this);
            }else{
                getCodeBt.setText("");
                getCodeBt.setHint(R.string.get_verification_code);
                getCodeBt.setOnClickListener(null);
            }
        }else if (resId == R.id.login_verify_code){
            isSmsCode = EditTextUtils.isSmsValid(count);
        }
        // Confirm is enabled by changing its background and attaching the listener rather than by
        // setEnabled. Both flags are needed, and each keeps the last result reported by its own
        // field.
        if(isPhone && isSmsCode){
            confirmBt.setBackground(FeituImageUtils.getDrawable(this, R.drawable.corners_login_bg));
            confirmBt.setOnClickListener(this);
        }else{
            confirmBt.setBackground(FeituImageUtils.getDrawable(this, R.drawable.corners_un_login_bg));
            confirmBt.setOnClickListener(null);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
