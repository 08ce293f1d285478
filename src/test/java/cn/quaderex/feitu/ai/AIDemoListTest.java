/*
 * Drives the main screen's fourth tab under Robolectric against the stub server. Each test starts
 * from a reset server and a fresh log-in, and ends with a log-out. The first test clicks the three
 * open demo buttons in turn and builds each started AIDemoListActivity from its intent, checking
 * its title, row names and total. It then checks that the three closed buttons only raise a
 * dialog, and opens the last list's row into PatientInfoActivity. The second test switches to
 * another account and checks that a demo button is held back by a dialog. rowNames reads patient
 * names from a list's laid-out rows.
 */
package cn.quaderex.feitu.ai;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.AIDemoListActivity;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.user.UserShared;
import stubserver.StubServer;

/**
 * The AI demo lists from the main screen's "云AI" tab for a verified doctor: each of the three demo buttons
 * lists the studies whose patient name carries its keyword, the other three say the feature is not open,
 * and a row opens the study with its AI results marked.
 */
@RunWith(RobolectricTestRunner.class)
public class AIDemoListTest {

    /**
     * Resetting the stub server before logging in means the log-in request and everything after it
     * see the seeded data, not what an earlier test left.
     */
    @Before
    public void setUp() {
        StubServer.get().reset();
        Seeded.login(AiSession.DOCTOR);
    }

    @After
    public void logout() {
        // Clearing the stored session here keeps it from carrying into the next test, whose own
        // log-in then starts from no session.
        UserShared.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aiDemoLists() {
        // setup() runs the activity through create, start and resume; waitForServer then lets its
        // startup requests answer before a tab is chosen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Seeded.waitForServer();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        // Tab index 3, the fourth tab, was just selected; the idle lets its content attach before
        // its buttons are looked up by id.
        Seeded.idle(500);

        // Declared outside the loop so that the last list built, the third one, is the one whose
        // row is opened after the closed-button checks.
        AIDemoListActivity list = null;
        // demos[i] pairs the expected title with the only expected row name for buttons[i], so
        // both arrays must keep the same order.
        String[][] demos = {{"肺结节检测", "肺结节示例feijiejie"}, {"骨龄检测", "骨龄示例guling"}, {"眼底病变检测", "眼底示例yandi"}};
        int[] buttons = {R.id.bt_pulmonary_nodule, R.id.bt_bone_age, R.id.bt_eye_ground};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity also removes the intent from the queue, so the closed-button
            // checks below start from an empty queue.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(AIDemoListActivity.class.getName(), started.getComponent().getClassName());
            list = Robolectric.buildActivity(AIDemoListActivity.class, started).setup().get();
            Seeded.waitForServer();
            assertEquals(demos[i][0], ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
            // Exactly one row per demo: for i = 1 the list must be just the second name, and the
            // count text must say one study.
            assertEquals(Arrays.asList(demos[i][1]), rowNames(list));
            assertEquals("共1条检查", ((TextView) list.findViewById(R.id.tv_total_count)).getText().toString());
        }

        for (int id : new int[]{R.id.bt_cervical_cancer, R.id.bt_gastroscope_pathological, R.id.bt_thyroid_gland}) {
            main.findViewById(id).performClick();
            // The short idle lets the click's dialog be shown before getLatestDialog is read.
            Seeded.idle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("该功能暂未开放", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
            dialog.findViewById(R.id.submit).performClick();
            // null here shows that neither the closed button nor the dialog's submit queued any
            // activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        }

        // The eye-ground list's row opens the study, its AI series marked, without the follow button.
        RecyclerView rows = list.findViewById(R.id.fragment_list_view);
        // findViewHolderForAdapterPosition needs the row laid out; position 0 is the only row of
        // the third list.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PatientInfoActivity.class.getName(), open.getComponent().getClassName());
        PatientInfoActivity study = Robolectric.buildActivity(PatientInfoActivity.class, open).setup().get();
        Seeded.waitForServer();
        // The demo route must hide the follow button entirely, so GONE is expected rather than
        // INVISIBLE.
        assertEquals(View.GONE, study.findViewById(R.id.attention_btn).getVisibility());
        // Child 0 is the first series row the ListView has laid out; its description and AI marker
        // are checked.
        View row = ((ListView) study.findViewById(R.id.image_lv)).getChildAt(0);
        assertEquals("右眼眼底照相（AI眼底）", ((TextView) row.findViewById(R.id.patient_info_series_list_description)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_has_ai_result).getVisibility());
        assertFalse(study.isFinishing());
    }

    @Test
    public void aiButtonsWaitForTheRealNameApproval() {
        // The @Before log-in is undone first so the second account's log-in starts from no
        // session.
        UserShared.logout(RuntimeEnvironment.getApplication());
        Seeded.login("13800000004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Seeded.waitForServer();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        Seeded.idle(500);
        // Only the bone-age button is tried; its dialog and the empty start queue show that the
        // pending real-name check blocks it.
        main.findViewById(R.id.bt_bone_age).performClick();
        Seeded.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请等待实名认证通过", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Only attached child views are read, so rows that are not laid out are missed; children
     * without the name view are skipped rather than failing.
     */
    private static List<String> rowNames(AIDemoListActivity list) {
        RecyclerView rows = list.findViewById(R.id.fragment_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_patient_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
