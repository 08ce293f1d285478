package cn.quaderex.feitu.ai;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.okhttp.EntityUtils;
import stubserver.StubServer;

/** Test set-up shared by the AI job tests: a logged-in seeded account and waiting for the server. */
final class AiSession {
    static final String DOCTOR = "13800000001";

    private AiSession() {
    }

    /** Logs the seeded account in as LoginPresenter.save does with the login's answer. */
    static UserInfoBean login(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoBean user = EntityUtils.gson.fromJson(StubServer.get().loginJson(phone), UserInfoBean.class);
        UserShared.saveUserInfo(app, user);
        UserShared.login(app, user);
        return user;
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

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
