/*
 * Tests the cloud PACS worklist after logging in with a seeded account; each test starts from the
 * list that open builds. row scrolls a position into view and idles so its view holder is bound;
 * names lays the RecyclerView out 30000 px tall so every loaded row becomes a child and can be
 * read. The search test goes through SearchActivity three times: it builds the form from the
 * intent the list started, then hands the form's result back to the list with receiveResult. The
 * form keeps its last choices between those runs, so each round changes only what it sets.
 */
package cn.quaderex.feitu.medical;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyDetailsActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud PACS worklist as the medical tab opens it: coloured statuses, paging, the type-2 search form, a row opening its details. */
@RunWith(RobolectricTestRunner.class)
public class CloudPacsWorklistTest {

    private CloudPacsStudyListActivity list;
    private RecyclerView rows;

    /**
     * JUnit runs this before each test, so each test gets a freshly opened list.
     */
    @Before
    public void open() {
        Doctor.login("13800000001");
        list = Doctor.worklist();
        rows = list.findViewById(R.id.fragment_list_view);
    }

    /** The bound row at position (scrolled into view). */
    private View row(int position) {
        // findViewHolderForAdapterPosition returns null until the position is laid out; the scroll
        // and the idle make that happen, and a row still unbound fails with a
        // NullPointerException.
        rows.scrollToPosition(position);
        Seeded.idle(100);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Patient names of all rows, as a screen tall enough to show them all would. */
    private List<String> names() {
        // Children without a patient-name view are skipped; if the rows ever needed more than
        // 30000 px, the names past that height would be missing.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 30000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_patient_item_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void worklistShowsEachStatusInItsColourAndPages() {
        // The header shows the server's total of 21 while only the first page is loaded.
        assertEquals("共21条检查", ((TextView) list.findViewById(R.id.tv_total_count)).getText().toString());
        String[] names = {"王建国", "陈秀英", "刘洋", "周婷", "黄丽", "张伟", "王建国"};
        String[] labels = {"未报告", "报告中", "已报告", "审核中", "已审核", "未报告", "已审核"};
        int used = ContextCompat.getColor(list, R.color.text_used_color);
        // Each colour pairs with the label at the same index: 未报告 red, 报告中 and 审核中 the used
        // colour, 已报告 green, 已审核 black.
        int[] colours = {Color.RED, used, Color.GREEN, used, Color.BLACK, Color.RED, Color.BLACK};
        for (int i = 0; i < names.length; i++) {
            View r = row(i);
            assertEquals(names[i], text(r, R.id.tv_patient_item_name));
            TextView status = r.findViewById(R.id.tv_pacs_status);
            assertEquals(labels[i], status.getText().toString());
            assertEquals(colours[i], status.getCurrentTextColor());
            assertEquals(View.GONE, r.findViewById(R.id.iv_patient_item_is_attention).getVisibility());
        }
        row(19);                                     // the last row of page 1: the next page is asked for
        // Page 1 holds rows 0 to 19, so row 20 exists only once the second page arrives: 20 + 1
        // gives the 21 checked below.
        row(20);
        Seeded.waitForServer();
        List<String> all = names();
        assertEquals(21, all.size());
        assertEquals("何平", all.get(20));                          // the oldest study on the worklist

        row(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(CloudPacsStudyDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The first row hands its SeriesEntity to the details screen, and the study uuid there is
        // st1001.
        assertEquals("st1001", ((SeriesEntity) details.getSerializableExtra("series_entity")).getStudyUuid());
    }

    @Test
    public void searchFormFiltersTheWorklistByStatusModalityAndName() {
        // The started intent is kept as request, both to build each form and to pair its result
        // with the list's request in receiveResult.
        list.findViewById(R.id.right_btn).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        SearchActivity form = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.select_pacs_status).getVisibility());
        GridView modalities = form.findViewById(R.id.grid_view);
        assertEquals(7, modalities.getCount());                     // CT MR DR CR DX MG 全选

        form.findViewById(R.id.select_pacs_status).performClick();
        View picker = Seeded.popup();
        Seeded.roll((WheelView) picker.findViewById(R.id.hosptial_goal), 5);  // 已审核
        picker.findViewById(R.id.sure).performClick();
        assertEquals("已审核", ((TextView) form.findViewById(R.id.tv_pacs_status)).getText().toString());
        form.findViewById(R.id.search_btn).performClick();
        // The form's result intent is handed to the list by hand, with SearchActivity.RESULT_CODE.
        shadowOf(list).receiveResult(request, SearchActivity.RESULT_CODE, shadowOf(form).getResultIntent());
        Seeded.waitForServer();
        assertEquals(java.util.Arrays.asList("黄丽", "王建国"), names());   // audited, and audited then modified

        form = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        assertEquals("已审核", ((TextView) form.findViewById(R.id.tv_pacs_status)).getText().toString());   // the form is kept
        modalities = form.findViewById(R.id.grid_view);
        // Tapping the first grid cell adds CT to the 已审核 filter already kept in the form, leaving
        // a single row.
        modalities.getChildAt(0).performClick();                      // CT
        form.findViewById(R.id.search_btn).performClick();
        shadowOf(list).receiveResult(request, SearchActivity.RESULT_CODE, shadowOf(form).getResultIntent());
        Seeded.waitForServer();
        assertEquals(java.util.Arrays.asList("王建国"), names());

        form = Robolectric.buildActivity(SearchActivity.class, request).setup().get();
        form.findViewById(R.id.select_pacs_status).performClick();
        picker = Seeded.popup();
        // Rolling to index 1 picks 未报告; together with the name filter 张 and every modality, only
        // 张伟 matches.
        Seeded.roll((WheelView) picker.findViewById(R.id.hosptial_goal), 1);  // 未报告
        picker.findViewById(R.id.sure).performClick();
        ((GridView) form.findViewById(R.id.grid_view)).getChildAt(0).performClick();    // CT off again: every modality
        ((TextView) form.findViewById(R.id.patient_name)).setText("张");
        form.findViewById(R.id.search_btn).performClick();
        shadowOf(list).receiveResult(request, SearchActivity.RESULT_CODE, shadowOf(form).getResultIntent());
        Seeded.waitForServer();
        assertEquals(java.util.Arrays.asList("张伟"), names());
        assertEquals("未报告", text(row(0), R.id.tv_pacs_status));
    }
}
