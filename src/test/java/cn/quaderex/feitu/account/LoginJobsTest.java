/*
 * Drives the password and SMS-code login screens under Robolectric against StubServer, checking
 * both what the screen shows and what ends up stored on the server and in UserShared. Each test
 * opens a screen, types into its fields, clicks, and calls waitForServer before it reads a dialog
 * or any stored value. follow then reaches the activity that a click started. Every test begins
 * with Accounts.reset.
 */
package cn.quaderex.feitu.account;

import static cn.quaderex.feitu.account.Accounts.AUDITED;
import static cn.quaderex.feitu.account.Accounts.app;
import static cn.quaderex.feitu.account.Accounts.dialogText;
import static cn.quaderex.feitu.account.Accounts.follow;
import static cn.quaderex.feitu.account.Accounts.open;
import static cn.quaderex.feitu.account.Accounts.waitForServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.LoginSmsActivity;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.user.UserShared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Password and SMS-code login, from the login screen MainActivity opens when nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() throws Exception {
        Accounts.reset();
    }

    /**
     * setText fires the field's TextWatchers just as typing does. The blank-fields test relies on
     * this to see the login button's enabled state change.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLogin() throws Exception {
        // A wrong password comes first. The server answers with the wrong-password dialog, and the
        // account must not count as logged in afterwards.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_mobile_et, AUDITED);
        type(login, R.id.login_password_et, "654321");
        login.findViewById(R.id.spb_login).performClick();
        waitForServer();
        assertEquals("密码错误", dialogText());
        assertFalse(UserShared.isLogin(app()));

        // The same activity is reused with the right password. This second click must start
        // MainActivity, finish the login screen and store a token.
        type(login, R.id.login_password_et, "123456");
        login.findViewById(R.id.spb_login).performClick();
        waitForServer();
        Activity main = follow(login);
        assertTrue(main instanceof MainActivity);
        assertTrue(login.isFinishing());
        // tokenOwner maps the stored token back to a phone. A token the server never issued, or
        // one issued for another account, would fail this check.
        assertEquals(AUDITED, StubServer.get().tokenOwner(UserShared.getAccessToken(app())));
        assertEquals("李明", UserShared.getUserInfo(app()).getName());
    }

    @Test
    public void passwordLoginWithBlankFieldsSendsNothing() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_mobile_et, AUDITED);
        // With only the phone filled in, the login button stays disabled.
        assertFalse(login.findViewById(R.id.spb_login).isEnabled());
        // Six spaces are enough to enable the button. On click, however, the screen still reports
        // an empty password, so blanks are judged empty only when the form is submitted.
        type(login, R.id.login_password_et, "      ");
        assertTrue(login.findViewById(R.id.spb_login).isEnabled());
        login.findViewById(R.id.spb_login).performClick();
        waitForServer();
        assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.login_password_et)).getError().toString());
        // An empty request list shows that no call reached the server. A null next activity shows
        // that the screen did not navigate anywhere.
        assertTrue(StubServer.get().requests().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.sms_login).performClick();
        // SMS login is a separate activity, started from the sms_login control on the password
        // screen.
        LoginSmsActivity sms = (LoginSmsActivity) follow(login);
        Button getCode = sms.findViewById(R.id.login_get_sms_code);
        type(sms, R.id.login_username, AUDITED);
        getCode.performClick();
        waitForServer();
        assertEquals("验证码发送成功", dialogText());
        // After a successful send, the get-code button is disabled and shows a countdown label
        // ending in the resend text.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
        // This reads the code the server stored for this phone under type "2", which is the type
        // this screen requested, so the test does not have to guess it.
        String code = StubServer.get().smsCode(AUDITED, "2");

        // The wrong code must differ from the real one. If the real code is 000000 the test types
        // 111111, and otherwise it types 000000.
        type(sms, R.id.login_verify_code, code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.login_confirm).performClick();
        waitForServer();
        assertEquals("验证码不正确，请重新输入", dialogText());
        assertFalse(UserShared.isLogin(app()));

        // The correct code on the same screen must lead to MainActivity with a token owned by this
        // phone.
        type(sms, R.id.login_verify_code, code);
        sms.findViewById(R.id.login_confirm).performClick();
        waitForServer();
        assertTrue(follow(sms) instanceof MainActivity);
        assertEquals(AUDITED, StubServer.get().tokenOwner(UserShared.getAccessToken(app())));
    }
}
