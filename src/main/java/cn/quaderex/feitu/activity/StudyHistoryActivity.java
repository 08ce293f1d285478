/*
 * Shows a list of past studies passed in through the launching Intent, latest study day first, and
 * opens a patient detail screen for the study tapped. The list arrives as a Parcelable extra. It
 * is copied into a field list that the adapter was built on, sorted in place and then announced to
 * the adapter. onCreate must build the view and adapter before loading data, because loading ends
 * by notifying that adapter. A tap copies the study's identifying and patient fields into a new
 * SeriesEntity and hands it to the next screen.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.adapter.StudyHistoryAdapter;
import cn.quaderex.feitu.utils.DateUtils;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StudyHistoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {


    private RecyclerView mStudyHistory;
    private StudyHistoryAdapter mStudyHistoryAdapter;
    /**
     * Backing list shared with the adapter. It is filled and sorted in place rather than replaced,
     * so the adapter keeps showing the same object.
     */
    private List<StudyHistoryBean> mStudyHistoryBeanList = new ArrayList<>();
    /**
     * Intent extra key that both startSelf overloads write and initData reads back.
     */
    private static final String STUDY_HISTORY_LIST = "study_history_list";

    public static void startSelf(Context context,ArrayList<StudyHistoryBean> studyEntityList) {
        Intent intent = new Intent(context,StudyHistoryActivity.class);
        intent.putParcelableArrayListExtra(STUDY_HISTORY_LIST,studyEntityList);
        context.startActivity(intent);
    }

    /**
     * Same as the Context overload, but takes its Context from fragment.getContext() and starts
     * the screen through the fragment.
     */
    public static void startSelf(Fragment fragment,ArrayList<StudyHistoryBean> studyEntityList) {
        Intent intent = new Intent(fragment.getContext(),StudyHistoryActivity.class);
        intent.putParcelableArrayListExtra(STUDY_HISTORY_LIST,studyEntityList);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_history);
        initStatusBar();
        initBackBtn();
        initTitle();
        initView();
        initData();

    }

    private void initData() {
        // Reads back the list that startSelf stored under the same key.
        ArrayList<StudyHistoryBean> parcelableArrayListExtra = getIntent().getParcelableArrayListExtra(STUDY_HISTORY_LIST);
        mStudyHistoryBeanList.addAll(parcelableArrayListExtra);
        // Sorting happens before the notify call, so the first drawn list is already in date
        // order.
        listSortByDate(mStudyHistoryBeanList);
        mStudyHistoryAdapter.notifyDataSetChanged();

    }

    private void initView() {
        mStudyHistory = (RecyclerView) findViewById(R.id.rv_study_history);
        mStudyHistory.setLayoutManager(new LinearLayoutManager(this));
        mStudyHistoryAdapter = new StudyHistoryAdapter(R.layout.item_study_history_layout, mStudyHistoryBeanList);
        // The footer is added after binding and stays below the last study row.
        mStudyHistoryAdapter.bindToRecyclerView(mStudyHistory);
        View view = View.inflate(this, R.layout.item_study_history_foot_layout, null);
        mStudyHistoryAdapter.addFooterView(view);

        mStudyHistoryAdapter.setOnItemClickListener(this);
    }

    /**
     * Sorts in place by study day, descending. compare(before, after) returns
     * after.compareTo(before): when before is the later day, the result is negative, so before
     * moves up. Both sides are parsed with a day-only pattern, so two studies on the same day
     * compare equal. Collections.sort is stable, so such studies keep the order they had in the
     * Intent.
     */
    private void listSortByDate(List<StudyHistoryBean> studyHistoryBeanList) {
        Collections.sort(studyHistoryBeanList, new Comparator<StudyHistoryBean>() {
            @Override
            public int compare(StudyHistoryBean before, StudyHistoryBean after) {
                // 按照检查日期的降序排列
                Date beforeDate = DateUtils.parseOf(before.getStudyTime(), "yyyy-MM-dd");
                Date afterDate = DateUtils.parseOf(after.getStudyTime(), "yyyy-MM-dd");
                return afterDate.compareTo(beforeDate);
            }
        });

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data list, which is the sorted field list.
        List data = adapter.getData();
        StudyHistoryBean studyHistoryBean = (StudyHistoryBean) data.get(position);
        Intent intent = new Intent(this, PatientInfoActivity.class);
        // Copies the study's fields one by one into a new SeriesEntity, the type the next screen
        // reads under "extra_study_entity".
        SeriesEntity seriesEntity = new SeriesEntity();
        seriesEntity.setStudyId(studyHistoryBean.getStudyId());
        seriesEntity.setStudyUuid(studyHistoryBean.getStudyUuid());
        seriesEntity.setHospitalCode(studyHistoryBean.getHospitalCode());
        seriesEntity.setHospitalName(studyHistoryBean.getHospitalName());
        seriesEntity.setPatNo(studyHistoryBean.getPatNo());
        seriesEntity.setStudyNo(studyHistoryBean.getStudyNo());
        seriesEntity.setModality(studyHistoryBean.getModality());
        seriesEntity.setStudyTime(studyHistoryBean.getStudyTime());
        seriesEntity.setPatAge(studyHistoryBean.getPatAge());
        seriesEntity.setPatGender(studyHistoryBean.getPatGender());
        seriesEntity.setPatName(studyHistoryBean.getPatName());
        intent.putExtra("extra_study_entity", seriesEntity);
        // Every study opened from this list passes both flags as false.
        intent.putExtra("canAttention", false);
        intent.putExtra("show_form", false);
        startActivity(intent);
    }
}
