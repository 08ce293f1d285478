/*
 * Tests the cloud PACS study details screen against the data StubServer seeds, reading the
 * screen's views, the intents it starts and the server's lock state through StubServer's
 * pacsStatus and lockHolder. Each test logs in through Doctor and opens a details activity for one
 * seeded study uuid. The unlock test depends on its order: a refused unlock under the first
 * account, a granted one after loginAgain with the second, then an unlock from the audit stage.
 * The last test resets the server between opening the worklist and tapping a row, so the details
 * screen's own request meets a token the server no longer knows.
 */
package cn.quaderex.feitu.medical;

import cn.quaderex.base.Configs;
import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.ApplicationFormDetailsActivity;
import cn.quaderex.feitu.activity.ReportActivity;
import cn.quaderex.feitu.activity.StudyHistoryActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyDetailsActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.view.DialogActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Cloud PACS study details, opened from a worklist row: steps, header, lists, form and history, the action by status, unlocking. */
@RunWith(RobolectricTestRunner.class)
public class CloudPacsDetailsTest {

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(CloudPacsStudyDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** How many status steps show as done (their labels drawn in the done colour). */
    private static int doneSteps(CloudPacsStudyDetailsActivity a) {
        // The second child of the status scroller is read as the row of step labels, so a layout
        // that moves or wraps that row breaks the cast or the count.
        ViewGroup labels = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hsv_pacs_status)).getChildAt(1);
        int done = 0;
        for (int i = 0; i < labels.getChildCount(); i++) {
            // The colour must match opaque 0xFF333333 exactly; for example, five labels in that
            // colour and none in any other give 5.
            done += ((TextView) labels.getChildAt(i)).getCurrentTextColor() == 0xFF333333 ? 1 : 0;
        }
        return done;
    }

    @Test
    public void detailsShowTheStudyItsReportsSeriesFilmsFormAndHistory() {
        Doctor.login("13800000001");
        CloudPacsStudyDetailsActivity d = Doctor.details("st1005");          // audited
        assertEquals(5, doneSteps(d));
        assertEquals("王建国", text(d, R.id.tv_patient_name));
        assertEquals("男/56岁", text(d, R.id.tv_patient_age_and_gender));
        assertEquals("CT", text(d, R.id.tv_modality));
        assertEquals("示例医学中心", text(d, R.id.tv_hospital));
        assertEquals("P100001", text(d, R.id.tv_patient_no));
        assertEquals("A1005", text(d, R.id.tv_study_num));
        assertEquals("共2份", text(d, R.id.report_size));                     // the cloud report and the hospital's
        // Two spaces separate the series count from the image count, and assertEquals needs the
        // exact string.
        assertEquals("1序列  共6张", text(d, R.id.image_size));
        assertEquals(View.VISIBLE, d.findViewById(R.id.film_layout).getVisibility());
        assertEquals("查看报告", text(d, R.id.tv_bt_name));
        assertFalse(d.findViewById(R.id.view_unlock_report).isEnabled());

        ListView series = d.findViewById(R.id.image_lv);
        // A row view built by the adapter is passed straight to performItemClick, which fires the
        // list's item listener for position 0 without any layout.
        series.performItemClick(series.getAdapter().getView(0, null, series), 0, 0);
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after that point.
        Intent viewer = shadowOf(d).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("se1005a", viewer.getStringExtra("extra_series_uuid"));
        assertEquals("S1005", viewer.getStringExtra("extra_study_id"));
        ListView reports = d.findViewById(R.id.report_lv);
        reports.performItemClick(reports.getAdapter().getView(0, null, reports), 0, 0);
        Intent report = shadowOf(d).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report row carries a ReportSeriesBean as a Serializable extra, and its series uuid
        // is built from the study uuid.
        assertEquals("rs-st1005", ((SeriesEntity.ReportSeriesBean) report.getSerializableExtra("extra_series_entity")).getSeriesUuid());

        d.findViewById(R.id.bt_application_form).performClick();
        Intent form = shadowOf(d).getNextStartedActivity();
        assertEquals(ApplicationFormDetailsActivity.class.getName(), form.getComponent().getClassName());
        // The form is passed as a Parcelable under the key "applicationForm", not as the
        // SeriesEntity.
        ApplicationFormBean bean = form.getParcelableExtra("applicationForm");
        assertEquals("头颅", bean.getStudyBodyPart());
        d.findViewById(R.id.bt_study_history).performClick();
        Intent history = shadowOf(d).getNextStartedActivity();
        assertEquals(StudyHistoryActivity.class.getName(), history.getComponent().getClassName());
        ArrayList<StudyHistoryBean> studies = history.getParcelableArrayListExtra("study_history_list");
        assertEquals(3, studies.size());                                     // the three studies of this ID card
    }

    @Test
    public void actionFollowsTheStatusAndOnlyTheLockHolderUnlocks() {
        Doctor.login("13800000001");
        CloudPacsStudyDetailsActivity d = Doctor.details("st1001");
        // The study that has no report yet shows only the first step as done, and its unlock
        // control is disabled.
        assertEquals(1, doneSteps(d));
        assertEquals("写报告", text(d, R.id.tv_bt_name));
        assertFalse(d.findViewById(R.id.view_unlock_report).isEnabled());
        d = Doctor.details("st1003");
        assertEquals("审核报告", text(d, R.id.tv_bt_name));

        d = Doctor.details("st1002");                                        // being written by 赵丽 (u1002)
        assertEquals(2, doneSteps(d));
        assertEquals("写报告", text(d, R.id.tv_bt_name));
        // The click goes to the control whatever its enabled state, so the server's answer decides
        // the outcome here.
        d.findViewById(R.id.view_unlock_report).performClick();
        Seeded.waitForServer();
        assertEquals("非医生本人不能进行操作!", Doctor.dialogText());
        // A refused unlock leaves the server as it was: status 1 and u1002 as the lock holder.
        assertEquals(1, StubServer.get().pacsStatus("st1002"));
        assertEquals("u1002", StubServer.get().lockHolder("st1002"));

        // After login under the second account, the same unlock succeeds: status drops from 1 to
        // 0, the holder becomes an empty string and the screen redraws with one done step.
        Doctor.loginAgain("13800000002");
        d = Doctor.details("st1002");
        d.findViewById(R.id.view_unlock_report).performClick();
        Seeded.waitForServer();
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.get().pacsStatus("st1002"));
        assertEquals("", StubServer.get().lockHolder("st1002"));
        assertEquals(1, doneSteps(d));
        assertFalse(d.findViewById(R.id.view_unlock_report).isEnabled());

        d = Doctor.details("st1004");                                        // being audited by 赵丽
        assertEquals(4, doneSteps(d));
        // At the audit stage the unlock control is enabled; the unlock moves status 4 back to 2,
        // so the action reads 审核报告 and the done steps fall from 4 to 3.
        assertTrue(d.findViewById(R.id.view_unlock_report).isEnabled());
        d.findViewById(R.id.view_unlock_report).performClick();
        Seeded.waitForServer();
        assertEquals(2, StubServer.get().pacsStatus("st1004"));
        assertEquals("审核报告", text(d, R.id.tv_bt_name));
        assertEquals(3, doneSteps(d));
    }

    @Test
    public void aLocalizerSeriesServedAsJsonHasItsImageFetched() {
        Configs.BASE_URL_STATE = 0;                                          // no shared study scanned in this process
        Doctor.login("13800000001");
        // The request count is taken before the screen opens, so the sublist below holds only the
        // requests this details screen made.
        int sent = StubServer.get().requests().size();
        Doctor.details("st1001");                                            // its second series is a localizer
        Seeded.waitForServer();
        List<String> asked = StubServer.get().requests().subList(sent, StubServer.get().requests().size());
        assertEquals(2, Collections.frequency(asked, "series/image/se1001b"));  // the series list, then the localizer's
    }

    @Test
    public void aTokenTheServerNoLongerKnowsAsksToLogInAgain() {
        Doctor.login("13800000001");
        CloudPacsStudyListActivity list = Doctor.worklist();
        StubServer.get().reset();                                            // the server forgot every login
        RecyclerView rows = list.findViewById(R.id.fragment_list_view);
        // The row is tapped in the list, not opened through Doctor.details, so the details screen
        // starts with the data the worklist row passes in its intent.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        CloudPacsStudyDetailsActivity d = Doctor.next(list, CloudPacsStudyDetailsActivity.class);
        // The re-login dialog is read from the application's started activities, not from the
        // details activity's.
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals("您的账户需要重新登录", relogin.getStringExtra("MESSAGE"));
        assertEquals("王建国", text(d, R.id.tv_patient_name));              // the screen stays as the worklist gave it
    }
}
