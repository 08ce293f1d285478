/*
 * Lets a signed-in user change their password. Each of the three CleanableEditText fields reports
 * its length through callBack, which keeps one flag per field and only attaches the click listener
 * and active background to the submit button when all three pass EditTextUtils.isPsdValid. A tap
 * runs changePassword, which checks the trimmed inputs in order and hands the stored mobile number
 * plus old and new password to ModifyPasswordPresenter. The presenter answers through
 * changePasswordStatus, where success shows a dialog whose confirm closes this screen.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IModifyPasswordPresenter;
import cn.quaderex.feitu.presenter.implement.ModifyPasswordPresenter;
import cn.quaderex.feitu.presenter.view.ModifyPasswordView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.EditTextUtils;
import cn.quaderex.feitu.utils.FeituImageUtils;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.RegExUtils;
import cn.quaderex.view.CleanableCallBack;
import cn.quaderex.view.CleanableEditText;
import cn.quaderex.view.CommonDialog;

public class ModifyPsdActivity extends BaseActivity implements CleanableCallBack, ModifyPasswordView, View.OnClickListener {

    private static final String TAG = "ModifyPsdActivity";
    protected CleanableEditText oldPasswordEt;
    protected CleanableEditText newPasswordEt;
    private Button changePsdBtn;

    private IModifyPasswordPresenter presenter;

    private Context mContext;

    /**
     * Per-field length flags written by callBack; they start false, so the button stays inert
     * until every field has reported a valid length.
     */
    private Boolean oldPassword = false;
    private Boolean newPassword = false;
    private Boolean newPasswordConfirm = false;
    protected CleanableEditText getNewPasswordConfirmEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        initStatusBar();
        initBackBtn();
        initTitle();
        initView();

        // mContext is read only in changePassword, which runs from a button tap after onCreate has
        // returned, so assigning it here is early enough.
        mContext = this;
        presenter = new ModifyPasswordPresenter(this, this);
    }

    private void initView() {
        oldPasswordEt = (CleanableEditText) findViewById(R.id.change_password_old_password);
        oldPasswordEt.setCallBack(this);

        newPasswordEt = (CleanableEditText) findViewById(R.id.change_password_new_password);
        newPasswordEt.setCallBack(this);

        getNewPasswordConfirmEt = (CleanableEditText) findViewById(R.id.change_password_new_password_confirm);
        getNewPasswordConfirmEt.setCallBack(this);

        // No listener is set here; callBack attaches one once all three fields are long enough, so
        // a fresh screen has a button that ignores taps.
        changePsdBtn = (Button) findViewById(R.id.change_password_button);
    }


    /**
     * The checks run in a fixed order and stop at the first failure with a dialog: empty old
     * password, empty new password, new and confirm differ, new equals old, then the RegExUtils
     * pattern. For example old "abc123" with new and confirm both "abc123" passes the mismatch
     * check and is rejected at the fourth as identical.
     */
    protected void changePassword() {
        // All three values are trimmed, so leading or trailing spaces are neither compared nor
        // sent.
        String oldPsd = oldPasswordEt.getText().toString().trim();
        String newPsd = newPasswordEt.getText().toString().trim();
        String confirmPsd = getNewPasswordConfirmEt.getText().toString().trim();

        if (TextUtils.isEmpty(oldPsd)) {
            showDialog("请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPsd)) {
            showDialog("新密码不能为空");
            return;
        }

        if (!newPsd.equals(confirmPsd)) {
            showDialog("两次输入密码不一致");
            return;
        }

        if (newPsd.equals(oldPsd)) {
            showDialog("新密码不能与旧密码一致");
            return;
        }

        if (!RegExUtils.isPassword(newPsd)) {
            showDialog(getResources().getString(R.string.please_input_new_password));
        } else {
            // The account is identified by the mobile number kept in UserShared, not by anything
            // typed on this screen.
            presenter.changePassword(UserShared.getUserInfo(mContext).getMobile(), oldPsd, newPsd);
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
    }

    @Override
    public void changePasswordStatus(boolean success, String optionType, String deviceCode, String statusDescribe) {
        if (success) {
            showSuccess(statusDescribe);
        } else {
            showDialog(statusDescribe);
        }
    }

    /**
     * The dialog has only a confirm action that matters; confirming finishes this activity and
     * cancelling leaves it open.
     */
    private void showSuccess(String alert) {
        CommonDialog dialog = new CommonDialog(this, alert, null, null);
        dialog.show();
        dialog.setCommonDialogListener(new OnCommonDialogListener() {
            @Override
            public void selectSure() {
                ModifyPsdActivity.this.finish();
            }

            @Override
            public void selectCancel() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_button:
                changePassword();
                break;
        }
    }

    @Override
    public void callBack(int viewId, int len) {
        if (viewId == R.id.change_password_old_password) {
            if (EditTextUtils.isPsdValid(len)) {
                oldPassword = true;
            } else {
                oldPassword = false;
            }
        } else if (viewId == R.id.change_password_new_password) {
            if (EditTextUtils.isPsdValid(len)) {
                newPassword = true;
            } else {
                newPassword = false;
            }
        } else if (viewId == R.id.change_password_new_password_confirm) {
            if (EditTextUtils.isPsdValid(len)) {
                newPasswordConfirm = true;
            } else {
                newPasswordConfirm = false;
            }
        }
        LogUtils.d(TAG, "callBack length" + len);
        // The button is enabled by both its background and its listener; passing null as the
        // listener makes taps do nothing while any field is too short.
        if (oldPassword && newPassword && newPasswordConfirm) {
            changePsdBtn.setBackground(FeituImageUtils.getDrawable(this, R.drawable.corners_login_bg));
            changePsdBtn.setOnClickListener(this);
        } else {
            changePsdBtn.setBackground(FeituImageUtils.getDrawable(this, R.drawable.corners_un_modify_bg));
            changePsdBtn.setOnClickListener(null);
        }

    }
}
