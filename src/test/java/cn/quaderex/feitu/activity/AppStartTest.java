package cn.quaderex.feitu.activity;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.user.UserShared;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * App start: the launcher that the manifest declares shows the guide on a first run, after its delay,
 * and the guide leads to the login; a later start goes to the main screen, which sends a start without
 * a stored login on to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Activity launch() throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Launches the app and returns what the splash screen starts after its delay (the splash finishes). */
    static Intent launchAndWait() throws ClassNotFoundException {
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Before
    public void freshStart() {
        StubServer.get().reset();
        UserShared.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunShowsTheGuideAfterTheSplash() throws Exception {
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The guide: three pages, the enter button only on the last, and it leads to the login.
        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.btn_enter_main);
        assertEquals(3, pages.getAdapter().getCount());
        assertFalse(enter.isShown());
        pages.setCurrentItem(1);
        assertFalse(enter.isShown());
        pages.setCurrentItem(2);
        assertTrue(enter.isShown());
        pages.setCurrentItem(1);
        assertFalse(enter.isShown());
        pages.setCurrentItem(2);
        enter.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartWithAStoredLoginOpensTheMainScreen() throws Exception {
        launchAndWait();                                                 // the first run, seen above
        Seeded.login("13800000001");

        Intent next = launchAndWait();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Seeded.waitForServer();
        assertFalse(main.isFinishing());
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tablayout)).getTabCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Without a stored login the main screen hands over to the login screen.
        UserShared.logout(main);
        Activity again = Robolectric.buildActivity(MainActivity.class, launchAndWait()).setup().get();
        assertTrue(again.isFinishing());
        Intent login = shadowOf(again).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
