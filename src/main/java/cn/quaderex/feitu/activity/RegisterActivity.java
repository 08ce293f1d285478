/*
 * Drives a phone-number sign-up screen that doubles as password recovery, with the mode chosen by
 * an int intent extra (1 registers, 2 finds the password). Field callbacks keep four validity
 * flags that enable or disable the submit button. The SMS button asks the presenter for a code and
 * starts its countdown only once that request succeeds. Submitting checks the input again and
 * calls register or findPwd. On success a dialog offers to log in with the stored username and
 * password, the returned user is saved, and loginSuccess opens MainActivity. A service link checks
 * the call permission, then places a phone call, and the keyboard's open state is tracked so back
 * and destroy can close it.
 */
package cn.quaderex.feitu.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IUserPresenter;
import cn.quaderex.feitu.presenter.implement.UserPresenter;
import cn.quaderex.feitu.presenter.view.UserView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.utils.EditTextUtils;
import cn.quaderex.feitu.utils.FeituTextUtils;
import cn.quaderex.feitu.utils.KeyBoardUtils;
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
import cn.quaderex.view.EditPwdCallBack;
import cn.quaderex.view.PwdCleanableEditText;
import cn.quaderex.view.TimerButton;
import cn.quaderex.widget.SubmitProgressButton;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the presenter's UserView, the click listener for the views wired in initView and the
 * SMS button, the change callback of all four inputs, and the receiver of EasyPermissions results.
 */
public class RegisterActivity extends BaseActivity implements UserView, View.OnClickListener, CleanableCallBack, EditPwdCallBack, EasyPermissions.PermissionCallbacks {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    private LinearLayout layoutContent;
    private LinearLayout layoutBottom;
    private TextView serviceTv;
    private Context mContext;
    private SubmitProgressButton mSpbRegister;
    protected CleanableEditText usernameEt;
    protected PwdCleanableEditText passwordEt, passwordConfirmEt;
    protected CleanableEditText register_verify_code;
    protected TimerButton getCodeBt;
    private KeyBoardHelper boardHelper;
    private IUserPresenter presenter;
    /**
     * Screen mode from the intent extra: 1 is registration and 2 is password recovery. Any other
     * value keeps the layout's titles and makes the SMS and submit requests do nothing.
     */
    private int type;
    private Boolean isNetWork = true;
    /**
     * Each flag is changed only by callBack for its own field, so the values persist between calls
     * and the submit button is enabled only when all four are true.
     */
    private Boolean isPhone = false;
    private Boolean isSmsCode = false;
    private Boolean isPwd = false;
    private Boolean isPwdAgain = false;
    private ImageView pwdIv, pwdConfrimIv;

    /**
     * Filled by getSmsCode and confirm. showSuccess reuses them to log in after the server
     * accepts, so they must still hold the submitted values at that point.
     */
    private String username = "";
    private String password = "";
    /**
     * Set by the SoftKeyboardStateHelper listener, so back and onDestroy close the keyboard only
     * while it is showing.
     */
    private Boolean isKeyBorderOpen = false;
    /**
     * commonDialog holds the success dialog from showSuccess and callDialog holds the one from
     * showCallDialog; onDestroy dismisses both.
     */
    private CommonDialog commonDialog;
    private CommonDialog callDialog;
    /**
     * Whether each password field currently shows plain text; the eye icons in onClick toggle
     * these values.
     */
    private Boolean pwdVisble = false;
    private Boolean confrimPwdVisble = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        layoutContent = findViewById(R.id.layout_content);
        mContext = this;
        initBackBtn();
        // initView must run before the presenter and initKeyBoard are set up, because those later
        // steps use views it binds, such as layoutBottom.
        initView();
        presenter = new UserPresenter(this,this);
        // Read before initData, which switches its titles on this value; a missing extra defaults
        // to 1, the register mode.
        type = getIntent().getIntExtra("user_register_extra_type", 1);
        getCodeBt.onCreate();
        initData();

        initKeyBoard();
    }

    @Override
    public void initBackBtn() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeyBorderOpen == true){
                    CommonUtil.closeKeyBoard(RegisterActivity.this, mContext);
                }
                RegisterActivity.this.onBackPressed();
            }
        });
    }

    private void initView() {
        layoutBottom = findViewById(R.id.layout_bottom);
        mSpbRegister = (SubmitProgressButton)findViewById(R.id.spb_register_confirm);
        getCodeBt = (TimerButton) findViewById(R.id.register_get_sms_code);
        pwdIv = findViewById(R.id.pwd_iv);
        pwdIv.setOnClickListener(this);
        pwdConfrimIv = findViewById(R.id.pwd_confrim_iv);
        pwdConfrimIv.setOnClickListener(this);
        usernameEt = (CleanableEditText)findViewById(R.id.register_username);
        usernameEt.setCallBack(this);
        usernameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        register_verify_code = (CleanableEditText)findViewById(R.id.register_verify_code);
        register_verify_code.setCallBack(this);
        // The 6-character cap matches confirm, which rejects any code whose length is not exactly
        // 6.
        register_verify_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passwordEt = (PwdCleanableEditText)findViewById(R.id.register_password);
        passwordEt.setCallBack(this);
        passwordEt.setEditPwdCallBack(this);
        // Both password fields start masked, matching the false starting values of pwdVisble and
        // confrimPwdVisble.
        passwordEt.setPasswordState(true);

        passwordConfirmEt = (PwdCleanableEditText)findViewById(R.id.register_password_confirm);
        passwordConfirmEt.setCallBack(this);
        passwordConfirmEt.setEditPwdCallBack(this);
        passwordConfirmEt.setPasswordState(true);
        serviceTv = findViewById(R.id.service_tv);
        SpannableString spannableString = FeituTextUtils.setTextUrl(this, R.string.connect_service, R.string.connect_service_tv, "");
        serviceTv.setText(spannableString);
        serviceTv.setOnClickListener(this);

        mSpbRegister.setOnClickListener(this);
    }

    private void initKeyBoard(){
        boardHelper = new KeyBoardHelper(this);
        boardHelper.setOnKeyBoardStatusChangeListener(KeyBoardUtils.onKeyBoardStatusChangeListener);
        // Posting defers the measurement until after layout, because getHeight returns 0 before
        // the view has been laid out; KeyBoardUtils then receives the real bottom height.
        layoutBottom.post(new Runnable() {
            @ Override
            public void run() {
                bottomHeight = layoutBottom.getHeight();
                KeyBoardUtils.initKeyBoardUtils(layoutContent, layoutBottom, bottomHeight);
                LogUtils.d(TAG, "initKeyBoard re " + bottomHeight);
            }
        });

        // The listener only records whether the keyboard is open or closed; the height passed to
        // onSoftKeyboardOpened is ignored.
        new SoftKeyboardStateHelper(findViewById(R.id.root_layout)).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                isKeyBorderOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                isKeyBorderOpen = false;
            }
        });
    }

    private void initData() {
        TextView titleTv = (TextView)findViewById(R.id.title_tv);
        titleTv.setVisibility(View.VISIBLE);
        // Type 1 labels the title and button for registration, and type 2 labels them for password
        // recovery with a confirm text. Other values keep the layout's text.
        switch (type) {
            case 1:
                titleTv.setText(R.string.register);
                mSpbRegister.setText(R.string.register);
                mSpbRegister.setProgressText(R.string.registering);
                break;
            case 2:
                titleTv.setText(R.string.password_find);
                mSpbRegister.setText(R.string.confirm);
                mSpbRegister.setProgressText(R.string.confirming);
                break;
            default:
                break;
        }
    }

    /**
     * Any invalid input returns before showLoadingDialog is called, so no loading dialog is left
     * open when validation fails.
     */
    protected void getSmsCode() {
        username = usernameEt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showDialog("手机号码不能为空");
            return;
        } else if (!RegExUtils.isPhone(username)) {
            showDialog("请输入正确的手机号码");
            return;
        }
        showLoadingDialog();
        // The presenter receives a code-type string: "1" for registration and "3" for password
        // recovery.
        switch (type) {
            case 1:
                presenter.getRegSms(username, "1");
                break;
            case 2:
                presenter.getRegSms(username, "3");
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Checks run in this order: phone empty, phone format, code of exactly 6 characters, password
     * empty, the two passwords equal, then password format. The first failure shows a dialog and
     * sends no request. For example, a 5-digit code shows the code message even when the passwords
     * also differ.
     */
    protected void confirm() {
        username = usernameEt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showDialog("手机号码不能为空");
            return;
        } else if (!RegExUtils.isPhone(username)) {
            showDialog("请输入正确的手机号码");
            return;
        }

        // Both passwords are trimmed before they are compared, so leading and trailing spaces are
        // dropped from the comparison and from the password that is sent.
        password = passwordEt.getText().toString().trim();
        String pwdAgainStr = passwordConfirmEt.getText().toString().trim();
        String code = register_verify_code.getText().toString().trim();
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            if (TextUtils.isEmpty(password)) {
                showDialog("密码不能为空");
                return;
            } else if (!password.equals(pwdAgainStr)) {
                showDialog("两次输入的密码不一致！");
                return;
            } else if (!RegExUtils.isPassword(password)){
                showDialog(getResources().getString(R.string.please_input_new_password));
            } else {
                // error stops this progress state. On success the button stays in progress while
                // the success dialog and login run.
                mSpbRegister.startProgress();
                switch (type) {
                    case 1:
                        presenter.register(username, password, code);
                        break;
                    case 2:
                        presenter.findPwd(username, password, code);
                        break;
                    default:
                        break;
                }
            }
        } else {
            showDialog("请输入正确的验证码");
        }
    }

    @Override
    public void passwordCallBack(int viewId, Boolean isPwdVisible) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getCodeBt.onDestroy();
        if (isKeyBorderOpen == true)

        {
            CommonUtil.closeKeyBoard(this, this);
        }
        try {
            commonDialog.dismiss();
        } catch (Exception e) {
        }
        // callDialog stays null until the call dialog has been shown once.
        if (callDialog != null) {
            callDialog.dismiss();
        }
    }

    private int bottomHeight;

    /**
     * Called when the code request succeeds, and the button's countdown begins only here.
     */
    @Override
    public void getRegSms(String response) {
        dismissLoadingDialog();
        showDialog("验证码发送成功");
        getCodeBt.start();
    }

    /**
     * Any presenter failure takes the submit button out of its progress state, so the user can try
     * again.
     */
    @Override
    public void error(String message) {
        super.error(message);
        mSpbRegister.stopProgress();
    }

    /**
     * Reports success of register or findPwd; showSuccess only logs the response text.
     */
    @Override
    public void getResponse(String response) {
        showSuccess(response);
    }

    /**
     * This is the step after the success dialog's login: the returned user goes back to the
     * presenter to be saved, and the token argument is not used here.
     */
    @Override
    public void login(UserInfoBean userInfoBean, String accessToken) {
        presenter.save(userInfoBean);
    }

    /**
     * Final step of the flow: it opens MainActivity and finishes this screen, so pressing back
     * does not return to the form.
     */
    @Override
    public void loginSuccess() {
        LogUtils.d(TAG, "LoginSuccess LoginSuccess");
        Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The message depends on type: 2 shows the password-changed text and any other value shows the
     * registration text. Confirming the dialog logs in with the username and password kept from
     * confirm.
     */
    private void showSuccess(String message) {
        LogUtils.d(TAG, "RegisterActivity showSuccess" + message);
        String msg = "注册成功";
        if (type == 2) {
            msg = "修改密码成功!";
        }
        commonDialog = new CommonDialog(mContext, msg, null, null);
        commonDialog.show();
        commonDialog.setCommonDialogListener(new OnCommonDialogListener() {
            @Override
            public void selectSure() {
                presenter.login(username, password);
            }

            @Override
            public void selectCancel() {

            }
        });
    }

    /**
     * Dispatches by view id. The SMS button reaches this method only after callBack has attached
     * this listener for a valid phone number.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.service_tv:
                startCallHelp();
                break;
            case R.id.register_get_sms_code:
                getSmsCode();
                break;
            case R.id.spb_register_confirm:
                confirm();
                break;
            case R.id.pwd_iv:
                LogUtils.d(TAG,"pwdVisble pwdVisble" + pwdVisble);
                // The flag is toggled first and then applied: a visible state calls
                // setPasswordState(false), which unmasks the text, together with the open-eye
                // icon.
                pwdVisble = !pwdVisble;
                if (pwdVisble){
                    passwordEt.setPasswordState(false);
                    pwdIv.setImageResource(R.mipmap.icon_pwd_see);
                } else {
                    passwordEt.setPasswordState(true);
                    pwdIv.setImageResource(R.mipmap.icon_pwd_no_see);
                }
                break;
            case R.id.pwd_confrim_iv:
                confrimPwdVisble = !confrimPwdVisble;
                // Uses the same toggle as the first field, written by passing the negated flag
                // straight to setPasswordState.
                passwordConfirmEt.setPasswordState(!confrimPwdVisble);
                if (confrimPwdVisble){
                    pwdConfrimIv.setImageResource(R.mipmap.icon_pwd_see);
                } else {
                    pwdConfrimIv.setImageResource(R.mipmap.icon_pwd_no_see);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Each call updates only the flag of the field that changed and then recomputes the submit
     * button. For example, a valid phone and code with an invalid confirm password leave
     * isPwdAgain false, so the button stays disabled.
     */
    @Override
    public void callBack(int id, int value) {
        // 判断用户名是否有效和密码是否输入正确
        if (id == R.id.register_username){
            // A valid phone number gives the SMS button its label and listener. Otherwise the
            // label becomes a hint and the listener is removed, so taps on the button do nothing.
            isPhone = EditTextUtils.isPhoneValid(value);
            if (isPhone) {
                getCodeBt.setText(R.string.get_verification_code);
                getCodeBt.setOnClickListener(this);
            } else {
                getCodeBt.setText("");
                getCodeBt.setHint(R.string.get_verification_code);
                getCodeBt.setOnClickListener(null);
            }
        } else if (id == R.id.register_verify_code){
            isSmsCode = EditTextUtils.isSmsValid(value);
        } else if (id == R.id.register_password){
            isPwd = EditTextUtils.isPsdValid(value);
        } else if (id == R.id.register_password_confirm){
            isPwdAgain = EditTextUtils.isPsdValid(value);
        }
        if (isPhone && isSmsCode&&isPwd&&isPwdAgain) {
            mSpbRegister.setEnabled(true);
        } else {
            mSpbRegister.setEnabled(false);
        }
    }

    /**
     * If the app has the call permission, the confirm dialog is shown. If not, a request is made,
     * and the granted callback calls callHelp directly without the dialog.
     */
    private void startCallHelp(){
        LogUtils.d(TAG,"startCallHelp");
        if (RequestPermissionUtil.isHavePermission(mContext, Manifest.permission.CALL_PHONE)){
            showCallDialog();
        } else {
            RequestPermissionUtil.requestPermissions(this, "需要拨打电话", PERMISSIONS_REQUEST_CALL_PHONE, PERMISSIONS);
        }
    }

    private void showCallDialog(){
        // The dialog is kept in callDialog so onDestroy can dismiss it; this local variable
        // shadows the field that holds the success dialog.
        CommonDialog commonDialog = new CommonDialog(this,"拨打电话：4000123456", null, "取消");
        callDialog = commonDialog;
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

    private void callHelp(){
        Intent intent = new Intent();
        // ACTION_CALL dials right away instead of opening the dialer, which is why CALL_PHONE is
        // requested first.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:4000123456"));
        startActivity(intent);
    }
    /** 权限相关 */
    public static final String[] PERMISSIONS = new String[] { Manifest.permission.CALL_PHONE };
    /**
     * This request code is passed to requestPermissions; the callbacks below do not check it.
     */
    public static int PERMISSIONS_REQUEST_CALL_PHONE;
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG,"onPermissionsGranted");
        callHelp();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG,"onPermissionsDenied");
        // 显示框，引导用户去授权界面
        RequestPermissionUtil.showAppSettingsDialog(this, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限申请之后的回调
        // 权限允许或拒绝后执行
        // 转发到 EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
