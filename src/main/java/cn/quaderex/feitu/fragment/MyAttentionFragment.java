/*
 * A ListFragment that lists the user's attention items, using ListMyAttentionPresenter. It is
 * registered with EventBus from onCreate to onDestroy, and it reloads whenever an
 * UpdateAttentionEvent arrives. It auto-refreshes once its view is created. Each time it becomes
 * visible it runs the permission check, and if that fails it switches the pager back to page 0.
 * flushDate swaps in a new search filter parsed from JSON and reloads.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quaderex.feitu.presenter.contract.IListPresenter;
import cn.quaderex.feitu.presenter.implement.ListMyAttentionPresenter;
import cn.quaderex.model.entity.Search;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.UpdateAttentionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAttentionFragment extends ListFragment {

    public static final String TAG = "MyAttentionFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events can arrive even
        // while the view is gone.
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
        // This reaches the base onFragmentLoad, which schedules autoRefresh 150 ms later while
        // isNeedFlushView is true.
        onFragmentLoad();
    }

    @Override
    protected IListPresenter getPresenter() {
        return new ListMyAttentionPresenter(this, getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A null callback is passed because only the boolean result is used here.
            boolean hasPermission = userCanUsedPermissionCheck(null);
            if (!hasPermission) {
                //无认证权限 切回第一页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.changeViewPager(TAG, 0);
                    }
                }, 200);
                return;
            }
        }

    }

    public void flushDate(String json) {
        // The parsed filter replaces the search field that every later loadMoreList call sends.
        // Any refresh in progress is completed first, and then a new one is started with page 1.
        search = EntityUtils.gson.fromJson(json, Search.class);
        if (frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
        }

        frameLayout.autoRefresh();
        onRefreshBegin(frameLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(UpdateAttentionEvent event) {
        // Delivered on the main thread and handled as a full reload from page 1.
        onRefreshBegin(frameLayout);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
    }
}
