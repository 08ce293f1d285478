/*
 * Shows a list of cloud PACS studies inside a frame and refreshes it from search criteria. The
 * criteria come from a cached search when the view is created, or from the Search returned by
 * SearchActivity; each one is handed to flushDate. The empty view's button reopens that search
 * screen. While registered on the default EventBus, the fragment takes study status changes and
 * patches the matching list entry in place. Registration happens in onViewCreated and is released
 * in onDestroy.
 */
package cn.quaderex.feitu.fragment.pacs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.adapter.StudyListAdapter;
import cn.quaderex.feitu.fragment.BaseListStudyFragment;
import cn.quaderex.feitu.presenter.contract.IListPresenter2;
import cn.quaderex.feitu.presenter.implement.CloudPacsStudyListPresenterImpl;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.PacsStatusChangedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPacsStudyListFragment extends BaseListStudyFragment<Search> {
    private static final String TAG = "CloudPacsStudyListFragment";
    /**
     * Request code (17) that onActivityResult uses to recognise the reply from SearchActivity.
     */
    private static final int SEARCH_REQUEST_CODE = 0x0011;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_pacs_study_list, container, false);
        FrameLayout flListContentView = ((FrameLayout) rootView.findViewById(R.id.fl_list_content_view));
        // The shared list content from the base class is placed inside this layout's frame rather
        // than used as the root view.
        flListContentView.addView(getListContentView());

        View emptyView = View.inflate(getContext(), R.layout.layout_empty_view, null);
        emptyView.findViewById(R.id.research_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results come back to this fragment's onActivityResult under SEARCH_REQUEST_CODE.
                SearchActivity.startMySelfForResult(CloudPacsStudyListFragment.this, 2, SEARCH_REQUEST_CODE);
            }
        });
        setEmptyView(emptyView);
        setCanAttention(false);//不显示关注
        isShowPacsStatus(true);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again if the view is rebuilt while the fragment lives on, and
        // EventBus throws if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Restores the last search kept under the "cloud_pacs_search" key, so the list opens with
        // those criteria.
        Search search = SearchCacheUtils.getSearchEntity(getContext(), "cloud_pacs_search");
        flushDate(search);
    }

    @Override
    public IListPresenter2 getPresenter() {
        return new CloudPacsStudyListPresenterImpl(this, getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "requestCode:" + requestCode);
        // resultCode is not checked, so any reply with data and a non-null "search" extra triggers
        // a refresh.
        if (requestCode == SEARCH_REQUEST_CODE && data != null) {
            Search search = data.getParcelableExtra("search");
            LogUtils.d(TAG, "search:" + search);
            if (search != null) {
                flushDate(search);
            }
        }
    }

    /*
    * 检查状态变化的eventbus结果，更新列表中对应检查的状态
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPacsStatusChanged(PacsStatusChangedEvent event) {
        LogUtils.d(TAG, "onPacsStatusChanged:" + event.toString());
        // Only the first entry whose study id matches is updated, because of the break below; the
        // whole adapter is then redrawn.
        String studyId = event.getStudyId();
        int newStatus = event.getNewStatus();
        List<SeriesEntity> alSeries = getSeriesEntityList();
        // An event can arrive before the list is loaded, so a missing list or a missing study id
        // makes it a no-op.
        if (alSeries == null || studyId == null) return;
        for (SeriesEntity series : alSeries) {
            if (studyId.equals(series.getStudyId())) {
                series.setStatus(newStatus);
                StudyListAdapter adapter = getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        // Pairs with the registration in onViewCreated, so events stop reaching the fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
