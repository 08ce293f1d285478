package cn.quaderex.feitu.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.view.TimerButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Shared steps of the account tests: a fresh server and login state, a seeded login, waiting for answers. */
final class Accounts {
    /** Seeded accounts (password 123456): audited, new (status 0), under review (3), refused (1). */
    static final String AUDITED = "13800000001", NEW = "13800000003", REVIEW = "13800000004", REFUSED = "13800000005";

    private Accounts() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As a new process on a device: the server reseeded, nobody logged in, no countdown running. */
    static void reset() throws Exception {
        StubServer.get().reset();
        UserShared.logout(app());
        Field ends = TimerButton.class.getDeclaredField("END_TIMES");
        ends.setAccessible(true);
        ((Map<?, ?>) ends.get(null)).clear();
    }

    /** Logs a seeded account in as LoginPresenter.save does; returns the stored profile. */
    static UserInfoBean login(String phone) {
        UserInfoBean user = EntityUtils.gson.fromJson(StubServer.get().loginJson(phone), UserInfoBean.class);
        UserShared.saveUserInfo(app(), user);
        UserShared.login(app(), user);
        return user;
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the app's network calls (on OkHttp's threads) answer and their callbacks run. */
    static void waitForServer() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            idle(50);
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitForServer();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /** The activity the given one started last, opened with its intent; null when none. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, next);
    }

    /** The text of the CommonDialog showing now, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView content = dialog.findViewById(R.id.dialog_content);
        return content == null ? null : content.getText().toString();
    }

    /** Width of the bitmap an image view shows, 0 when it shows none (placeholders are resources, not bitmaps). */
    static int shownWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The text colour a span gives a whole text, or 0 when it has none. */
    static int spanColour(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return 0;
        }
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? 0 : spans[0].getForegroundColor();
    }

    /** Presses the confirm button of the CommonDialog showing now. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        idle(10);
    }
}
