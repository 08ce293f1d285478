package cn.quaderex.base;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.okhttp.EntityUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Shared set-up of the job tests: a seeded account logged in as LoginPresenter.save does, and waiting for the server. */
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
}
