/*
 * Checks the main screen's medical tab: its auto-turning banner and its four entries. For a
 * radiologist the entries start the study list, two web pages and the conference login. Other
 * accounts get a dialog instead of the first two, while the last two stay open. openTab resets the
 * server and logs an account in. openTabAgain builds a fresh main screen for whoever is logged in,
 * clears earlier dialogs and taps the second tab. tap presses an entry and returns the class of
 * the activity it started, or null.
 */
package cn.quaderex.feitu.medical;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.feitu.activity.pacs.WebViewActivity;
import cn.quaderex.feitu.activity.videoconference.ConferenceLoginActivity;
import cn.quaderex.view.autoview.AutoSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The medical tab (MainActivity tab "云医疗"): its banner and the four entries with their gates. */
@RunWith(RobolectricTestRunner.class)
public class MedicalTabTest {

    /**
     * The main screen, rebuilt by each call to openTabAgain.
     */
    private MainActivity main;

    /** The main screen of a logged-in doctor, the medical tab tapped. */
    private void openTab(String phone) {
        Doctor.login(phone);
        openTabAgain();
    }

    private void openTabAgain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Seeded.waitForServer();
        // Clears dialogs shown during start-up, so dialogText sees only the ones an entry tap
        // shows.
        ShadowDialog.reset();
        // The tab layout's first child holds the tab views, and index 1 is the medical tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        Seeded.idle(500);
    }

    private String tap(int entry) {
        main.findViewById(entry).performClick();
        Seeded.idle(100);
        // Reading consumes the started intent, so a later tap that starts nothing returns null
        // rather than an older screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void bannerTurnsOnlyWhileTheTabShowsAndRadiologistsOpenEveryEntry() {
        openTab("13800000001");
        AutoSwitchView banner = main.findViewById(R.id.loopswitch);
        // The banner has three pages and starts on the first.
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        // After 3100 ms the banner is on page 1. Another 6000 ms takes it through 2 and back to 0.
        Seeded.idle(3100);
        assertEquals(1, banner.getCurrentItem());
        Seeded.idle(6000);
        assertEquals(0, banner.getCurrentItem());                  // after the last page, the first again

        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0);
        tabs.getChildAt(0).performClick();                          // another tab: the banner stops
        // Seven seconds would have moved a running banner two pages, yet it stays on 0.
        Seeded.idle(7000);
        assertEquals(0, banner.getCurrentItem());

        tabs.getChildAt(1).performClick();
        Seeded.idle(500);
        assertEquals(CloudPacsStudyListActivity.class.getName(), tap(R.id.ll_cloud_pacs));
        // The diagnostic centre and hot specialist entries both open the web screen, with their
        // Configs URL in the "url" extra.
        main.findViewById(R.id.ll_diagnositc_center).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Configs.DIAGNOSTIC_CENTER_WEB_URL, web.getStringExtra("url"));
        main.findViewById(R.id.ll_hot_specialist).performClick();
        web = shadowOf(main).getNextStartedActivity();
        assertEquals(Configs.HOT_SPECIALIST_WEB_URL, web.getStringExtra("url"));
        assertEquals(ConferenceLoginActivity.class.getName(), tap(R.id.ll_consultation_center));
        // A radiologist sees no refusal dialog.
        assertNull(Doctor.dialogText());
    }

    @Test
    public void cloudPacsAndDiagnosticCentreAreRefusedToOthersWhileSpecialistsAndConsultationStayOpen() {
        // The second account's section is changed on the server before login. That is why the
        // reset comes first, and loginAgain logs in without resetting.
        StubServer.get().reset();
        StubServer.get().account("13800000002").ownSection = "内科";    // verified, but not a radiologist
        Doctor.loginAgain("13800000002");
        openTabAgain();
        // A refused entry starts nothing and shows a dialog stating the section rule.
        assertNull(tap(R.id.ll_cloud_pacs));
        assertEquals("暂无权限使用云PACS,云PACS仅限放射科医生使用", Doctor.dialogText());
        assertNull(tap(R.id.ll_diagnositc_center));
        assertEquals("暂无权限使用诊断中心,诊断中心仅限放射科医生使用", Doctor.dialogText());

        openTab("13800000004");                                     // real-name check still pending
        assertNull(tap(R.id.ll_cloud_pacs));
        assertEquals("请等待实名认证通过", Doctor.dialogText());
        assertNull(tap(R.id.ll_diagnositc_center));
        assertEquals("请等待实名认证通过", Doctor.dialogText());
        // The specialist and consultation entries stay open even while verification is pending.
        assertEquals(WebViewActivity.class.getName(), tap(R.id.ll_hot_specialist));
        assertEquals(ConferenceLoginActivity.class.getName(), tap(R.id.ll_consultation_center));
    }
}
