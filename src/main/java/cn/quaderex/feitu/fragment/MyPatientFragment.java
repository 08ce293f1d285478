/*
 * A list fragment of the user's patients that starts loading as soon as its view exists. On an
 * AttentionUpdateEvent it updates the favor flag of the matching entries and redraws the list. It
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quaderex.feitu.presenter.contract.IListPresenter;
import cn.quaderex.feitu.presenter.implement.ListMyPatientPresenter;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.AttentionUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的关注(我的患者)
 */

public class MyPatientFragment extends ListFragment {
    public static final String TAG = "MyPatientFragment";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtils.d(TAG, "MyPatientFragment---onViewCreated--");
        // The load starts as soon as the view exists, not when the fragment first becomes visible.
        onFragmentLoad();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected IListPresenter getPresenter() {
        return new ListMyPatientPresenter(this, getActivity());
    }


    /**
     * 刷新界面
     */
    public void flushDate() {
        // An ongoing refresh is completed first, so that autoRefresh then starts a new pass rather
        // than joining the old one.
        if (frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
        }
        frameLayout.autoRefresh();
    }

    /**
     * 检测该Fragment是否可见的
     *
     * @param isVisibleToUser true 可见,否则不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only becoming visible changes the shared tag; hiding the fragment leaves it as it
            // was.
            ImageListFragment.currentTag = TAG;
        }
    }

    /**
     * 关注注册的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(AttentionUpdateEvent eventEntity) {
        String studyId = eventEntity.getStudyId();
        // Every entry whose study id equals the event's id, ignoring case, is updated, not just
        // the first one; favor becomes 1 when the event says followed and 0 when it does not.
        for (SeriesEntity seriesEntity : list) {
            if (seriesEntity.getStudyId().equalsIgnoreCase(studyId)) {
                if (eventEntity.isAttention()) {
                    seriesEntity.setFavor(1);
                } else {
                    seriesEntity.setFavor(0);
                }
            }
        }
        // The adapter is notified even when nothing matched, so the list is always redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
