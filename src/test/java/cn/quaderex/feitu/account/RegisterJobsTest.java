/*
 * Drives RegisterActivity in its two uses: registering, from the login screen's right button, and
 * resetting a forgotten password, from the forgot-password control. The title tells the two apart.
 * Both flows go through fill, which asks the server for a code, reads it back from StubServer
 * under the flow's type ("1" for registering, "3" for a reset), fills both password fields and
 * submits. Confirming the success dialog then leads to MainActivity, with a token the server maps
 * to the phone. A last test checks that each eye icon switches its own password field between
 * masked and plain text.
 */
package cn.quaderex.feitu.account;

import static cn.quaderex.feitu.account.Accounts.AUDITED;
import static cn.quaderex.feitu.account.Accounts.app;
import static cn.quaderex.feitu.account.Accounts.confirmDialog;
import static cn.quaderex.feitu.account.Accounts.dialogText;
import static cn.quaderex.feitu.account.Accounts.follow;
import static cn.quaderex.feitu.account.Accounts.open;
import static cn.quaderex.feitu.account.Accounts.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.RegisterActivity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.MD5utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Register and reset a forgotten password: RegisterActivity as the login screen opens it (type 1 / 2). */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    @Before
    public void setUp() throws Exception {
        Accounts.reset();
    }

    /**
     * setText fires the field's TextWatchers in the same way that typing does.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the register screen from the login screen by the given control. */
    private static RegisterActivity fromLogin(int control) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(control).performClick();
        return (RegisterActivity) follow(login);
    }

    /** Fills the form, asking the server for the code of the given type, and submits it. */
    private static void fill(RegisterActivity r, String phone, String smsType, String password) {
        type(r, R.id.register_username, phone);
        r.findViewById(R.id.register_get_sms_code).performClick();
        waitForServer();
        // The code must be sent successfully before anything else is filled in.
        assertEquals("验证码发送成功", dialogText());
        // The code-sent dialog is confirmed first, so the next dialog the test reads is the answer
        // to the submit.
        confirmDialog();
        // The code is read from the server under smsType, so it has to be the type this flow
        // requested.
        type(r, R.id.register_verify_code, StubServer.get().smsCode(phone, smsType));
        type(r, R.id.register_password, password);
        type(r, R.id.register_password_confirm, password);
        r.findViewById(R.id.spb_register_confirm).performClick();
        waitForServer();
    }

    @Test
    public void register() throws Exception {
        RegisterActivity r = fromLogin(R.id.right_btn);
        assertEquals("注册", ((TextView) r.findViewById(R.id.title_tv)).getText().toString());
        fill(r, "13900000009", "1", "abc12345");
        assertEquals("注册成功", dialogText());
        // The account already exists on the server while the success dialog is still open.
        assertNotNull(StubServer.get().account("13900000009"));
        // Confirming the success dialog logs in and opens MainActivity with a token owned by the
        // new phone.
        confirmDialog();
        waitForServer();
        assertTrue(follow(r) instanceof MainActivity);
        assertEquals("13900000009", StubServer.get().tokenOwner(UserShared.getAccessToken(app())));
    }

    @Test
    public void registerRefusesARegisteredPhone() throws Exception {
        RegisterActivity r = fromLogin(R.id.right_btn);
        type(r, R.id.register_username, AUDITED);
        r.findViewById(R.id.register_get_sms_code).performClick();
        waitForServer();
        // A phone that is already registered is refused as soon as a code is requested, and no
        // type "1" code is stored for it.
        assertEquals("该手机号已存在", dialogText());
        assertNull(StubServer.get().smsCode(AUDITED, "1"));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        RegisterActivity r = fromLogin(R.id.login_forgot_password);
        assertEquals("找回密码", ((TextView) r.findViewById(R.id.title_tv)).getText().toString());
        // Type "3" is the code type used by the password reset.
        fill(r, AUDITED, "3", "newpass88");
        assertEquals("修改密码成功!", dialogText());
        // The server stores the MD5utils.getMD5 hash of the new password, not the plain text.
        assertEquals(MD5utils.getMD5("newpass88"), StubServer.get().account(AUDITED).password);
        confirmDialog();
        waitForServer();
        assertTrue(follow(r) instanceof MainActivity);
        assertEquals(AUDITED, StubServer.get().tokenOwner(UserShared.getAccessToken(app())));

        // After a logout, the old password 123456 must be rejected, which shows that the reset
        // replaced it.
        UserShared.logout(app());
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_mobile_et, AUDITED);
        type(login, R.id.login_password_et, "123456");
        login.findViewById(R.id.spb_login).performClick();
        waitForServer();
        assertEquals("密码错误", dialogText());
        assertFalse(UserShared.isLogin(app()));
    }

    @Test
    public void eyeIconsShowAndHideBothPasswords() throws Exception {
        RegisterActivity r = fromLogin(R.id.right_btn);
        EditText password = r.findViewById(R.id.register_password), confirm = r.findViewById(R.id.register_password_confirm);
        type(r, R.id.register_password, "abc12345");
        type(r, R.id.register_password_confirm, "abc12345");
        // Both fields start masked by PasswordTransformationMethod.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Each icon switches only its own field. One click on each shows both passwords as plain
        // text, and a second click masks them again.
        r.findViewById(R.id.pwd_iv).performClick();
        r.findViewById(R.id.pwd_confrim_iv).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);

        r.findViewById(R.id.pwd_iv).performClick();
        r.findViewById(R.id.pwd_confrim_iv).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
