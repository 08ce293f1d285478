package cn.quaderex.feitu.activity;

import static cn.quaderex.base.Seeded.popup;
import static cn.quaderex.base.Seeded.roll;
import static cn.quaderex.feitu.activity.StudyJobs.await;
import static cn.quaderex.feitu.activity.StudyJobs.idle;
import static cn.quaderex.feitu.activity.StudyJobs.keep;
import static cn.quaderex.feitu.activity.StudyJobs.row;
import static cn.quaderex.feitu.activity.StudyJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.adapter.StudyListAdapter;
import cn.quaderex.feitu.fragment.MyAttentionFragment2;
import cn.quaderex.feitu.fragment.MyPatientFragment;
import stubserver.StubServer;

/** The study list, tab "检查列表" of the main screen's first tab, for the seeded doctor 13800000001. */
@RunWith(RobolectricTestRunner.class)
public class StudyListTest {
    private static final String DOCTOR = "13800000001";

    private MainActivity main;

    @Before
    public void setUp() {
        StudyJobs.freshStart();
    }

    @After
    public void tearDown() {
        StudyJobs.closeAll();
    }

    private View openList(String phone) {
        main = StudyJobs.openMain(phone);
        return StudyJobs.page(main, MyPatientFragment.class).getView();
    }

    private static RecyclerView listOf(View page) {
        return page.findViewById(R.id.fragment_list_view);
    }

    /** First page with its count banner; a pull reloads it from the server; the next page loads at the end. */
    @Test
    public void studyList() {
        View page = openList(DOCTOR);
        RecyclerView list = listOf(page);
        await(() -> list.getAdapter().getItemCount() > 1);

        // 29 studies of the own hospital in the last 3 years (the banner shows the count while it slides in
        // and out), newest first, 20 a page (+ tag row + footer).
        assertEquals("共29条检查", text(page, R.id.tv_total_count));
        assertEquals(22, list.getAdapter().getItemCount());
        View first = row(list, "检查编号:  A1001");
        assertEquals("王建国", text(first, R.id.tv_patient_item_name));
        assertEquals("男 / 56岁", text(first, R.id.tv_patient_item_sex_age_type));
        assertEquals("检查医院:  示例医学中心", text(first, R.id.tv_patient_item_hospital));
        assertEquals("CT", text(first, R.id.tv_patient_check_type));

        // The server now holds a follow made elsewhere; pulling the list down shows it.
        StubServer.get().account(DOCTOR).follows.add("st1001");
        list.scrollToPosition(0);
        idle(100);
        pull(page.findViewById(R.id.fragment_list_frame));
        await(() -> favorShown(list));

        // Scrolling to the end asks for page 2: the 9 older studies follow.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> list.getAdapter().getItemCount() == 31);
        assertTrue(StudyJobs.contains(row(list, "A1118"), "郭亮"));
    }

    /** An account with no studies sees the empty view; its button opens the search (answered to MainActivity, 273). */
    @Test
    public void emptyStudyListOpensTheSearch() {
        StubServer.get().account("13800000002").ownHospitalCode = "10001202";     // a hospital without studies
        View page = openList("13800000002");
        RecyclerView list = listOf(page);
        await(() -> "共0条检查".equals(text(page, R.id.tv_total_count)));
        View empty = row(list, "暂无检查记录");

        empty.findViewById(R.id.research_btn).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(273, search.requestCode);
    }

    /** An account whose real-name check is not approved sees the demo hospital's last 3 years, without search or own hospitals. */
    @Test
    public void unapprovedAccountSeesTheDemoHospital() {
        View page = openList("13800000004");                                   // 认证中, own hospital 20001001
        RecyclerView list = listOf(page);
        await(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("共29条检查", text(page, R.id.tv_total_count));
        assertTrue(StudyJobs.contains(row(list, "A1001"), "示例医学中心"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.search_button).getVisibility());
        assertEquals("蓝岸医学中心", text(main.findViewById(R.id.db_hospital_select), R.id.tv_hospital_name));
    }

    /** The search form's result reloads the list with the server's filtered studies; the form keeps the search. */
    @Test
    public void searchReloadsTheListAndIsRemembered() {
        View page = openList(DOCTOR);
        RecyclerView list = listOf(page);
        await(() -> list.getAdapter().getItemCount() > 1);

        main.findViewById(R.id.search_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SearchActivity form = keep(Robolectric.buildActivity(SearchActivity.class, request.intent).setup());
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        form.findViewById(R.id.search_start_layout).performClick();
        View picker = popup();
        roll(picker.findViewById(R.id.year), lastYear - 1900);
        picker.findViewById(R.id.sure).performClick();
        ((GridView) form.findViewById(R.id.grid_view)).getChildAt(0).performClick();      // CT
        ((TextView) form.findViewById(R.id.patient_name)).setText("王建国");
        form.findViewById(R.id.search_btn).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // The patient's two CT studies of the last year, as the server filters them.
        await(() -> "共2条检查".equals(text(page, R.id.tv_total_count)));
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(StudyJobs.contains(row(list, "A1001"), "王建国"));
        assertTrue(StudyJobs.contains(row(list, "A1005"), "王建国"));

        main.findViewById(R.id.search_button).performClick();
        SearchActivity again = keep(Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup());
        assertEquals("王建国", text(again.getWindow().getDecorView(), R.id.patient_name));
        assertEquals("示例医学中心", text(again.getWindow().getDecorView(), R.id.select_hosptial));
        View ct = ((GridView) again.findViewById(R.id.grid_view)).getChildAt(0);
        assertTrue(((CheckBox) ct.findViewById(R.id.select_check_box)).isChecked());
    }

    /** The star of a list row follows and unfollows the study: the server holds it, the star and the followed list show it. */
    @Test
    public void followAndUnfollowFromTheList() {
        View page = openList(DOCTOR);
        RecyclerView list = listOf(page);
        await(() -> list.getAdapter().getItemCount() > 1);
        RecyclerView followed = followedList();
        await(() -> shown(followed) == 1);                              // st1003 of the own hospital

        row(list, "A1002").findViewById(R.id.iv_patient_item_is_attention).performClick();
        await(() -> StubServer.get().follows(DOCTOR).contains("st1002") && starOf(list, "A1002") == R.mipmap.check_list_collect
                && shown(followed) == 2);
        assertTrue(StudyJobs.contains(row(followed, "A1002"), "陈秀英"));

        row(list, "A1002").findViewById(R.id.iv_patient_item_is_attention).performClick();
        await(() -> !StubServer.get().follows(DOCTOR).contains("st1002") && starOf(list, "A1002") == R.mipmap.check_list_uncollect
                && shown(followed) == 1);
        assertTrue(StudyJobs.contains(followed, "A1003"));
    }

    /** 我的关注: the hospital dropdown picks the followed studies shown; unfollowing removes the row; the empty view leads back. */
    @Test
    public void followedStudiesByHospital() {
        openList(DOCTOR);
        ViewPager pager = main.findViewById(R.id.my_patient_viewpager);
        clickText(main.findViewById(R.id.my_patient_tabs), "我的关注");
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView followed = followedList();
        await(() -> shown(followed) == 1 && StudyJobs.contains(followed, "A1003"));
        View dropdown = main.findViewById(R.id.db_hospital_select);
        assertEquals("示例医学中心", text(dropdown, R.id.tv_hospital_name));

        dropdown.performClick();
        clickText(popup(), "黄浦示例医院");
        await(() -> StudyJobs.contains(followed, "B2001") && !StudyJobs.contains(followed, "A1003"));
        assertEquals("黄浦示例医院", text(dropdown, R.id.tv_hospital_name));
        assertEquals("郑洁", text(row(followed, "B2001"), R.id.tv_patient_item_name));

        row(followed, "B2001").findViewById(R.id.iv_patient_item_is_attention).performClick();
        await(() -> StudyJobs.contains(followed, "暂无关注的检查"));
        assertEquals(Collections.singleton("st1003"), StubServer.get().follows(DOCTOR));

        followed.findViewById(R.id.attention_btn).performClick();
        idle(500);
        assertEquals(0, pager.getCurrentItem());
    }

    /** On the next start the own hospital, chosen before and also a related one, is the only row checked in the dropdown. */
    @Test
    public void followedHospitalDropdownChecksOneRowOnTheNextStart() {
        openList(DOCTOR);
        clickText(main.findViewById(R.id.my_patient_tabs), "我的关注");
        idle(500);
        StudyJobs.closeAll();

        openList(DOCTOR);
        clickText(main.findViewById(R.id.my_patient_tabs), "我的关注");
        idle(500);
        View dropdown = main.findViewById(R.id.db_hospital_select);
        assertEquals("示例医学中心", text(dropdown, R.id.tv_hospital_name));
        dropdown.performClick();
        RecyclerView rows = popup().findViewById(R.id.rv_list);
        assertEquals(3, rows.getChildCount());
        int checked = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            checked += rows.getChildAt(i).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, checked);
    }

    private RecyclerView followedList() {
        return StudyJobs.list(main, MyAttentionFragment2.class);
    }

    /** Rows of a followed-studies list. */
    private static int shown(RecyclerView followed) {
        return ((StudyListAdapter) followed.getAdapter()).getData().size();
    }

    private static int starOf(RecyclerView list, String studyNo) {
        ImageView star = row(list, studyNo).findViewById(R.id.iv_patient_item_is_attention);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private static void clickText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static boolean favorShown(RecyclerView list) {
        return starOf(list, "A1001") == R.mipmap.check_list_collect;
    }

    /** A finger drags the list down by 300 px and lets go. */
    private static void pull(View frame) {
        long down = SystemClock.uptimeMillis();
        touch(frame, down, down, MotionEvent.ACTION_DOWN, 50);
        for (int y = 60; y <= 350; y += 10) {
            touch(frame, down, down + y, MotionEvent.ACTION_MOVE, y);
            idle(5);
        }
        touch(frame, down, down + 400, MotionEvent.ACTION_UP, 350);
        idle(100);
    }

    private static void touch(View view, long down, long at, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 100, y, 0));
    }
}
