/*
 * Abstract base for paged study lists, where each subclass supplies the presenter and the base
 * class drives paging and display. A pull-to-refresh resets the page to 1 and asks the presenter
 * for the first page. Scrolling near the end calls LoadMore, which asks for the next page with
 * isLoadMore set to true. The presenter answers through getList or error. getList replaces or
 * extends the shared list, advances currentPage and decides hasMore from the page size. After a
 * refresh it slides in a header with the total count, and handler messages hide that header again.
 */
package cn.quaderex.feitu.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.adapter.ListStudyAdapter;
import cn.quaderex.feitu.listener.OnListStudyListener;
import cn.quaderex.feitu.listener.RecyclerViewLoadMoreListener;
import cn.quaderex.feitu.presenter.contract.IListPresenter;
import cn.quaderex.feitu.presenter.implement.ListMyPatientPresenter;
import cn.quaderex.feitu.utils.CommonUtils;
import cn.quaderex.feitu.utils.CurrentUtils;
import cn.quaderex.feitu.view.IListView;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 列表基类fragment
 */
public abstract class ListFragment extends BaseFragment implements IListView, PtrHandler, RecyclerViewLoadMoreListener.OnLoadMoreListener, OnListStudyListener, ImageListFragment.OnFragmentLoaderListener {
    private static String TAG = "ListFragment";
    //每页加载条目数目
    protected static final int PAGE_LIMIT = 20;

    /**
     * Static, so it is shared by every instance. initView passes the current value to its adapter
     * and then turns 0 into 1, so the first instance to see 0 passes 0 and later ones pass 1
     * unless other code resets it.
     */
    public static int fragmentIndex;
    //当前页数
    private int currentPage = 1;
    protected PtrClassicFrameLayout frameLayout;
    protected RecyclerView recyclerView;
    protected ListStudyAdapter adapter;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * This same instance is handed to the adapter in initView, and getList clears and refills it
     * in place rather than reassigning it.
     */
    protected List<SeriesEntity> list = new ArrayList<>();
    protected IListPresenter presenter;
    protected Search search;
    private View rootView;
    /**
     * Gates onFragmentLoad: the delayed autoRefresh runs only while this is true.
     */
    boolean isNeedFlushView = true;
    private LinearLayoutManager layoutManager;
    private Context mConext;

    private static final int HIDE_HEADER = 1;
    private static final int SHOW_HEADER = 2;

    private View mHeaderView;
    private TextView mTvTotalCount;
    private String start;
    private String end;
    /**
     * Pixel sizes are derived from the dp values below in onCreateView. The header's top margin is
     * animated between -mHeadHeight (the header sits fully above its slot) and mHeadMarginTop
     * (fully shown).
     */
    private int mHeadHeight;
    private int mHeadMarginTop;
    private float mHeadHeightDpValue = 35;
    private float mHeadMarginTopDpValue = 5;
    /**
     * Set to false once a response holds fewer than PAGE_LIMIT items. LoadMore stops requesting
     * until the next getList sets it again.
     */
    private boolean hasMore = true;

    /**
     * Posts SHOW_HEADER and HIDE_HEADER, which drive the header animations. Pending messages are
     * dropped in onRefreshBegin and onDestroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_HEADER:
                    startHideAnimation();
                    LogUtils.d(TAG, "handleMessage" + System.currentTimeMillis());
                    break;
                case SHOW_HEADER:
                    startShowAnimation();
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recomputed on every view creation, even when the cached rootView is reused.
        mHeadHeight = CommonUtils.dip2px(getContext(), mHeadHeightDpValue);
        mHeadMarginTop = CommonUtils.dip2px(getContext(), mHeadMarginTopDpValue);
        // The inflated view is kept across view recreations. If it already exists, it is detached
        // from its old parent so it can be returned again. Otherwise it is inflated, the presenter
        // is created and the views are wired once.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            presenter = getPresenter();
            frameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_list_frame);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_list_view);
            mHeaderView = rootView.findViewById(R.id.ll_header);
            mTvTotalCount = (TextView) rootView.findViewById(R.id.tv_total_count);
            initView();
        }
        // Kept so getList can read the total-count format string.
        mConext = getActivity();

        return rootView;
    }

    /**
     * 抽象方法创建对应的presenter
     *
     * @return
     */
    protected abstract IListPresenter getPresenter();

    private void initView() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The scroll listener gets this fragment as its load-more callback and PAGE_LIMIT as its
        // page size. It is attached only between onResume and onPause.
        onScrollListener = new RecyclerViewLoadMoreListener(layoutManager, this, PAGE_LIMIT, getActivity());
        adapter = new ListStudyAdapter(getActivity(), list, null, fragmentIndex);
        if (fragmentIndex == 0) {
            fragmentIndex = 1;
        }
        adapter.setListStudyListener(this);
        recyclerView.setAdapter(adapter);
        frameLayout.setPtrHandler(this);
        frameLayout.setLastUpdateTimeRelateObject(this);
    }

    /**
     * 获得适配器
     *
     * @return
     */
    public ListStudyAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();

        recyclerView.addOnScrollListener(onScrollListener);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Detaching while paused keeps LoadMore from firing when the fragment is not in the
        // foreground.
        recyclerView.removeOnScrollListener(onScrollListener);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void error(String error_msg) {
        // A failed request still stops the pull spinner and clears the adapter's loading footer
        // through notifyDataSetChanged before the message is shown. currentPage is not advanced,
        // so the next LoadMore retries the same page.
        if (frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
        }
        notifyDataSetChanged();
        showDialog(error_msg);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Skipped while detached, because the presenter and the dialog both need the activity.
        if (getActivity() == null) return;
        LogUtils.d(TAG,"ListFragment onRefreshBegin");
        if (CurrentUtils.getCurFrament()) {
            ListMyPatientPresenter.refreshBegin();
        }
        // Refresh always restarts at page 1 with isLoadMore false, so getList replaces the list
        // instead of appending to it.
        currentPage = 1;
        presenter.loadMoreList(PAGE_LIMIT, currentPage, "", search, start, end, false);
        // Drops any queued show or hide message and hides the header at once, so an older count
        // does not linger during the reload.
        mHandler.removeCallbacksAndMessages(null);
        mHeaderView.setVisibility(View.GONE);
    }

    @Override
    public void LoadMore() {
        LogUtils.d(TAG,"ListFragment onRefreshBegin LoadMore");
        // Requests only when the adapter allows it and the last page was full. Setting loading and
        // rebinding the last item shows the loading row before the request. currentPage already
        // points past the last loaded page, because getList advanced it.
        if (adapter.canLoadMore() && hasMore) {
            adapter.setLoading(true);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            presenter.loadMoreList(PAGE_LIMIT, currentPage, "", search, start, end, true);
        }
    }

    @Override
    public void getList(@NonNull List<SeriesEntity> list, Boolean isLoadMore) {
        LogUtils.d(TAG,"loadMoreList  loadMoreList" + list.toString());
        if (list.size()>0) {
            LogUtils.d(TAG, "seriesEntity:" + list.get(0));
        }
        if (frameLayout.isRefreshing()) frameLayout.refreshComplete();
        // Advanced on every response, refreshes included. After a refresh returns page 1, the
        // value is 2, which is the page LoadMore asks for next.
        currentPage++;
        if (!isLoadMore) {
            this.list.clear();
        }
        int size = list.size();
        if (size > 0) {
            this.list.addAll(list);
        }
        // A full page suggests more data. 20 items gives true and 7 gives false. If the last page
        // holds exactly 20, one more request returns 0 items, which sets this to false.
        hasMore = size == PAGE_LIMIT;

        notifyDataSetChanged();

        if (!isLoadMore) {
            // The header and total count are shown only for a refresh, not for appended pages.
            mHandler.sendEmptyMessage(SHOW_HEADER);
            // The total comes from the count field of the first entity in the response (the
            // parameter, not the field). An empty response shows 0.
            int totalCount = size > 0 ? list.get(0).getCount() : 0;
            String totalStr = String.format(mConext.getResources().getString(R.string.list_total), totalCount);
            mTvTotalCount.setText(totalStr);
        }

    }

    @Override
    public void onFragmentLoad() {
        LogUtils.d(TAG, "onFragmentLoad--isNeedFlushView" + isNeedFlushView);
        // frameLayout is null until onCreateView has run. The 150 ms delay postpones autoRefresh
        // until after the current message is handled.
        if (isNeedFlushView && frameLayout != null) {
            frameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameLayout.autoRefresh();
                }
            }, 150);
        }
    }

    private void notifyDataSetChanged() {
        // Clears the loading flag before the full rebind, so the loading row disappears after a
        // success or an error.
        adapter.setLoading(false);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void refreshListStudy(boolean isAttention, int position, String studyId) {
        LogUtils.d(TAG, "refreshListStudy position" + position);
        // The attention change is broadcast first. The visible row's icon is then patched directly
        // instead of rebinding the adapter.
        EventUtils.refreshAttention(isAttention, studyId);
        // Converts an adapter position to a child index relative to the first visible item. A
        // negative result means the row is above the screen, so nothing is patched.
        int arrayPosition = position - layoutManager.findFirstVisibleItemPosition();
        if (arrayPosition >= 0) {
            View view = recyclerView.getChildAt(arrayPosition + 1);
            if (recyclerView.getChildViewHolder(view) != null) {
                ListStudyAdapter.ViewHolder viewHolder = (ListStudyAdapter.ViewHolder) recyclerView.getChildViewHolder(view);
                View itemView = viewHolder.itemView;
                ImageView isAttentionImage = (ImageView) itemView.findViewById(R.id.iv_patient_item_is_attention);
                if (isAttention) {
                    isAttentionImage.setImageResource(R.mipmap.check_list_collect);
                } else {
                    isAttentionImage.setImageResource(R.mipmap.check_list_uncollect);
                }
            }
        }
    }

    private void startShowAnimation() {
        mHeaderView.setVisibility(View.VISIBLE);

        // Slides the header down from fully hidden to its top margin over 500 ms. When it ends,
        // HIDE_HEADER is queued after 1500 ms, so the count stays on screen about 1.5 s between
        // the two animations.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(-mHeadHeight, mHeadMarginTop);
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendEmptyMessageDelayed(HIDE_HEADER, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast requires the header's parent to be a LinearLayout. Only the top margin
                // changes, and the bottom margin is forced to 0.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
                int animatedValue = (int) animation.getAnimatedValue();
                params.setMargins(params.leftMargin, animatedValue, params.rightMargin, 0);
                mHeaderView.setLayoutParams(params);
            }
        });

        valueAnimator.start();
    }

    private void startHideAnimation() {
        // The reverse of the show animation, from the top margin back to -mHeadHeight. The view
        // becomes GONE only when the slide ends.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mHeadMarginTop, -mHeadHeight);
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHeaderView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
                int animatedValue = (int) animation.getAnimatedValue();
                params.setMargins(params.leftMargin, animatedValue, params.rightMargin, 0);
                mHeaderView.setLayoutParams(params);
            }
        });

        valueAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing queued messages prevents a delayed HIDE_HEADER from animating views after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
