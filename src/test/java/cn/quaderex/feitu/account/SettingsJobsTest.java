/*
 * Drives the screens reached from the "Mine" tab and from the settings screen under Robolectric,
 * mostly starting from the audited seeded account's "Mine" tab as ProfileJobsTest.mineTab returns
 * it. Taps are made with performClick, and follow returns the screen each tap starts. Dialogs are
 * read with dialogText and answered with confirmDialog, and waitForServer runs after each step
 * that reaches the stub server. Results are checked on the views, on Robolectric shadows (loaded
 * URLs, started services and activities, permission requests, popups) and on the StubServer's
 * records, such as the stored password hash or a token's owner.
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
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.quaderex.base.Configs;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.UserAgreementActivity;
import cn.quaderex.feitu.activity.pacs.WebViewActivity;
import cn.quaderex.feitu.activity.setting.AboutUsActivity;
import cn.quaderex.feitu.activity.setting.FunctionIntroduceActivity;
import cn.quaderex.feitu.activity.setting.ModifyPsdActivity;
import cn.quaderex.feitu.activity.setting.SettingActivity;
import cn.quaderex.feitu.activity.setting.UpdateAppActivity;
import cn.quaderex.feitu.activity.setting.UseAndHelpActivity;
import cn.quaderex.feitu.fragment.PersonFragment;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.MD5utils;
import cn.quaderex.image.entity.Dcm;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The "Mine" tab's other rows and the settings screen's jobs, for the seeded audited doctor. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Runs before every test, since tests here change shared state such as the account's password,
     * the login and the server's app version.
     */
    @Before
    public void setUp() throws Exception {
        Accounts.reset();
    }

    /**
     * Reads a TextView's current text; the cast throws if the id names another kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of the "Mine" tab and opens the screen it starts. */
    private static Activity fromMine(View mine, int row) throws Exception {
        mine.findViewById(row).performClick();
        return follow((Activity) mine.getContext());
    }

    /**
     * Opens the settings screen through the "Mine" tab's settings row, so every settings test also
     * covers that row.
     */
    private static SettingActivity settings() throws Exception {
        return (SettingActivity) fromMine(ProfileJobsTest.mineTab(AUDITED), R.id.ll_settings);
    }

    @Test
    public void userAgreementPage() throws Exception {
        // The agreement link sits on the login screen, so no login is needed first.
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.user_agreement).performClick();
        UserAgreementActivity page = (UserAgreementActivity) follow(login);
        assertEquals("http://app.viewer.example/statement.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The confirm button only closes the page; nothing is started after it.
        page.findViewById(R.id.sure_btn).performClick();
        assertTrue(page.isFinishing());
    }

    /** Wraps the WeChat API the share code made: WeChat counts as installed and each request is kept. */
    private static List<BaseReq> wechatInstalled(PersonFragment mine) throws Exception {
        // Reflection reaches the fragment's private share helper and then its private api field,
        // so both field names must match those classes.
        Field utilsField = PersonFragment.class.getDeclaredField("wechatShareUtils");
        utilsField.setAccessible(true);
        Object utils = utilsField.get(mine);
        Field apiField = utils.getClass().getDeclaredField("api");
        apiField.setAccessible(true);
        IWXAPI real = (IWXAPI) apiField.get(utils);
        List<BaseReq> sent = new ArrayList<>();
        // The proxy answers the installed check and the send itself and passes every other call on
        // to the API it replaced.
        apiField.set(utils, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("isWXAppInstalled")) {
                return true;
            }
            if (m.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
                return true;
            }
            // When the fragment has been wrapped before, real is the earlier proxy, so calls pass
            // through each layer; sendReq is caught by the outermost one, so only the newest list
            // records it.
            return m.invoke(real, args);
        }));
        return sent;
    }

    /**
     * Opens the share popup from the invite row and fails at once if the application shadow's
     * latest popup is not showing.
     */
    private static PopupWindow sharePopup(View mine) {
        mine.findViewById(R.id.ll_invite_friend).performClick();
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void inviteAFriend() throws Exception {
        View mine = ProfileJobsTest.mineTab(AUDITED);
        PersonFragment fragment = null;
        // Keeps the last PersonFragment in the manager's list; fragment stays null if there is
        // none, and wechatInstalled would then throw.
        for (Fragment f : ((MainActivity) mine.getContext()).getSupportFragmentManager().getFragments()) {
            fragment = f instanceof PersonFragment ? (PersonFragment) f : fragment;
        }
        // Under Robolectric WeChat is not installed: the share does nothing but close the popup.
        PopupWindow popup = sharePopup(mine);
        // No request can be checked on this first tap, because the API has not been wrapped yet.
        popup.getContentView().findViewById(R.id.text_share_to_wechatfriend).performClick();
        assertFalse(popup.isShowing());

        // options[i] pairs with scenes[i], so the copy-link option is expected to send to the
        // favorites scene.
        int[] options = {R.id.text_share_to_wechatfriend, R.id.text_share_to_pengyouquan, R.id.text_copy_the_link};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite};
        for (int i = 0; i < options.length; i++) {
            popup = sharePopup(mine);
            // Wrapped after the popup opens and before the tap, with a new list each round, so
            // sent holds only this option's request and its size must be exactly 1.
            List<BaseReq> sent = wechatInstalled(fragment);
            popup.getContentView().findViewById(options[i]).performClick();
            assertFalse(popup.isShowing());
            assertEquals(1, sent.size());
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            assertEquals(scenes[i], req.scene);
            assertEquals("http://download.example/app/download.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("蓝岸医学 | APP官方下载", req.message.title);
            // The thumbnail must be non-empty; checkArgs then runs the SDK's own checks on the
            // whole request.
            assertTrue(req.message.thumbData.length > 0);
            assertTrue(req.checkArgs());
        }
    }

    @Test
    public void useAndHelpPages() throws Exception {
        // The help screen comes from the "Mine" tab's help row, and its rows open WebViewActivity.
        UseAndHelpActivity help = (UseAndHelpActivity) fromMine(ProfileJobsTest.mineTab(AUDITED), R.id.ll_use_and_help);
        int[] rows = {R.id.ll_instructions_image_manipulation, R.id.ll_instructions_software};
        // rows, urls and titles are parallel arrays, so each row's page must load its own Configs
        // URL and show its own title.
        String[] urls = {Configs.INSTRUCTIONS_IMAGE_MANIPULATION_URL, Configs.INSTRUCTIONS_SOFTWARE_URL};
        String[] titles = {app().getString(R.string.instructions_for_image_manipulation), app().getString(R.string.instructions_for_use_of_the_software)};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            // follow(help) takes the page this row just started, which is why each round taps
            // first and follows after.
            WebViewActivity page = (WebViewActivity) follow(help);
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.my_webview)).getLastLoadedUrl());
            assertEquals(titles[i], text(page, R.id.title_tv));
        }
    }

    @Test
    public void imageCacheSizeAndClear() throws Exception {
        // A 3 MiB file (3 × 1024 × 1024 = 3145728 bytes) is written under the app's save path and
        // then recorded as a Dcm row, so the cache is backed by both a file and a database entry.
        File cached = new File(FileUtils.SAVEPATH, "st1001/image1.raw");
        DcmDatabaseManager.deleteAllCache();    // a fresh install's empty cache (its database outlives tests here)
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        Dcm dcm = new Dcm();
        dcm.setTime(new Date());
        dcm.setRawKey("raw-1");
        dcm.setDcmSavePath(cached.getPath());
        // The int cast holds, since 3145728 is far below Integer.MAX_VALUE.
        dcm.setFileLength((int) cached.length());
        DcmDatabaseManager.insertDcm(dcm);

        SettingActivity settings = settings();
        // The expected text comes from the same platform formatter with the screen's context, so
        // the check does not depend on how the locale spells the units.
        assertEquals(Formatter.formatFileSize(settings, cached.length()), text(settings, R.id.cache_size));
        settings.findViewById(R.id.setting_clean_cache).performClick();
        // The tap only asks for confirmation; nothing is cleared until the dialog is confirmed.
        assertEquals("你确定清除所有本地缓存数据吗？", dialogText());
        confirmDialog();
        // The clearing completes only after waitForServer, so the size and the file are checked
        // after it.
        waitForServer();
        // After clearing, the shown size must equal the formatted zero, and the cached file must
        // be gone from disk.
        assertEquals(Formatter.formatFileSize(settings, 0), text(settings, R.id.cache_size));
        assertFalse(cached.exists());
        // The latest dialog is now the success notice, shown after the confirmation dialog has
        // closed.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app().getString(R.string.clean_cache_success), ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void changePassword() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_password_change).performClick();
        ModifyPsdActivity change = (ModifyPsdActivity) follow(settings);
        // Each row is old password, new password, confirmation and the expected message, in the
        // order the screen is expected to check them: blank old password, blank new password, a
        // mismatched confirmation, a new password equal to the old, a seven-letter new password
        // answered with the please_input_new_password string, an old password other than the
        // stored one, and finally the valid change.
        String[][] tries = {
                {"      ", "abc123", "abc123", "请输入旧密码"},
                {"123456", "      ", "      ", "新密码不能为空"},
                {"123456", "abc123", "abc124", "两次输入密码不一致"},
                {"123456", "123456", "123456", "新密码不能与旧密码一致"},
                {"123456", "abcdefg", "abcdefg", app().getString(R.string.please_input_new_password)},
                {"654321", "abc123", "abc123", "原密码错误"},
                {"123456", "abc123", "abc123", "密码修改成功"}};
        // Each round overwrites all three fields, so no text carries over from the round before.
        for (String[] t : tries) {
            ((EditText) change.findViewById(R.id.change_password_old_password)).setText(t[0]);
            ((EditText) change.findViewById(R.id.change_password_new_password)).setText(t[1]);
            ((EditText) change.findViewById(R.id.change_password_new_password_confirm)).setText(t[2]);
            change.findViewById(R.id.change_password_button).performClick();
            // Called on every round, including ones the screen may reject without a request, so
            // each round waits the same way before the message is read.
            waitForServer();
            assertEquals(t[3], dialogText());
            confirmDialog();
        }
        // The screen closes only after the final, successful try.
        assertTrue(change.isFinishing());
        // The server keeps the MD5 hash of the new password, not the plain text.
        assertEquals(MD5utils.getMD5("abc123"), StubServer.get().account(AUDITED).password);

        // Logging out and in again with the new password proves the server accepts it at login.
        UserShared.logout(app());
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile_et)).setText(AUDITED);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("abc123");
        login.findViewById(R.id.spb_login).performClick();
        waitForServer();
        assertTrue(follow(login) instanceof MainActivity);
    }

    @Test
    public void aboutUsFunctionIntroductionAndUpdate() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.setting_about_us).performClick();
        AboutUsActivity about = (AboutUsActivity) follow(settings);
        // The installed version is 3.0.0, as this label and the function page's title show.
        assertEquals("V3.0.0 版本", text(about, R.id.version_tv));
        about.findViewById(R.id.function_layout).performClick();
        FunctionIntroduceActivity function = (FunctionIntroduceActivity) follow(about);
        assertEquals("示例应用 3.0.0 主要更新", text(function, R.id.function_title_tv));
        assertEquals(app().getString(R.string.version_info), text(function, R.id.function_context_tv));

        // The server's version still equals the installed one at this point, so the update page
        // must hide its button.
        about.findViewById(R.id.update_layout).performClick();
        UpdateAppActivity update = (UpdateAppActivity) follow(about);
        assertEquals(View.INVISIBLE, update.findViewById(R.id.update_btn).getVisibility());

        // Raising the server's version to 3.1.0 and opening the update page again must now offer
        // the update.
        StubServer.get().setAppVersion("3.1.0");
        about.findViewById(R.id.update_layout).performClick();
        update = (UpdateAppActivity) follow(about);
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_btn).getVisibility());
        assertEquals("检查到最新版本", text(update, R.id.update_title));
        assertEquals("示例应用 V 3.1.0", text(update, R.id.update_version));
        update.findViewById(R.id.update_btn).performClick();
        // The button starts UpdateAppService rather than an activity, so the started service is
        // taken from the application shadow.
        Intent start = shadowOf((Application) app()).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), start.getComponent().getClassName());
        assertEquals("3.1.0", start.getStringExtra("version"));
        assertEquals("https://www.app-host.example/apk/app.apk", start.getStringExtra("url"));
        // clazz carries the update page's own class name.
        assertEquals(UpdateAppActivity.class.getName(), start.getStringExtra("clazz"));
    }

    @Test
    public void logout() throws Exception {
        SettingActivity settings = settings();
        // The token is read before logout so the server's record for it can still be checked
        // afterwards.
        String token = UserShared.getAccessToken(app());
        settings.findViewById(R.id.setting_quit).performClick();
        assertEquals("确认退出当前账号？", dialogText());
        confirmDialog();
        waitForServer();
        assertTrue(follow(settings) instanceof LoginActivity);
        assertFalse(UserShared.isLogin(app()));
        // A null name counts as empty, so the check only requires that no name remains stored.
        assertEquals("", UserShared.getUserInfo(app()).getName() == null ? "" : UserShared.getUserInfo(app()).getName());
        // Logout must also end the session on the server, which then has no owner for the old
        // token.
        assertNull(StubServer.get().tokenOwner(token));
    }

    @Test
    public void callCustomerService() throws Exception {
        View mine = ProfileJobsTest.mineTab(AUDITED);
        MainActivity main = (MainActivity) mine.getContext();
        mine.findViewById(R.id.ll_customer_service_center).performClick();
        // The first tap, before CALL_PHONE is granted, must request that permission.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Robolectric does not answer the request itself: the permission is granted on the shadow
        // and the result is passed to the activity by hand.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // With the permission now held, a second tap asks for confirmation with the number before
        // dialing, and the call starts only after confirming.
        mine.findViewById(R.id.ll_customer_service_center).performClick();
        assertEquals("拨打电话：4000000000", dialogText());
        confirmDialog();
        call = shadowOf(main).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
