/*
 * Drives the cloud PACS report screen end to end under Robolectric against the stub server: each
 * test logs in, opens a study's details, taps its action button and follows the PacsReportActivity
 * that starts. The helpers work the template picker dialog. Its tabs change which ListView inside
 * fl_content is visible, and rows are found and clicked by their tv_content label. Results are
 * checked both on screen and in what StubServer recorded: status, lock holder and the saved report
 * JSON. Each submit is followed by Seeded.waitForServer before any server state or result text is
 * read.
 */
package cn.quaderex.feitu.medical;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyDetailsActivity;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Writing and auditing a cloud PACS report from the study details: lock, prefilled form, templates, e-signature, submit; refusal and leaving. */
@RunWith(RobolectricTestRunner.class)
public class WriteReportTest {

    /**
     * Returns the shown text as a String so assertions compare with plain literals; the view at
     * the id must be a TextView or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Parses the report text the stub server holds for the study into a Gson object, so single
     * fields such as finding or conclusion can be read.
     */
    private static JsonObject report(String studyUuid) {
        return new JsonParser().parse(StubServer.get().pacsReport(studyUuid)).getAsJsonObject();
    }

    /** The details' action button tapped: the report screen it starts. */
    private static PacsReportActivity operate(CloudPacsStudyDetailsActivity details) {
        details.findViewById(R.id.rl_write_report).performClick();
        return Doctor.next(details, PacsReportActivity.class);
    }

    /** Opens the template picker, picks the tab, the first-level group and adds the template of the second level. */
    private static void addTemplate(PacsReportActivity report, int tab, String group, String template) {
        report.findViewById(R.id.bt_report_template).performClick();
        // The picker is whichever dialog was shown last, so this lookup must come right after the
        // template button's click.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(tab).performClick();
        Seeded.idle(100);
        ListView level = shown(picker);
        // performItemClick calls the list's item click listener with the row view, its adapter
        // position and an id, here always 0.
        level.performItemClick(rowOf(level, group), indexOf(level, group), 0);
        Seeded.idle(100);
        // The group click changes which level is visible, so the visible ListView is looked up
        // again rather than reused.
        level = shown(picker);
        // The add button inside the template's row is clicked, not the row itself; the picker must
        // then be closed, as the assertion below checks.
        rowOf(level, template).findViewById(R.id.bt_add).performClick();
        Seeded.idle(100);
        assertFalse(picker.isShowing());
    }

    /**
     * Returns the first visible child of fl_content as a ListView; each picker level is a child
     * there. If none is visible, the test fails instead of receiving null.
     */
    private static ListView shown(Dialog picker) {
        android.view.ViewGroup lists = picker.findViewById(R.id.fl_content);
        for (int i = 0; i < lists.getChildCount(); i++) {
            if (lists.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ListView) lists.getChildAt(i);
            }
        }
        throw new AssertionError("no level shown");
    }

    /**
     * Asks the adapter for a fresh view of each position and compares its tv_content text exactly,
     * skipping rows without that label. Because it works on adapter positions rather than laid-out
     * children, rows scrolled out of sight are found too. A missing name fails the test.
     */
    private static int indexOf(ListView level, String name) {
        for (int i = 0; i < level.getAdapter().getCount(); i++) {
            View row = level.getAdapter().getView(i, null, level);
            TextView label = row.findViewById(R.id.tv_content);
            if (label != null && label.getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The row of a template as the list shows it. */
    private static View rowOf(ListView level, String name) {
        // Builds a new row view for the name's position with a null convertView, so it is not the
        // child currently attached to the list.
        return level.getAdapter().getView(indexOf(level, name), null, level);
    }

    @Test
    public void writeTakesTheLockFillsTheFormAddsTemplatesAndSubmits() {
        Doctor.login("13800000001");
        CloudPacsStudyDetailsActivity details = Doctor.details("st1001");
        PacsReportActivity report = operate(details);
        // Opening the report screen already changes the server: status 1 and lock holder u1001 are
        // expected before anything is typed.
        assertEquals(1, StubServer.get().pacsStatus("st1001"));
        assertEquals("u1001", StubServer.get().lockHolder("st1001"));
        assertEquals("写报告", text(report, R.id.title_tv));
        assertEquals("王建国", text(report, R.id.et_pat_name));
        assertEquals("男", text(report, R.id.et_pat_gender));
        assertEquals("56岁", text(report, R.id.et_pat_age));
        assertEquals("CT", text(report, R.id.tv_modality));
        assertEquals("A1001", text(report, R.id.et_study_num));
        assertEquals("胸部", text(report, R.id.et_check_part));
        assertEquals(View.GONE, report.findViewById(R.id.rl_progress).getVisibility());
        // Before submitting, the report e-signature image is shown and the doctor-name text is
        // hidden.
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_report_esignature).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.tv_report_doctor_name).getVisibility());

        // Templates from the public, custom and hospital tabs are added in this order. The
        // expected finding and conclusion below are the three templates' texts joined in that same
        // order with no separator.
        addTemplate(report, R.id.tv_public_template, "CT", "胸部CT平扫（正常）");
        addTemplate(report, R.id.tv_custom_template, "我的常用", "肺结节随访");
        addTemplate(report, R.id.tv_hospital_template, "示例医学中心模板", "腹部CT平扫（正常）");
        String finding = "胸廓对称，气管居中。双肺纹理清晰，未见明确实质性病变。纵隔内未见肿大淋巴结。心影大小形态正常。双侧胸腔未见积液。"
                + "右肺上叶见一小结节，边界清楚，较前片大小未见明显变化。"
                + "肝脏大小形态正常，密度均匀。胆囊不大，胰腺、脾脏及双肾未见异常。";
        String conclusion = "胸部CT平扫未见明显异常。右肺上叶小结节，建议12个月后复查。腹部CT平扫未见明显异常。";
        assertEquals(finding, text(report, R.id.et_finding));
        assertEquals(conclusion, text(report, R.id.et_conclusion));

        // Submit, then wait for the server, so the status, saved report and result texts are read
        // after the request.
        report.findViewById(R.id.bt_submit).performClick();
        Seeded.waitForServer();
        assertEquals(2, StubServer.get().pacsStatus("st1001"));
        JsonObject saved = report("st1001");
        assertEquals(finding, saved.get("finding").getAsString());
        assertEquals(conclusion, saved.get("conclusion").getAsString());
        assertEquals("胸部", saved.get("studyBodyPart").getAsString());
        // The saved signature is es- followed by the same user id that held the lock.
        assertEquals("es-u1001", saved.get("rptESignature").getAsString());
        assertEquals("提交成功", text(report, R.id.tv_result));
        assertEquals("报告提交成功", text(report, R.id.tv_result_reason));
        assertEquals("审核报告", text(report, R.id.bt_action));
        assertEquals("审核报告", text(details, R.id.tv_bt_name));             // the details follow the new status
        // The list fragment's RecyclerView is idled first so its first row shows the study's new
        // status text.
        android.support.v7.widget.RecyclerView rows = Doctor.list.findViewById(R.id.fragment_list_view);
        Seeded.idle(100);
        assertEquals("已报告", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pacs_status)).getText().toString());
    }

    @Test
    public void templatePickerShownAgainHighlightsOnlyThePublicTab() {
        Doctor.login("13800000001");
        PacsReportActivity report = operate(Doctor.details("st1001"));
        // The custom tab is chosen and the dialog is closed with back, without adding any
        // template.
        report.findViewById(R.id.bt_report_template).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_custom_template).performClick();
        Seeded.idle(100);
        picker.onBackPressed();                                                 // closed without a choice
        assertFalse(picker.isShowing());

        // The same dialog object is shown again, since the earlier picker reference is the one
        // checked for isShowing.
        report.findViewById(R.id.bt_report_template).performClick();
        Seeded.idle(100);
        assertTrue(picker.isShowing());
        indexOf(shown(picker), "CT");                                           // the public groups
        // The highlight is read as the tab's text color compared with text_used_color. Public must
        // match it and custom must not, so the custom tab picked before closing is not carried
        // over.
        int highlighted = report.getResources().getColor(R.color.text_used_color);
        assertEquals(highlighted, ((TextView) picker.findViewById(R.id.tv_public_template)).getCurrentTextColor());
        assertFalse(highlighted == ((TextView) picker.findViewById(R.id.tv_custom_template)).getCurrentTextColor());
    }

    @Test
    public void auditSignsAnotherDoctorsLockIsRefusedAndLeavingUnlocks() {
        Doctor.login("13800000001");
        CloudPacsStudyDetailsActivity details = Doctor.details("st1003");       // written by 赵丽
        PacsReportActivity report = operate(details);
        // Once the audit screen for this study is open, status 3 is expected and the title reads
        // as an audit.
        assertEquals(3, StubServer.get().pacsStatus("st1003"));
        assertEquals("审核报告", text(report, R.id.title_tv));
        assertEquals("心肺膈未见明显异常。", text(report, R.id.et_conclusion));
        // The audit e-signature image is visible and the audit doctor-name text is hidden.
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_audit_esignature).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.tv_audit_doctor_name).getVisibility());
        ((TextView) report.findViewById(R.id.et_conclusion)).setText("心肺膈未见明显异常，建议随访。");
        // The edited conclusion is submitted. Status 4 and the server's conclusion field confirm
        // the edit, and adtESignature carries this user's es-u1001.
        report.findViewById(R.id.bt_submit).performClick();
        Seeded.waitForServer();
        assertEquals(4, StubServer.get().pacsStatus("st1003"));
        assertEquals("心肺膈未见明显异常，建议随访。", report("st1003").get("conclusion").getAsString());
        assertEquals("es-u1001", report("st1003").get("adtESignature").getAsString());
        assertEquals("审核提交成功", text(report, R.id.tv_result_reason));
        assertEquals("查看报告", text(details, R.id.tv_bt_name));

        details = Doctor.details("st1002");                                     // being written by 赵丽
        report = operate(details);
        // Opening a study locked by another user shows this refusal dialog, and the progress
        // overlay must still be hidden.
        assertEquals("非医生本人不能进行操作", Doctor.dialogText());
        assertEquals(View.GONE, report.findViewById(R.id.rl_progress).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        report.findViewById(R.id.bt_submit).performClick();                    // with no report to submit
        Seeded.waitForServer();
        // The refused submit fails and leaves both the status and the other user's lock u1002
        // unchanged.
        assertEquals("提交失败", Doctor.dialogText());
        assertEquals(1, StubServer.get().pacsStatus("st1002"));
        assertEquals("u1002", StubServer.get().lockHolder("st1002"));

        details = Doctor.details("st1101");
        details.findViewById(R.id.rl_write_report).performClick();
        // The activity is built by hand from the intent the details screen started, so the test
        // holds the real instance and can pass its result back.
        Intent request = shadowOf(details).getNextStartedActivity();
        report = org.robolectric.Robolectric.buildActivity(PacsReportActivity.class, request).setup().get();
        Seeded.waitForServer();
        assertEquals(1, StubServer.get().pacsStatus("st1101"));
        report.onBackPressed();                                                 // back without submitting
        assertTrue(report.isFinishing());
        // The report's result code and intent are handed to the details screen explicitly through
        // receiveResult.
        shadowOf(details).receiveResult(request, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        Seeded.waitForServer();
        details.onBackPressed();
        assertEquals("离开当前页面，则放弃报告修改", Doctor.dialogText());
        // Confirming with the dialog's submit button is what lets the details screen finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Seeded.waitForServer();
        assertTrue(details.isFinishing());
        // After leaving, status 0 and an empty lock holder are expected for this study.
        assertEquals(0, StubServer.get().pacsStatus("st1101"));
        assertEquals("", StubServer.get().lockHolder("st1101"));
    }
}
