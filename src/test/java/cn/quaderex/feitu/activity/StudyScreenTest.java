/*
 * Tests PatientInfoActivity and the screens it starts against the stub server, each from a fresh
 * process state and the seeded doctor's main screen. openStudy taps a study's list row and builds
 * the activity from the intent it started. next does the same for any later screen after checking
 * its class. Every built activity goes through keep, so tearDown's closeAll destroys it. Asserts
 * compare views with server state: follows, share requests and film bytes. Waiting goes through
 * StudyJobs.await, because the app's requests reach the server off the main thread and their
 * answers arrive on the main looper.
 */
package cn.quaderex.feitu.activity;

import static cn.quaderex.feitu.activity.StudyJobs.await;
import static cn.quaderex.feitu.activity.StudyJobs.contains;
import static cn.quaderex.feitu.activity.StudyJobs.keep;
import static cn.quaderex.feitu.activity.StudyJobs.row;
import static cn.quaderex.feitu.activity.StudyJobs.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.fragment.MyAttentionFragment2;
import cn.quaderex.feitu.fragment.MyPatientFragment;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.FileUtils;
import stubserver.StubServer;

/** One study, opened from a row of the study list (PatientInfoActivity), and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class StudyScreenTest {
    /**
     * Phone number of the seeded account that openStudy logs in.
     */
    private static final String DOCTOR = "13800000001";

    /**
     * The main screen openStudy opens; followFromTheStudyScreen also reads its study and followed
     * lists.
     */
    private MainActivity main;
    /**
     * The study screen that openStudy built and keeps.
     */
    private PatientInfoActivity study;

    @Before
    public void setUp() {
        // Reseeds the server and resets static app state, so follows and share requests from an
        // earlier test are not seen.
        StudyJobs.freshStart();
    }

    @After
    public void tearDown() {
        // Destroys every activity passed to keep, newest first.
        StudyJobs.closeAll();
    }

    /** Taps the list row of a study and opens the screen it starts, once its series, form and history came. */
    private View openStudy(String studyNo) {
        main = StudyJobs.openMain(DOCTOR);
        RecyclerView list = StudyJobs.list(main, MyPatientFragment.class);
        // Rows exist only after the first page arrives; a count of 1 or less means nothing has
        // loaded yet.
        await(() -> list.getAdapter().getItemCount() > 1);
        // The row is matched by its study-number label, so only the row whose number field shows
        // this study is tapped.
        row(list, "检查编号:  " + studyNo).performClick();
        // Robolectric only records started activities; getNextStartedActivity takes the intent the
        // row click recorded, and the screen is built from it.
        study = keep(Robolectric.buildActivity(PatientInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup());
        // Both buttons being enabled is the sign used here that the screen's loads have finished;
        // asserting earlier would read views that are not yet filled.
        await(() -> study.findViewById(R.id.bt_study_history).isEnabled() && study.findViewById(R.id.bt_application_form).isEnabled());
        return study.getWindow().getDecorView();
    }

    /** The activity that the screen started last, built from its intent. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each call returns the next
        // activity started from this screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return keep(Robolectric.buildActivity(type, intent).setup());
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Seeded study dates are relative to today, so expected texts are computed: daysAgo(1) is
        // yesterday in yyyy-MM-dd form.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** Header, image series with their thumbnails, reports and films of the study, and the two buttons. */
    @Test
    public void openStudy() {
        View screen = openStudy("A1001");
        assertEquals("王建国", text(screen, R.id.patient_name));
        assertEquals("男 / 56岁", text(screen, R.id.patient_age));
        // The study screen's labels use a full-width colon, while the list rows use a half-width
        // one.
        assertEquals("检查医院：  示例医学中心", text(screen, R.id.check_hospital));
        assertEquals("病人编号：  P100001", text(screen, R.id.patient_no));
        assertEquals("检查编号：  A1001", text(screen, R.id.check_no));
        assertEquals("检查时间：  " + daysAgo(1) + " 09:30:00", text(screen, R.id.check_time));
        assertEquals("CT", text(screen, R.id.check_type));

        // Two series of 8 and 1 images give the total of 9.
        assertEquals("2序列  共9张", text(screen, R.id.image_size));
        ListView images = study.findViewById(R.id.image_lv);
        assertEquals(2, images.getCount());
        assertTrue(contains(images.getChildAt(0), "胸部平扫") && contains(images.getChildAt(0), "共8张"));
        assertTrue(contains(images.getChildAt(1), "定位像") && contains(images.getChildAt(1), "共1张"));
        // Thumbnails arrive asynchronously through Glide; until then thumbnail returns null.
        await(() -> thumbnail(images.getChildAt(0)) != null && thumbnail(images.getChildAt(1)) != null);

        assertEquals("1份报告", text(screen, R.id.report_size));
        View report = ((ListView) study.findViewById(R.id.report_lv)).getChildAt(0);
        assertTrue(contains(report, "胸部CT平扫") && contains(report, "院内"));
        assertEquals(View.VISIBLE, study.findViewById(R.id.film_layout).getVisibility());
        assertEquals("共2张", text(screen, R.id.film_tv));
    }

    /** The bitmap a series row shows once its icon came from the server, or null while it shows the placeholder. */
    private static Bitmap thumbnail(View row) {
        // getCurrent returns the drawable the view is drawing now, which is a GlideBitmapDrawable
        // only after the icon has loaded.
        Drawable d = ((ImageView) row.findViewById(R.id.patient_info_series_list_image)).getDrawable().getCurrent();
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    /** The study screen's star follows and unfollows: the server holds it; the list's star and the followed list follow. */
    @Test
    public void followFromTheStudyScreen() {
        openStudy("A1002");
        ImageView star = study.findViewById(R.id.attention_btn);
        RecyclerView followed = StudyJobs.list(main, MyAttentionFragment2.class);

        star.performClick();
        // Server state, the star icon and the followed list update after separate responses, so
        // all three are awaited together.
        await(() -> StubServer.get().follows(DOCTOR).contains("st1002")
                && shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.icon_atteion_success
                && contains(followed, "A1002"));
        // The list row's star shows the follow made on the study screen.
        ImageView listStar = row(StudyJobs.list(main, MyPatientFragment.class), "A1002").findViewById(R.id.iv_patient_item_is_attention);
        assertEquals(R.mipmap.check_list_collect, shadowOf(listStar.getDrawable()).getCreatedFromResId());

        star.performClick();
        await(() -> !StubServer.get().follows(DOCTOR).contains("st1002")
                && shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.icon_atteion_btn
                && !contains(followed, "A1002"));
    }

    /**
     * Share: the server's share path makes the link. With WeChat absent the panel only closes; with WeChat
     * there, the SDK hands WeChat the page (link, title, description) for a friend, Moments or, for "copy
     * link", WeChat's favourites, as WechatShareUtils decides.
     */
    @Test
    public void shareStudy() {
        openStudy("A1001");
        PopupWindow panel = share();
        // The expected share path ends with yesterday's date in yyyyMMdd form, which is why the
        // dashes are removed.
        String path = "/QR/index.html?key=p1001a7c@" + daysAgo(1).replace("-", "") + "@10001201";
        assertEquals(path, StubServer.get().shares().get(0));
        panel.getContentView().findViewById(R.id.text_share_to_wechatfriend).performClick();
        // With WeChat not installed, tapping a share target only closes the panel and starts no
        // activity.
        assertFalse(panel.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Registering this package with the shadow package manager makes WeChat look installed, so
        // the SDK now starts an activity in it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        int[] items = {R.id.text_share_to_wechatfriend, R.id.text_share_to_pengyouquan, R.id.text_copy_the_link};
        // Items are listed so that the loop index equals the scene the SDK sends: friend 0,
        // Moments 1, copy link 2.
        for (int scene = 0; scene < items.length; scene++) {
            share().getContentView().findViewById(items[scene]).performClick();
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            assertEquals(Configs.BASE_URL + path, sent.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertEquals("王建国 – [智能胶片]", sent.getStringExtra("_wxobject_title"));
            assertEquals("这是我的影像检查结果和诊断报告，请点击查看", sent.getStringExtra("_wxobject_description"));
            assertEquals(scene, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }
        // One share before WeChat was installed and three in the loop: each tap on share asks the
        // server for a link again.
        assertEquals(4, StubServer.get().shares().size());
    }

    /** Taps share and returns the share panel once the server's link came. */
    private PopupWindow share() {
        // The count is taken before the tap, so the wait below needs this tap's request and not an
        // earlier one.
        int before = StubServer.get().shares().size();
        study.findViewById(R.id.share_btn).performClick();
        // latestPopup can still be an earlier panel, so the wait requires both a new share request
        // and a showing popup.
        await(() -> StubServer.get().shares().size() > before && latestPopup() != null && latestPopup().isShowing());
        return latestPopup();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The QR dialog shows the share link as a QR code, with the patient's name and the study number. */
    @Test
    public void studyQrCode() throws Exception {
        openStudy("A1001");
        study.findViewById(R.id.patient_qr_code).performClick();
        // The dialog appears only after the link arrives, so it is awaited and not read right
        // after the click.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("王建国", text(dialog.getWindow().getDecorView(), R.id.tv_qr_pat_name));
        assertEquals("检查号：A1001", text(dialog.getWindow().getDecorView(), R.id.tv_qr_study_no));
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes the ARGB pixels of the shown bitmap, so the test checks the image itself
        // and not a stored string.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR code carries the same link as the first share request, with the base URL in
        // front.
        assertEquals(Configs.BASE_URL + StubServer.get().shares().get(0), link);
        assertTrue(link.endsWith("/QR/index.html?key=p1001a7c@" + daysAgo(1).replace("-", "") + "@10001201"));
    }

    /** A hospital report row opens the report: finding, conclusion, doctors and time from the server. */
    @Test
    public void readHospitalReport() {
        openStudy("A1001");
        ListView reports = study.findViewById(R.id.report_lv);
        // Calls the item click listener for row 0 as a tap would.
        reports.performItemClick(reports.getChildAt(0), 0, 0);
        ReportActivity report = next(study, ReportActivity.class);
        View screen = report.getWindow().getDecorView();
        // The report fields are filled from a server answer; a non-empty finding text means it has
        // arrived.
        await(() -> text(screen, R.id.check_think).length() > 0);
        assertEquals("右肺上叶见一直径约5mm小结节，边界清楚。余肺野清晰。纵隔未见肿大淋巴结。", text(screen, R.id.check_think));
        assertEquals("右肺上叶小结节，建议随访。", text(screen, R.id.report_think));
        assertEquals("报告医生：  李明", text(screen, R.id.report_doctor));
        assertEquals("审核医生：  赵丽", text(screen, R.id.report_audit_doctor));
        assertEquals("报告时间：  " + daysAgo(1) + " 12:30:00", text(screen, R.id.report_time));
        assertEquals("检查部位：  胸部CT平扫", text(screen, R.id.check_part));
        assertEquals("王建国", text(screen, R.id.patient_name));
    }

    /** History: the patient's studies newest first, one title a day; a row opens that study. */
    @Test
    public void studyHistory() {
        openStudy("A1001");
        study.findViewById(R.id.bt_study_history).performClick();
        StudyHistoryActivity history = next(study, StudyHistoryActivity.class);
        RecyclerView rows = history.findViewById(R.id.rv_study_history);
        // Only idles the main looper, with no await; the rows must be laid out within 100 ms.
        StudyJobs.idle(100);
        // Row 0 is yesterday's study, and rows 1 and 2 are two studies from the same earlier day,
        // later one first.
        View today = rows.getChildAt(0), sameDayLater = rows.getChildAt(1), sameDayEarlier = rows.getChildAt(2);
        assertEquals(daysAgo(1), text(today, R.id.tv_date_time));
        assertEquals("CT检查", text(today, R.id.tv_modality));
        assertEquals("示例医学中心", text(today, R.id.tv_hospital_name));
        assertEquals(daysAgo(40), text(sameDayLater, R.id.tv_date_time));
        assertEquals("DX检查", text(sameDayLater, R.id.tv_modality));
        assertEquals("CT检查", text(sameDayEarlier, R.id.tv_modality));
        // Only the first row of a day shows the date title.
        assertEquals(View.VISIBLE, sameDayLater.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.GONE, sameDayEarlier.findViewById(R.id.rl_title).getVisibility());
        // A day's only row uses the single background, and a day with two rows uses top and
        // bottom.
        assertEquals(R.mipmap.bg_item_study_history, background(today));
        assertEquals(R.mipmap.bg_item_study_history_top, background(sameDayLater));
        assertEquals(R.mipmap.bg_item_study_history_bottom, background(sameDayEarlier));

        sameDayEarlier.performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        // The history row opens st1005 with following and the form turned off, which the new
        // screen shows by hiding both.
        assertEquals("st1005", ((SeriesEntity) opened.getSerializableExtra("extra_study_entity")).getStudyUuid());
        assertFalse(opened.getBooleanExtra(PatientInfoActivity.CAN_ATTENTION, true));
        assertFalse(opened.getBooleanExtra(PatientInfoActivity.SHOW_FORM, true));
        PatientInfoActivity other = keep(Robolectric.buildActivity(PatientInfoActivity.class, opened).setup());
        // The other study has one series of 6 images; that text means its series have loaded.
        await(() -> text(other.getWindow().getDecorView(), R.id.image_size).equals("1序列  共6张"));
        assertEquals("检查编号：  A1005", text(other.getWindow().getDecorView(), R.id.check_no));
        assertEquals(View.GONE, other.findViewById(R.id.attention_btn).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.ll_form_parent).getVisibility());
    }

    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.ll_data_parent).getBackground()).getCreatedFromResId();
    }

    /** The application form shows the 14 fields of the study's requisition. */
    @Test
    public void applicationForm() {
        openStudy("A1001");
        study.findViewById(R.id.bt_application_form).performClick();
        View form = next(study, ApplicationFormDetailsActivity.class).getWindow().getDecorView();
        // The ids are in the same order as the expected values below, so one array compare checks
        // all 14 fields.
        int[] ids = {R.id.tv_application_number, R.id.tv_name, R.id.tv_gender, R.id.tv_age, R.id.tv_clinic_source,
                R.id.tv_clinicId, R.id.tv_phone_number, R.id.tv_id_card, R.id.tv_body_part, R.id.tv_apply_dept,
                R.id.tv_apply_doctor, R.id.tv_case_summary, R.id.tv_clinic_diagnosis, R.id.tv_advice};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = text(form, ids[i]);
        }
        assertArrayEquals(new String[]{"HIS1001", "王建国", "男", "56岁", "1", "C100001", "13900007007",
                "110105196801015678", "胸部", "呼吸内科", "张医生", "复查", "咳嗽待查", "请结合临床"}, shown);
    }

    /** Films, after a series was opened: each page's PDF is fetched and shown in turn with the arrows. */
    @Test
    public void filmPages() throws Exception {
        openStudy("A1001");
        ListView images = study.findViewById(R.id.image_lv);
        images.performItemClick(images.getChildAt(0), 0, 0);                   // the viewer opens first
        // Compared by class name because ImageActivity is in another package and is not built
        // here.
        assertEquals("cn.quaderex.image.ImageActivity", shadowOf(study).getNextStartedActivity().getComponent().getClassName());

        study.findViewById(R.id.film_layout).performClick();
        FilmActivity film = next(study, FilmActivity.class);
        View screen = film.getWindow().getDecorView();
        View loading = film.findViewById(R.id.photo_loading);
        // The loading view is hidden once the page's PDF has been fetched and shown.
        await(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals("1 / 2", text(screen, R.id.index_tv));
        assertFilm("fk-st1001-1", "fi-st1001-1");
        // On the first page the back arrow leaves the index unchanged.
        film.findViewById(R.id.front_page).performClick();                      // no page before the first
        assertEquals("1 / 2", text(screen, R.id.index_tv));

        film.findViewById(R.id.next_page).performClick();
        assertEquals("2 / 2", text(screen, R.id.index_tv));
        await(() -> loading.getVisibility() != View.VISIBLE);
        assertFilm("fk-st1001-2", "fi-st1001-2");
        film.findViewById(R.id.next_page).performClick();                       // none after the last
        assertEquals("2 / 2", text(screen, R.id.index_tv));

        film.findViewById(R.id.front_page).performClick();
        assertEquals("1 / 2", text(screen, R.id.index_tv));
        await(() -> loading.getVisibility() != View.VISIBLE);
    }

    /** The PDF the screen saved under the film's raw key is the server's film. */
    private static void assertFilm(String rawKey, String instance) throws Exception {
        // The screen saved the PDF as the raw key plus .pdf in FileUtils.PDFPATH, where freshStart
        // placed external storage.
        byte[] saved = Files.readAllBytes(new File(FileUtils.PDFPATH, rawKey + ".pdf").toPath());
        byte[] served;
        // Fetches the same film straight from the stub server by its instance id, for a
        // byte-for-byte compare.
        try (java.io.InputStream in = new java.net.URL(StubServer.get().baseUrl() + "/v3/file/film/" + instance + ".pdf").openStream()) {
            served = readAll(in);
        }
        assertArrayEquals(served, saved);
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
