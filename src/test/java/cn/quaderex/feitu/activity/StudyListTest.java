package cn.quaderex.feitu.activity;

import static cn.quaderex.feitu.activity.StudyJobs.await;
import static cn.quaderex.feitu.activity.StudyJobs.idle;
import static cn.quaderex.feitu.activity.StudyJobs.keep;
import static cn.quaderex.feitu.activity.StudyJobs.row;
import static cn.quaderex.feitu.activity.StudyJobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.fragment.ImageListFragment;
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
        StudyJobs.login(phone);
        main = keep(Robolectric.buildActivity(MainActivity.class).setup());
        ImageListFragment images = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ImageListFragment) {
                images = (ImageListFragment) f;
            }
        }
        for (Fragment f : images.getChildFragmentManager().getFragments()) {
            if (f instanceof MyPatientFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no study list page");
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

        // 28 studies of the own hospital in the last 3 years (the banner shows the count while it slides in
        // and out), newest first, 20 a page (+ tag row + footer).
        assertEquals("共28条检查", text(page, R.id.tv_total_count));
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

        // Scrolling to the end asks for page 2: the 8 older studies follow.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> list.getAdapter().getItemCount() == 30);
        assertTrue(StudyJobs.contains(row(list, "A1118"), "郭亮"));
    }

    private static boolean favorShown(RecyclerView list) {
        ImageView star = row(list, "A1001").findViewById(R.id.iv_patient_item_is_attention);
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.check_list_collect;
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
