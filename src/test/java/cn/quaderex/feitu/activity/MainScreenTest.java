/*
 * Opens MainActivity under Robolectric as a later start does, with a plain intent and a seeded
 * account already logged in, then waits for the stub server's replies. The tab test taps each tab
 * and checks that exactly one pager page fills the screen; because the pager's smooth scroll
 * advances only while drawn, showFrames draws a second of frames first. Other tests set the stub
 * server's app version before opening the screen to steer the update dialog, use unverified or
 * rejected accounts for the real-name reminder, or dispatch back presses. Every test starts from a
 * reset server, a logged-out user and an empty record of dialogs, so the dialogs seen come from
 * that test alone.
 */
package cn.quaderex.feitu.activity;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Process;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.RealNameOneActivity;
import cn.quaderex.feitu.fragment.CloudAIFragment;
import cn.quaderex.feitu.fragment.CloudFilmFragment;
import cn.quaderex.feitu.fragment.ImageListFragment;
import cn.quaderex.feitu.fragment.MedicalFragment;
import cn.quaderex.feitu.fragment.PersonFragment;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.view.CommonDialog;
import cn.quaderex.view.UpdateDialogue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The main screen as a later start opens it (SplashActivity starts MainActivity with no extras) for a
 * logged-in account: the five tabs, the update check, the real-name reminder and the double-back exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        StubServer.get().reset();
        UserShared.logout(app);
        ShadowDialog.reset();
    }

    /**
     * Logs in the seeded phone before the activity is built, since the screen reads the stored
     * login when it starts, and waits for the stub server so that replies such as the update check
     * and the real-name status have arrived.
     */
    private MainActivity openMain(String phone) {
        Seeded.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Seeded.waitForServer();
        return main;
    }

    @Test
    public void mainScreenShowsTheFragmentOfEachTab() {
        MainActivity main = openMain("13800000001");
        TabLayout tabs = main.findViewById(R.id.tablayout);
        String[] titles = {"云影像", "云医疗", "云胶片", "云AI", "我的"};
        Class<?>[] pages = {ImageListFragment.class, MedicalFragment.class, CloudFilmFragment.class,
                CloudAIFragment.class, PersonFragment.class};
        assertEquals(5, tabs.getTabCount());
        // The order differs from 0 to 4, so every tap moves the pager, across both neighbouring
        // and distant pages, and the last tap returns to the first tab.
        for (int i : new int[] {3, 1, 4, 2, 0}) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            ((View) tab.getCustomView().getParent()).performClick();
            showFrames(main);
            assertEquals(titles[i], ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).getText().toString());
            assertTrue(tab.isSelected());
            // The page on screen, not just the selected tab, must belong to the tab's fragment
            // class.
            assertEquals(pages[i], shownFragment(main).getClass());
        }
        assertEquals(0, ShadowDialog.getShownDialogs().size());                 // audited account: no reminder
    }

    /**
     * Robolectric does not draw the window, and a pager's smooth scroll advances only while it is
     * drawn, as on a device at each display frame: draw the frames of one second.
     */
    private static void showFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out; a width
        // or height of zero makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each come to 960 ms, about one second.
        for (int frame = 0; frame < 60; frame++) {
            root.draw(canvas);
            Seeded.idle(16);
        }
    }

    /** The one page of the main pager that is on screen. */
    private static Fragment shownFragment(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            Rect onScreen = new Rect();
            // A page counts as shown only if it is a direct child of the pager and visible across
            // the pager's full width; while a scroll is still running, two pages are each partly
            // visible, so neither counts and the assertion below fails.
            if (view != null && view.getParent() == pager && view.getGlobalVisibleRect(onScreen)
                    && onScreen.width() == pager.getWidth()) {
                assertNull("two pages on screen", shown);
                shown = fragment;
            }
        }
        assertNotNull("no page on screen", shown);
        return shown;
    }

    @Test
    public void newerServerVersionOffersTheUpdate() {
        StubServer.get().setAppVersion("3.0.1");                                // installed: 3.0.0
        MainActivity main = openMain("13800000001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialogue);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        // A patch-level rise (3.0.0 to 3.0.1) gives a cancellable dialog with a visible cancel
        // button.
        assertTrue(dialog.findViewById(R.id.bt_update_cancel).isShown());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_version)).getText().toString().contains("3.0.1"));

        // Confirming closes the dialog and starts the download service with the server's version.
        dialog.findViewById(R.id.bt_update_confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), download.getComponent().getClassName());
        assertEquals("3.0.1", download.getStringExtra("version"));
    }

    @Test
    public void newerMajorOrMinorForcesTheUpdateAndAnEqualVersionShowsNothing() {
        for (String version : new String[] {"3.1.0", "4.0.0"}) {
            // Cleared on each round, so the latest dialog belongs to this version's run.
            ShadowDialog.reset();
            StubServer.get().setAppVersion(version);
            openMain("13800000001");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(version, dialog instanceof UpdateDialogue && dialog.isShowing());
            assertFalse(version, shadowOf(dialog).isCancelable());
            assertFalse(version, dialog.findViewById(R.id.bt_update_cancel).isShown());
            // A minor or major rise makes the dialog not cancellable: the back key leaves it
            // showing and no cancel button is shown.
            dialog.onBackPressed();
            assertTrue(version, dialog.isShowing());
        }
        ShadowDialog.reset();
        // With the server on the installed version, no dialog at all is shown.
        StubServer.get().setAppVersion("3.0.0");
        openMain("13800000001");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unverifiedAccountIsRemindedOfTheRealNameCheck() {
        MainActivity main = openMain("13800000003");                            // status 0: never submitted
        CommonDialog reminder = reminder();
        assertTrue(text(reminder).contains("未提交实名认证"));
        reminder.findViewById(R.id.submit).performClick();
        Intent realName = shadowOf(main).getNextStartedActivity();
        assertNotNull(realName);
        // Resolving the intent through the package manager checks which activity it reaches,
        // whether or not it names that class directly.
        assertEquals(RealNameOneActivity.class.getName(),
                app.getPackageManager().resolveActivity(realName, 0).activityInfo.name);

        // Logging out and clearing the dialogs first means the second account's reminder is the
        // only dialog that reminder() sees.
        UserShared.logout(app);
        ShadowDialog.reset();
        openMain("13800000005");                                                // status 1: rejected
        assertTrue(text(reminder()).contains("未通过审核"));
    }

    /**
     * Requires exactly one shown dialog, still showing, and returns it as the reminder.
     */
    private static CommonDialog reminder() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShowing());
        return (CommonDialog) shown.get(0);
    }

    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExit() {
        MainActivity main = openMain("13800000001");
        // The first press only shows the prompt toast and leaves the screen open.
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press comes at once, well inside the window, so the screen finishes and the
        // process is killed.
        pressBack(main);
        assertTrue(main.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void pressBack(Activity activity) {
        // Sends both halves of a key press, down then up, as the hardware back key does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
