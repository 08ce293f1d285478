/*
 * Follows a radiologist from a study's details to its audited report and through one modification.
 * The report list dialog has before-audit and after-audit tabs, and a row of the after list opens
 * the report screen. The test checks the report fields, and that both signature images show in
 * place of the doctor names. Pressing the right button then switches to edit mode and takes the
 * server lock. Submitting saves the new conclusion, leaves the study at status 5 on the stub
 * server and returns to the read view.
 */
package cn.quaderex.feitu.medical;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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

/** Reading an audited cloud PACS report from the study details' report list, and modifying it with "修改". */
@RunWith(RobolectricTestRunner.class)
public class ReadReportTest {

    /**
     * Reads a TextView's text by id from any activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void auditedReportShowsItsFieldsAndBothSignaturesAndIsModified() {
        Doctor.login("13800000001");
        CloudPacsStudyDetailsActivity details = Doctor.details("st1005");      // written by 李明, audited by 赵丽
        // The write-report row opens a dialog listing the study's reports, not a new screen.
        details.findViewById(R.id.rl_write_report).performClick();
        Seeded.idle(200);
        Dialog reports = ShadowDialog.getLatestDialog();
        TabLayout tabs = reports.findViewById(R.id.tl_title);
        assertEquals("审核前", tabs.getTabAt(0).getText().toString());
        assertEquals("审核后", tabs.getTabAt(1).getText().toString());
        ViewPager pages = reports.findViewById(R.id.vp_report_list);
        // The two lists are found by tags equal to their tab titles, and each holds one report.
        ListView before = pages.findViewWithTag("审核前");
        ListView after = pages.findViewWithTag("审核后");
        assertEquals(1, before.getAdapter().getCount());
        assertEquals(1, after.getAdapter().getCount());
        // Builds the first row from the adapter itself, then sends it as an item click at position
        // 0.
        View row = after.getAdapter().getView(0, null, after);
        assertEquals("头颅", ((TextView) row.findViewById(R.id.patient_info_series_list_description)).getText().toString());
        after.performItemClick(row, 0, 0);

        // Doctor.next fails unless the report screen is what started, then builds it and waits for
        // its server calls.
        PacsReportActivity report = Doctor.next(details, PacsReportActivity.class);
        assertEquals("云PACS报告", text(report, R.id.title_tv));
        assertEquals("王建国", text(report, R.id.tv_pat_name));
        assertEquals("男 / 56岁", text(report, R.id.tv_pat_age));
        assertEquals("CT", text(report, R.id.tv_modality));
        assertEquals("A1005", text(report, R.id.tv_study_num));
        assertEquals("头颅", text(report, R.id.tv_check_part));
        assertEquals("头颅CT平扫未见明显异常。", text(report, R.id.tv_conclusion));
        // The finding and the two times are only checked as non-empty.
        assertFalse(text(report, R.id.tv_finding).isEmpty());
        assertFalse(text(report, R.id.tv_report_time).isEmpty());
        assertFalse(text(report, R.id.tv_audit_time).isEmpty());
        // Both signature images are visible and both doctor-name texts are hidden.
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_report_esignature).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.tv_report_doctor_name).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_audit_esignature).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.tv_audit_doctor_name).getVisibility());

        TextView modify = report.findViewById(R.id.right_btn);
        assertEquals(View.VISIBLE, modify.getVisibility());
        assertEquals("修改", modify.getText().toString());
        // After the modify call the title changes, and the stub server records u1001 as holder of
        // the study's lock.
        modify.performClick();
        Seeded.waitForServer();
        assertEquals("修改", text(report, R.id.title_tv));
        assertEquals("u1001", StubServer.get().lockHolder("st1005"));
        // The edit field starts with the saved conclusion.
        assertEquals("头颅CT平扫未见明显异常。", text(report, R.id.et_conclusion));
        ((TextView) report.findViewById(R.id.et_conclusion)).setText("头颅CT平扫未见明显异常，建议随访。");
        report.findViewById(R.id.bt_submit).performClick();
        Seeded.waitForServer();
        // The stub server now holds status 5 for the study, and the saved report JSON carries the
        // new conclusion.
        assertEquals(5, StubServer.get().pacsStatus("st1005"));
        JsonObject saved = new JsonParser().parse(StubServer.get().pacsReport("st1005")).getAsJsonObject();
        assertEquals("头颅CT平扫未见明显异常，建议随访。", saved.get("conclusion").getAsString());
        assertEquals("修改成功", Doctor.dialogText());
        assertEquals(View.VISIBLE, report.findViewById(R.id.tv_conclusion).getVisibility());   // back on the read screen
    }
}
