/*
 * Drives the cloud-film tab through QR scans and the scan history under Robolectric, against the
 * stub server. Before each test a fresh process is set up, the doctor logs in, MainActivity is
 * built and the tab at index 2 is clicked. scanFromTab chains startScanner, CloudFilmUser.scan,
 * receiveResult into the main activity, and openFrom. startScanner clicks a scan button, grants
 * the camera when asked and takes the scanner's for-result intent; scan forms the scanner's reply;
 * openFrom waits until the wanted screen has started and builds it. The tests then read the study,
 * report, film and viewer screens, the latest dialog's text, the server's request log and the
 * history list.
 */
package cn.quaderex.feitu.fragment;

import static cn.quaderex.feitu.fragment.CloudFilmUser.scan;
import static cn.quaderex.feitu.fragment.CloudFilmUser.settle;
import static cn.quaderex.feitu.fragment.CloudFilmUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.FilmActivity;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.activity.ReportActivity;
import cn.quaderex.feitu.activity.VerifyCodeActivity;
import cn.quaderex.feitu.view.QrCodeDialog;
import cn.quaderex.greendao.GreenDaoUtils;
import cn.quaderex.greendao.entity.QrStudyHistoryEntity;
import cn.quaderex.greendao.entity.QrStudyHistoryEntityDao;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.qrcode.QrcodeActivity;
import cn.quaderex.view.customview.VerificationCodeView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pub.devrel.easypermissions.EasyPermissions;

import stubserver.StubServer;

/**
 * The cloud-film tab (MainActivity tab 2, CloudFilmFragment) of an audited doctor of 示例医学中心 who is
 * related to 黄浦示例医院: scanning study QR codes (codes of the doctor's hospitals are exchanged with his
 * token, others open with the patient token pat/qrinfo hands out, or by their stm), the scan history and
 * codes that need a verification code.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFilmTest {

    private static final String DOCTOR = "13800000001";
    /**
     * Base of the hand-built scan texts; tests append key, stm or accession parameters to it.
     */
    private static final String HOST = "https://app.quaderex.cn/QR/index.html";

    /**
     * Reassigned by tests that rebuild the main screen, so the helpers always act on the latest
     * one.
     */
    private MainActivity main;

    @Before
    public void openTheCloudFilmTab() throws Exception {
        CloudFilmUser.newProcess();
        CloudFilmUser.login(DOCTOR);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The tab is clicked only after settle, so the main screen's startup requests have
        // answered first.
        selectCloudFilmTab();
    }

    @Test
    public void scanQrCode_studyOfAnotherHospitalOpensWithThePatientToken() throws Exception {
        // An empty history shows the empty-state view, whose scan button starts a first scan.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_empty_qr_scan).getVisibility());
        // qrKeyText builds a key code for the seeded study; the study screen that opens is read
        // straight from the returned controller.
        PatientInfoActivity study = scanFromTab(R.id.rl_empty_qr_scan, StubServer.get().qrKeyText("st3002")).get();   // 天河示例医院

        assertEquals("马琳", text(study, R.id.patient_name));
        assertEquals("检查医院：  天河示例医院", text(study, R.id.check_hospital));
        assertEquals(View.GONE, study.findViewById(R.id.share_btn).getVisibility());
        assertEquals("1份报告", text(study, R.id.report_size));
        ReportActivity report = openReport(study);
        assertEquals("脑实质未见异常密度影。", text(report, R.id.check_think));
        // One scan leaves exactly that one patient in the history.
        assertEquals("马琳", historyNames());
    }

    @Test
    public void scanQrCode_codesOfTheDoctorsHospitalsAndTheAppsOwnCodeAreExchanged() throws Exception {
        // A film's accession-number code of the related 黄浦示例医院: the study id is looked up, then exchanged.
        ActivityController<PatientInfoActivity> first = scanFromTab(R.id.rl_empty_qr_scan, StubServer.get().qrAccessionText("st2001"));
        PatientInfoActivity study = first.get();
        assertEquals("郑洁", text(study, R.id.patient_name));
        assertEquals(View.VISIBLE, study.findViewById(R.id.share_btn).getVisibility());
        assertEquals("共1张", text(study, R.id.film_tv));
        study.findViewById(R.id.film_layout).performClick();
        FilmActivity film = openFrom(study, FilmActivity.class).get();
        // The film screen is read only once its loading indicator has turned INVISIBLE.
        waitFor(() -> film.findViewById(R.id.photo_loading).getVisibility() == View.INVISIBLE);
        assertEquals("1 / 1", text(film, R.id.index_tv));

        // The study's own QR code, as its screen shows it, scanned from the history list's scan button.
        study.findViewById(R.id.patient_qr_code).performClick();
        // The code dialog is shown asynchronously, so the test waits until the latest dialog is a
        // QrCodeDialog before reading its bitmap.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog);
        ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code);
        Bitmap code = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        ShadowDialog.getLatestDialog().dismiss();
        // The first study screen is taken through destroy before the rescan starts from the main
        // screen.
        first.pause().stop().destroy();
        // The bitmap itself is passed, so scan takes the picture overload; with history now
        // present, the list's own scan button is used.
        PatientInfoActivity again = scanFromTab(R.id.rl_qr_scan, code).get();
        assertEquals("郑洁", text(again, R.id.patient_name));
        assertEquals("检查医院：  黄浦示例医院", text(again, R.id.check_hospital));
    }

    @Test
    public void scanQrCode_stmCodeOpensTheSharedStudyByItsCode() throws Exception {
        PatientInfoActivity study = scanFromTab(R.id.rl_empty_qr_scan, HOST + "?stm=Q7X2M9").get();

        assertEquals("马琳", text(study, R.id.patient_name));
        assertEquals(View.GONE, study.findViewById(R.id.share_btn).getVisibility());
        ReportActivity report = openReport(study);
        assertEquals("脑实质未见异常密度影。", text(report, R.id.check_think));
        ListView series = study.findViewById(R.id.image_lv);
        // getView(0, null, series) builds a fresh row view to pass, since the series list may not
        // have laid out any children.
        series.performItemClick(series.getAdapter().getView(0, null, series), 0, 0);
        ImageActivity viewer = openFrom(study, ImageActivity.class).get();
        // The viewer counts as loaded once its bottom-left text shows a window level.
        waitFor(() -> text(viewer, R.id.photo_bottom_left_two).startsWith("WL: "));
    }

    @Test
    public void scanQrCode_unknownStudyShowsTheServersAnswerAndUnauditedDoctorsCannotScan() throws Exception {
        Intent scanner = startScanner(R.id.rl_empty_qr_scan);
        // A key for an unknown study must answer with the server's no-data message and start no
        // study screen.
        shadowOf(main).receiveResult(scanner, QrcodeActivity.REQUEST_CODE, scan(scanner, HOST + "?key=p0000000@20240101@30001001"));
        settle();
        assertEquals("暂无数据", dialogText());
        assertEquals(null, nextStarted(main, PatientInfoActivity.class));
        // The empty-state view stays because a failed scan adds nothing to the history.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_empty_qr_scan).getVisibility());

        CloudFilmUser.login("13800000004");                      // real-name check still pending
        main.findViewById(R.id.rl_empty_qr_scan).performClick();
        assertEquals("请等待实名认证通过", dialogText());
        assertEquals(null, nextStarted(main, QrcodeActivity.class));
    }

    @Test
    public void scanQrCode_unknownAccessionNumberShowsOneAnswerAndAsksNothingMore() throws Exception {
        for (String hospital : new String[] {"30001001", "20001001"}) {                     // another hospital, then the doctor's own
            // The request count taken before the scan lets the check below look only at this
            // scan's requests.
            int sent = StubServer.get().requests().size();
            Intent scanner = startScanner(R.id.rl_empty_qr_scan);
            shadowOf(main).receiveResult(scanner, QrcodeActivity.REQUEST_CODE, scan(scanner, HOST + "?accessionNumber=A9999&date=20240101&hsCode=" + hospital));
            settle();
            assertEquals("暂无数据", dialogText());
            // Only the study-id lookup may be sent: with no id found, neither hospital path goes
            // on to an exchange or an open.
            assertEquals(Arrays.asList("pat/getStudyId"), StubServer.get().requests().subList(sent, StubServer.get().requests().size()));
            assertEquals(null, nextStarted(main, PatientInfoActivity.class));
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        }
    }

    @Test
    public void qrHistory_newestFirstWithoutRepeatsPerDoctorAndARowOpensTheStudyAgain() throws Exception {
        // Each scan's study screen is destroyed at once; only the history on the main screen is
        // examined.
        scanFromTab(R.id.rl_empty_qr_scan, StubServer.get().qrKeyText("st3002")).pause().stop().destroy();
        scanFromTab(R.id.rl_qr_scan, StubServer.get().qrAccessionText("st2001")).pause().stop().destroy();
        // Newest first: the second scan heads the list.
        assertEquals("郑洁,马琳", historyNames());
        scanFromTab(R.id.rl_qr_scan, HOST + "?stm=Q7X2M9").pause().stop().destroy();        // 马琳 again
        // Rescanning the first patient by another kind of code moves that patient to the top
        // instead of adding a second row.
        assertEquals("马琳,郑洁", historyNames());

        RecyclerView rows = main.findViewById(R.id.rv_qr_history);
        // After the reorder, row 1 is the older scan; its hospital line uses the history row's own
        // label format.
        assertEquals("检查医院:  黄浦示例医院", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_patient_item_hospital)).getText().toString());
        rows.getChildAt(1).performClick();
        PatientInfoActivity study = openFrom(main, PatientInfoActivity.class).get();
        assertEquals("郑洁", text(study, R.id.patient_name));
        assertEquals("共1张", text(study, R.id.film_tv));                                   // series read again from the server
        assertEquals("1份报告", text(study, R.id.report_size));

        // Another doctor on this phone has his own history.
        CloudFilmUser.login("13800000002");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectCloudFilmTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_empty_qr_scan).getVisibility());
    }

    @Test
    public void qrHistory_keepsAboutThirtyOfTheNewestScans() throws Exception {
        // Rows are written straight into the history database, with no scanning, to build a full
        // history.
        QrStudyHistoryEntityDao history = GreenDaoUtils.getInstance().getDaoSession(GreenDaoUtils.QR_HISTORY_DB).getQrStudyHistoryEntityDao();
        // Rows are inserted in order 1 to 31, all owned by the logged-in doctor.
        for (int i = 1; i <= 31; i++) {                                                    // earlier scans
            QrStudyHistoryEntity row = new QrStudyHistoryEntity();
            row.setData(new SeriesEntity("患者" + i, "男", "示例医学中心"), DOCTOR);
            row.setPntStudyUuid("old" + i);
            row.setPatAge("");
            history.insert(row);
        }
        // Main is rebuilt so the tab reads the inserted rows.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectCloudFilmTab();
        scanFromTab(R.id.rl_qr_scan, StubServer.get().qrKeyText("st3002")).pause().stop().destroy();

        RecyclerView rows = main.findViewById(R.id.rv_qr_history);
        // 31 old rows plus one scan would be 32; a count of 31 means one row was dropped.
        assertEquals(31, rows.getAdapter().getItemCount());
        // The new scan heads the list, followed by the newest inserted rows; 患者1, the first
        // inserted, is the one dropped.
        assertTrue(historyNames().startsWith("马琳,患者31,患者30,"));
        // Wrapping the names in commas keeps ,患者1, from matching 患者10 to 患者19.
        assertFalse(("," + historyNames() + ",").contains(",患者1,"));
    }

    @Test
    public void verificationCode_wrongCodeIsRefusedAndTheRightOneOpensTheStudy() throws Exception {
        String code = StubServer.get().qrKeyText("st3001");                                  // 天河示例医院, needs a code
        // The first attempt types a wrong code; the same scanned text is reused for the second
        // attempt.
        enterVerificationCode(code, "135790");
        assertEquals("验证码不正确，请重新输入", dialogText());
        // A refused code must leave no study screen started.
        assertEquals(null, nextStarted(main, PatientInfoActivity.class));

        enterVerificationCode(code, "246810");
        PatientInfoActivity study = openFrom(main, PatientInfoActivity.class).get();
        assertEquals("何伟", text(study, R.id.patient_name));
        ReportActivity report = openReport(study);
        assertEquals("双肺纹理增粗。", text(report, R.id.check_think));
        assertEquals("何伟", historyNames());
    }

    // ---------------------------------------------------------------- the user's steps

    /** Scans the code; the tab asks for its verification code, which the user types in. */
    private void enterVerificationCode(String code, String typed) throws Exception {
        // The scan button follows the history state: the empty-state button while it shows,
        // otherwise the list's button.
        Intent scanner = startScanner(main.findViewById(R.id.rl_empty_qr_scan).getVisibility() == View.VISIBLE ? R.id.rl_empty_qr_scan : R.id.rl_qr_scan);
        shadowOf(main).receiveResult(scanner, QrcodeActivity.REQUEST_CODE, scan(scanner, code));
        // A one-element array lets the lambda store the found intent, since locals captured by a
        // lambda must be effectively final.
        Intent[] ask = new Intent[1];
        waitFor(() -> (ask[0] = nextStarted(main, VerifyCodeActivity.class)) != null);
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, ask[0]).setup().get();
        VerificationCodeView boxes = verify.findViewById(R.id.verify_code);
        ((EditText) boxes.getChildAt(1)).setText(typed);
        assertTrue(verify.isFinishing());
        // The verify screen's result code and intent are passed to main by hand, because
        // Robolectric does not deliver results between activities.
        shadowOf(main).receiveResult(ask[0], shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        settle();
    }

    private void selectCloudFilmTab() throws InterruptedException {
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        settle();
    }

    /** Taps a scan button of the tab, allows the camera if asked, and returns the scanner's intent. */
    private Intent startScanner(int button) {
        // Checked before the click, because once the permission is granted the click starts the
        // scanner directly and no request is recorded.
        boolean asked = !EasyPermissions.hasPermissions(main, Manifest.permission.CAMERA);
        main.findViewById(button).performClick();
        if (asked) {
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The grant is passed to main by hand, since the shadow only records the permission
            // request.
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        // The scanner is started for a result, so it is read from the for-result queue, not the
        // plain start queue.
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QrcodeActivity.class.getName(), scanner.intent.getComponent().getClassName());
        return scanner.intent;
    }

    /** Scans a code from the tab; the scanner's result comes back to the tab, which opens the study. */
    private ActivityController<PatientInfoActivity> scanFromTab(int button, Object code) throws Exception {
        Intent scanner = startScanner(button);
        // A Bitmap goes through the picture overload of scan; anything else is cast to String, so
        // any other type throws ClassCastException.
        Intent result = code instanceof Bitmap ? scan(scanner, (Bitmap) code) : scan(scanner, (String) code);
        shadowOf(main).receiveResult(scanner, QrcodeActivity.REQUEST_CODE, result);
        return openFrom(main, PatientInfoActivity.class);
    }

    private static ReportActivity openReport(PatientInfoActivity study) throws Exception {
        ListView reports = study.findViewById(R.id.report_lv);
        reports.performItemClick(reports.getAdapter().getView(0, null, reports), 0, 0);
        return openFrom(study, ReportActivity.class).get();
    }

    private String historyNames() {
        RecyclerView rows = main.findViewById(R.id.rv_qr_history);
        // The list's parent must be visible, so reading the names also asserts that the history is
        // shown.
        assertEquals(View.VISIBLE, ((View) rows.getParent()).getVisibility());
        // Measuring 480 wide with a tall AT_MOST height and then laying out makes every row that
        // fits in that height a child that can be read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Names are joined with commas and no spaces, the form the assertions compare against.
            names.append(i == 0 ? "" : ",").append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_patient_item_name)).getText());
        }
        return names.toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null when no dialog was ever shown or the latest one is closed, so assertions can
        // compare against null.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString() : null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next started screen of the type, or null. */
    private static Intent nextStarted(Activity from, Class<?> type) {
        Intent i;
        // Intents for other screens are taken off the queue and dropped while searching, so later
        // calls never see them.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The screen started next, once the server has answered. */
    private static <T extends Activity> ActivityController<T> openFrom(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until the wanted screen has started, since it starts only after the server
        // answers.
        waitFor(() -> (next[0] = nextStarted(from, type)) != null);
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        // settle lets the new screen's own requests finish before the caller reads it.
        settle();
        return controller;
    }
}
