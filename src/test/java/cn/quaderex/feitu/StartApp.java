/*
 * Boots the app under Robolectric and walks it screen by screen: start resolves the launcher
 * activity, then loops act and getNextStartedActivity until nothing new starts or eight screens
 * have been shown. Every open and every act on the guide or login screen calls show, which shares
 * the screens counter. That counter numbers the screenshot files and ends the walk.
 */
package cn.quaderex.feitu;

import static cn.quaderex.base.Seeded.idle;
import static cn.quaderex.base.Seeded.waitForServer;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the program: the stand-in server, then the launcher activity that the manifest declares, under
 * Robolectric. It follows each started activity, acting as a first-time user (the guide's pages, the
 * login with the seeded account 13800000001 / 123456), and for each screen prints its class, title and
 * visible texts and writes a screenshot to target/screens/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")     // the density the app's art is drawn for
public class StartApp {
    /**
     * Counts calls to show, not activities: the guide and login screens are shown once when opened
     * and again inside act, so they use two of the eight.
     */
    private int screens;

    @BeforeClass
    public static void startServer() {
        // Started before the launcher activity is built, so the app finds the server already
        // running; the printed value is whatever StubServer.start returns.
        System.out.println("server: " + StubServer.start());
    }

    @Test
    public void start() throws Exception {
        // The package restriction makes resolveActivity pick this app's launcher entry rather than
        // another app's.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // The launcher intent has no component, so the class to build comes from the resolved
        // ResolveInfo instead.
        Activity activity = open(launcher, info.activityInfo.name);
        while (activity != null && screens < 8) {
            act(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The loop ends as soon as the current screen starts nothing, because activity becomes
            // null.
            activity = next == null ? null : open(next, next.getComponent().getClassName());
        }
    }

    /** What a first-time user does on each screen before the next one starts. */
    private void act(Activity activity) {
        ViewPager guide = activity.findViewById(R.id.vp_guide);
        if (guide != null) {
            // Jumps straight to the last guide page without animation, so the enter button is on
            // screen for the screenshot and the click.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            idle(100);
            show(activity);
            // Clicked after show, so the screenshot records the last guide page before the next
            // activity starts.
            activity.findViewById(R.id.btn_enter_main).performClick();
        } else if (activity.findViewById(R.id.spb_login) != null) {
            ((EditText) activity.findViewById(R.id.login_mobile_et)).setText("13800000001");
            ((EditText) activity.findViewById(R.id.login_password_et)).setText("123456");
            show(activity);
            activity.findViewById(R.id.spb_login).performClick();
            // Lets the login request answer and its callback start the next activity before start
            // looks for it.
            waitForServer();
        } else {
            // Other screens only get main-looper time, so any delayed start they post can run.
            idle(1500);
        }
    }

    private Activity open(Intent intent, String className) throws Exception {
        Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume; idling and waiting afterwards
        // lets its first requests and posted work finish before the screenshot.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        waitForServer();
        show(activity);
        return activity;
    }

    private void show(Activity activity) {
        // Incremented first, so numbering starts at 1 and the file names sort in order: the third
        // screen is written as 03-<simple class name>.png.
        screens++;
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== screen " + screens + ": " + activity.getClass().getName() + " | title: " + activity.getTitle());
        System.out.println("   texts: " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", screens, activity.getClass().getSimpleName()));
        // A decor view that has not been laid out reports 0, and createBitmap needs positive
        // sizes, so 480 x 800 is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write is only printed, so the walk goes on to the next screen.
            System.out.println("   screenshot failed: " + e);
        }
        System.out.println("   screenshot: " + png.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is hidden or fully off screen is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out; each other text is added in brackets, in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
