package cn.quaderex.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.concurrent.TimeUnit;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Shared set-up of the job tests: a seeded account logged in as LoginPresenter.save does, waiting for the server, and the wheel pickers' pop-ups. */
public final class Seeded {
    private Seeded() {
    }

    public static UserInfoBean login(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        UserInfoBean user = EntityUtils.gson.fromJson(StubServer.get().loginJson(phone), UserInfoBean.class);
        UserShared.saveUserInfo(app, user);
        UserShared.login(app, user);
        return user;
    }

    /** Lets the app's network calls answer and their callbacks run on the main looper. */
    public static void waitForServer() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            idle(50);
        }
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The content of the pop-up window showing now, measured and laid out as on a phone. */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    /** Drags the wheel by whole rows (it shows five) and lets go. */
    public static void roll(WheelView wheel, int item) {
        int rowHeight = wheel.getHeight() / 5;
        float from = wheel.getHeight() / 2f, to = from - (item - wheel.getCurrentItem()) * rowHeight;
        long down = SystemClock.uptimeMillis();
        touch(wheel, down, down, MotionEvent.ACTION_DOWN, from);
        touch(wheel, down, down + 500, MotionEvent.ACTION_MOVE, to);
        touch(wheel, down, down + 1000, MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, wheel.getCurrentItem());
    }

    private static void touch(View view, long down, long at, int action, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
