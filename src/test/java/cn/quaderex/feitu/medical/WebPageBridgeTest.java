/*
 * Opens the web screen with the hot-specialist URL and calls each method of its JavaScript bridge.
 * The checks cover title and right-button changes, the JSON the page can read back, the screens
 * the page can start, and back and close handling. Every bridge call goes through js. js runs the
 * call on a separate thread, joins it, and idles the main looper so that work handed to the main
 * thread has run before the screen is read. startedNext reports the class the page started next,
 * or null.
 */
package cn.quaderex.feitu.medical;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.ApplicationFormDetailsActivity;
import cn.quaderex.feitu.activity.FilmActivity;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.StudyHistoryActivity;
import cn.quaderex.feitu.activity.pacs.AndroidToHtml;
import cn.quaderex.feitu.activity.pacs.WebViewActivity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.view.DialogActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The embedded web page as the medical tab opens it (hot specialists), and each call its JavaScript makes on the
 * bridge "AndroidApp", made as the page would: from the WebView's JavaScript thread, not the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    /**
     * The web screen under test, set by each test.
     */
    private WebViewActivity page;
    /**
     * The object registered under "AndroidApp", taken from the WebView shadow.
     */
    private AndroidToHtml bridge;

    /** Runs a bridge call on another thread, as WebView's JavaScript thread does, and returns its answer. */
    private static String js(final Call call) throws InterruptedException {
        // Carries the call's answer across threads. The join below makes the stored value visible
        // before it is read.
        final AtomicReference<String> answer = new AtomicReference<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                answer.set(call.run());
            }
        }, "JavaBridge");
        // Starting and then joining at once keeps the call synchronous for the test while it still
        // runs off the main thread.
        thread.start();
        thread.join();
        // Idles so that anything the call handed to the main thread has run before the answer is
        // returned.
        Seeded.idle(100);
        return answer.get();
    }

    /**
     * A bridge call returning the page's answer. Calls that have no answer return null.
     */
    private interface Call {
        String run();
    }

    private String startedNext() {
        // Reading consumes the intent, so each check sees only what the last call started.
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void pageLoadsWithTheBridgeAndEachBridgeCallDoesItsJob() throws Exception {
        UserInfoBean doctor = Doctor.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", Configs.HOT_SPECIALIST_WEB_URL).putExtra("title", "");
        page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.my_webview);
        ShadowWebView shadow = shadowOf(web);
        // The screen loads the given URL and turns on JavaScript and DOM storage.
        assertEquals(Configs.HOT_SPECIALIST_WEB_URL, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        bridge = (AndroidToHtml) shadow.getJavascriptInterface("AndroidApp");

        // A title set through the bridge shows in the screen's title bar.
        js(() -> { bridge.androidUpdateTitle("热门专家"); return null; });
        assertEquals("热门专家", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        TextView right = page.findViewById(R.id.right_btn);
        // The right button starts as a close button. Once the page relabels it, a tap calls the
        // page's onAppReviseBtnClick() instead.
        assertEquals("关闭", right.getText().toString());
        js(() -> { bridge.androidShowReviseBtn("编辑"); return null; });
        assertEquals("编辑", right.getText().toString());
        right.performClick();
        assertEquals("onAppReviseBtnClick()", shadow.getLastEvaluatedJavascript());

        // App info is a JSON object with the version and the logged-in token. User info carries
        // the account's name and section, and the member id is empty for this account.
        JsonObject info = new JsonParser().parse(js(() -> bridge.androidSendAppInfo())).getAsJsonObject();
        assertEquals("V3.0", info.get("version").getAsString());
        assertEquals(doctor.getToken(), info.get("token").getAsString());
        JsonObject user = new JsonParser().parse(js(() -> bridge.jsGetUserInfo())).getAsJsonObject();
        assertEquals("李明", user.get("name").getAsString());
        assertEquals("放射科", user.get("ownSection").getAsString());
        assertEquals("", js(() -> bridge.getMemberId()));

        // The JSON study passed here starts the image viewer with the series and study ids, plus a
        // SeriesEntity carrying the hospital code.
        js(() -> { bridge.androidCheckImage("{\"hospitalCode\":\"10001201\",\"hospitalName\":\"示例医学中心\",\"studyuuid\":\"st1001\","
                + "\"seriesId\":\"1\",\"seriesUuid\":\"se1001a\",\"patName\":\"王建国\",\"patGender\":\"男\"}"); return null; });
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("se1001a", viewer.getStringExtra("extra_series_uuid"));
        assertEquals("st1001", viewer.getStringExtra("extra_study_uuid"));
        assertEquals("10001201", ((SeriesEntity) viewer.getSerializableExtra("extra_study_entity")).getHospitalCode());

        // A film call with one film series starts the film screen holding that one series.
        js(() -> { bridge.jumpFilmActivity("{\"studyUuid\":\"st1001\",\"hospitalCode\":\"10001201\",\"patName\":\"王建国\","
                + "\"filmSeries\":[{\"seriesUuid\":\"fs-st1001\",\"instanceUuid\":\"fi-st1001-1\",\"rawKey\":\"fk-st1001-1\"}]}"); return null; });
        Intent film = shadowOf(page).getNextStartedActivity();
        assertEquals(FilmActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(1, ((SeriesEntity) film.getSerializableExtra(FilmActivity.SERIES_ENTITY)).getFilmSeries().size());

        // The application-form JSON is parsed into the parcel that the form screen receives.
        js(() -> { bridge.jumpApplicationForm("{\"patName\":\"王建国\",\"applyDept\":\"呼吸内科\"}"); return null; });
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(ApplicationFormDetailsActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("呼吸内科", ((ApplicationFormBean) form.getParcelableExtra("applicationForm")).getApplyDept());

        // A history of two studies opens the history screen with both of them.
        js(() -> { bridge.jumpStudyHistory("[{\"studyUuid\":\"st1001\",\"patName\":\"王建国\"},{\"studyUuid\":\"st1005\",\"patName\":\"王建国\"}]"); return null; });
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals(StudyHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(2, history.getParcelableArrayListExtra("study_history_list").size());
        js(() -> { bridge.jumpStudyHistory("[]"); return null; });                      // nothing to show: nothing opens
        assertEquals(null, startedNext());

        // goMainActivity with an empty argument starts the login screen.
        js(() -> { bridge.goMainActivity(""); return null; });
        assertEquals(LoginActivity.class.getName(), startedNext());
        // The relogin dialog screen is read from the application's shadow, not the page's, because
        // that is where it was started.
        js(() -> { bridge.androidRequestError("5"); return null; });
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("您的账户需要重新登录", relogin.getStringExtra("MESSAGE"));

        page.findViewById(R.id.back_btn).performClick();                            // back asks the page first
        assertEquals("beforeGoBack()", shadow.getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());
        js(() -> { bridge.androidGoBack(); return null; });                          // the page lets it go: no history, so the screen closes
        assertTrue(page.isFinishing());
    }

    @Test
    public void closeButtonEndsThePageOnceTheRightButtonIsReset() throws Exception {
        Doctor.login("13800000003");                                                  // any account: the hot specialists are open to all
        page = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", Configs.HOT_SPECIALIST_WEB_URL)).setup().get();
        // The bridge is fetched the same way as in the first test.
        bridge = (AndroidToHtml) shadowOf((WebView) page.findViewById(R.id.my_webview)).getJavascriptInterface("AndroidApp");
        js(() -> { bridge.androidShowReviseBtn("编辑"); return null; });
        // An empty label resets the right button to close, so a tap finishes the screen instead of
        // calling the page.
        js(() -> { bridge.androidShowReviseBtn(""); return null; });
        TextView right = page.findViewById(R.id.right_btn);
        assertEquals("关闭", right.getText().toString());
        right.performClick();
        assertTrue(page.isFinishing());
    }
}
