/*
 * Checks that UserShared keeps a logged-in user across a simulated restart without plain text in
 * SharedPreferences, and that logout clears it. restartProcess uses reflection to reset
 * UserShared's static cache fields, so values read afterwards are not served from those fields.
 */
package cn.quaderex.feitu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Staying logged in: LoginPresenter.save stores the user encrypted; a restart reads it back; logout forgets it. */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginTest {

    /** A new process starts with UserShared's static cache empty. */
    private static void restartProcess() throws Exception {
        // Each listed static field is reset: isLogin to false, the other two to null. If a field
        // is renamed, getDeclaredField throws NoSuchFieldException and the test fails.
        for (String name : new String[] {"userInfo", "accessToken", "isLogin"}) {
            Field field = UserShared.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isLogin") ? (Object) false : null);
        }
    }

    @Test
    public void loginSurvivesARestartEncryptedAndLogoutForgetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoBean user = new UserInfoBean();
        user.setToken("token-42");
        user.setMobile("13800000000");
        user.setName("张医生");
        user.setAuditingStatus("2");
        user.setOwnHospitalName("第一人民医院");
        // As LoginPresenter.save does after a successful login.
        UserShared.saveUserInfo(app, user);
        UserShared.login(app, user);

        // Reads the raw value in the UserShared preference file. It must exist and contain neither
        // the name, the mobile number nor a brace, so it is not stored as plain JSON.
        SharedPreferences prefs = app.getSharedPreferences("UserShared", Context.MODE_PRIVATE);
        String stored = prefs.getString("key_user_info", null);
        assertNotNull(stored);
        assertFalse(stored.contains("张医生"));
        assertFalse(stored.contains("13800000000"));
        assertFalse(stored.contains("{"));

        // After the reset, login state, token and profile fields must come back from storage;
        // getUserState returns the auditing status set above.
        restartProcess();
        assertTrue(UserShared.isLogin(app));
        assertEquals("token-42", UserShared.getAccessToken(app));
        UserInfoBean read = UserShared.getUserInfo(app);
        assertEquals("张医生", read.getName());
        assertEquals("13800000000", read.getMobile());
        assertEquals("第一人民医院", read.getOwnHospitalName());
        assertEquals("2", UserShared.getUserState());

        UserShared.logout(app);
        // Logout must empty the whole preference file. After another reset, getUserInfo returns an
        // object whose name is the empty string, not null.
        assertTrue(prefs.getAll().isEmpty());
        restartProcess();
        assertFalse(UserShared.isLogin(app));
        assertEquals("", UserShared.getUserInfo(app).getName());
    }
}
