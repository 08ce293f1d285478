/*
 * Base for paged study lists: it builds a pull-to-refresh RecyclerView once, asks a presenter
 * supplied by the subclass for pages of SeriesEntity, and shows the results with a briefly
 * animated total-count header. A pull or flushDate leads to onRefreshBegin, which requests page 1
 * to replace the data; reaching the list end calls onLoadMoreRequested for the next page; the
 * presenter answers through showListData or error. getListContentView must be called, usually from
 * a subclass's onCreateView, before any method that touches the adapter or views, and
 * onViewCreated must run before a refresh so the presenter exists.
 */
package cn.quaderex.feitu.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyDetailsActivity;
import cn.quaderex.feitu.adapter.StudyListAdapter;
import cn.quaderex.feitu.fragment.pacs.CloudPacsStudyListFragment;
import cn.quaderex.feitu.presenter.contract.IListPresenter2;
import cn.quaderex.feitu.presenter.view.IStudyListView;
import cn.quaderex.feitu.utils.CommonUtils;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListStudyFragment<T> extends BaseFragment implements IStudyListView,
        PtrHandler, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener, StudyListAdapter.OnAttentionListener {
    /**
     * Page size sent to the presenter; a reply shorter than this means there are no further pages.
     */
    protected static final int PAGE_LIMIT = 20;
    private static final int SHOW_HEADER = 2;
    private static final int HIDE_HEADER = 1;
    private static final String TAG = "BaseListStudyFragment";
    private StudyListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private IListPresenter2 mIStudyListPresenter;
    /**
     * Header height and top margin in dp; initView converts them into mHeadHeight and
     * mHeadMarginTop, the end points of the header slide.
     */
    private float mHeadHeightDpValue = 35f;
    private float mHeadMarginTopDpValue = 5f;
    private int mHeadHeight;
    private int mHeadMarginTop;
    private View mListContentView;
    protected PtrClassicFrameLayout mFrameLayout;
    private View mHeaderView;
    private TextView mTvTotalCount;

    private View mNormalView;
    private View mProgressView;


    /**
     * Last criteria given to flushDate, reused by every refresh and load-more request until
     * replaced.
     */
    protected T searchData;
    /**
     * Next page to request; reset to 1 on refresh and advanced by one after each page that
     * arrives.
     */
    private int currentPage = 1;

    private boolean mIsShowAi;

    public boolean isShowAi() {
        return mIsShowAi;
    }

    /**
     * Needs the adapter, so call after getListContentView. Turning AI mode on also disables
     * attention buttons; turning it off leaves them as they were.
     */
    public void setShowAi(boolean showAi) {
        this.mIsShowAi = showAi;
        if (mIsShowAi) {
            mAdapter.setCanAttention(!mIsShowAi);
        }
    }

    private List<SeriesEntity> mSeriesEntityList = new ArrayList<>();

    public List<SeriesEntity> getSeriesEntityList() {
        return mSeriesEntityList;
    }

    public void setOnAttentionListener(StudyListAdapter.OnAttentionListener onAttentionListener) {
    }


    public StudyListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Builds the list view on the first call and returns the same instance afterwards, so a
     * subclass can attach it wherever its layout needs.
     */
    public View getListContentView() {
        if (null == mListContentView) {
            initView();
        }
        return mListContentView;
    }

    private void initView() {
        mListContentView = View.inflate(getContext(), R.layout.fragment_list, null);
        mHeadHeight = CommonUtils.dip2px(getContext(), mHeadHeightDpValue);
        mHeadMarginTop = CommonUtils.dip2px(getContext(), mHeadMarginTopDpValue);
        mRecyclerView = mListContentView.findViewById(R.id.fragment_list_view);
        mFrameLayout = mListContentView.findViewById(R.id.fragment_list_frame);
        mHeaderView = mListContentView.findViewById(R.id.ll_header);
        mTvTotalCount = mListContentView.findViewById(R.id.tv_total_count);

        mNormalView = mListContentView.findViewById(R.id.ll_normal);
        mProgressView = mListContentView.findViewById(R.id.rl_progress);

        // Starts in the loading state; showListData or error swaps to the list.
        mNormalView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given mSeriesEntityList, the list attentionChanged later edits by
        // position.
        mAdapter = new StudyListAdapter(R.layout.layout_item_patient, mSeriesEntityList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mFrameLayout.setPtrHandler(this);
        mFrameLayout.setLastUpdateTimeRelateObject(this);
        mAdapter.setOnAttentionListener(this);
    }

    public void isShowPacsStatus(boolean show) {
        mAdapter.isShowPacsStatus(show);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created once here; onRefreshBegin and onLoadMoreRequested use it, so a
        // refresh must not start before this runs.
        mIStudyListPresenter = getPresenter();
        LogUtils.d(TAG, "onViewCreated");
    }

    /**
     * 是否可以关注
     *
     * @param canAttention
     */
    public void setCanAttention(boolean canAttention) {
        mAdapter.setCanAttention(canAttention);
    }


    public void setEmptyView(@LayoutRes int layoutResId) {
        mAdapter.setEmptyView(layoutResId);
    }

    public void setEmptyView(View emptyView) {
        mAdapter.setEmptyView(emptyView);
    }

    public void setShowProgressView(boolean showProgressView) {
        if (showProgressView) {
            mNormalView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
        } else {
            mNormalView.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the criteria and starts an automatic refresh; a refresh already running is completed
     * first so autoRefresh can start a new one with the new criteria.
     */
    public void flushDate(T searchData) {
        this.searchData = searchData;
        if (mFrameLayout.isRefreshing()) {
            LogUtils.d(TAG, "isRefreshing");
            mFrameLayout.refreshComplete();
        }
        mFrameLayout.autoRefresh(true);
    }

    @Override
    public void showListData(List<SeriesEntity> list, Boolean refresh) {
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mNormalView.getVisibility() == View.GONE) {
            mNormalView.setVisibility(View.VISIBLE);
        }
        if (mFrameLayout.isRefreshing()) {
            mFrameLayout.refreshComplete();
        }
        // Example: a refresh requests page 1, this moves currentPage to 2, and the next load-more
        // asks for page 2.
        currentPage += 1;
        LogUtils.d(TAG, "mAdapter.getData() == list:" + (mAdapter.getData() == list));
        if (refresh) {
            mAdapter.replaceData(list);
        } else {
            mAdapter.addData(list);
        }
        LogUtils.d(TAG, "list.size():" + list.size());
        // With PAGE_LIMIT 20, a reply of 15 items ends load-more; exactly 20 leaves it open for
        // another page.
        if (list.size() < PAGE_LIMIT) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
        // That subclass always shows a single page, whatever its size.
        if (this instanceof MyAttentionFragment2) {
            mAdapter.loadMoreEnd();
        }
        // Only a refresh shows the count header. In AI mode the total is the number of rows
        // received, otherwise it is the count carried by the first entity; an empty reply shows 0.
        if (refresh) {
            mHandler.sendEmptyMessage(SHOW_HEADER);
            int totalCount = 0;
            if (list.size() > 0) {
                SeriesEntity entity = list.get(0);
                if (mIsShowAi) {
                    totalCount = list.size();
                } else {
                    totalCount = entity.getCount();
                }
            }
            Context context = getContext();
            if (null != context) {
                Resources resources = context.getResources();
                // If resources are unavailable the format string is "0", so the label reads 0
                // whatever the count.
                String totalStr = String.format(resources != null ? resources.getString(R.string.list_total) : "0", totalCount);
                mTvTotalCount.setText(totalStr);
            }

        }

    }

    /**
     * Leaves the loading view for the list, stops the refresh spinner and marks a pending
     * load-more as failed.
     */
    @Override
    public void error(String msg) {
        super.error(msg);
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.setVisibility(View.GONE);
        }
        if (mNormalView.getVisibility() == View.GONE) {
            mNormalView.setVisibility(View.VISIBLE);
        }
        if (mFrameLayout.isRefreshing()) {
            mFrameLayout.refreshComplete();
        }
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }

    /**
     * Runs header animations on the queue of the thread that created the fragment: SHOW_HEADER
     * starts the slide-in, whose end posts HIDE_HEADER 1500 ms later for the slide-out.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HIDE_HEADER) {
                startHideAnimation();
                LogUtils.d("ListFragment", "handleMessage" + System.currentTimeMillis());
            } else if (msg.what == SHOW_HEADER) {
                startShowAnimation();
            }
        }
    };

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.
                checkContentCanBePulledDown(frame, content, header);
    }


    private void startShowAnimation() {
        mHeaderView.setVisibility(View.VISIBLE);
        // Animates the header's top margin over 500 ms from minus its height, fully above its
        // spot, to the small top margin.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(-mHeadHeight, mHeadMarginTop);
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Keeps the header in place for 1.5 s after it lands before sliding it away.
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
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
                int margin = (int) animation.getAnimatedValue();
                layoutParams.setMargins(layoutParams.leftMargin, margin, layoutParams.rightMargin, 0);
                mHeaderView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    private void startHideAnimation() {
        // Reverse of the show slide; once it finishes the header is set GONE.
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
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
                int margin = (int) animation.getAnimatedValue();
                layoutParams.setMargins(layoutParams.leftMargin, margin, layoutParams.rightMargin, 0);
                mHeaderView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        LogUtils.d(TAG, "onRefreshBegin");
        // A refresh always restarts from page 1 and replaces the adapter data.
        currentPage = 1;
        mIStudyListPresenter.getListData(PAGE_LIMIT, currentPage, searchData, true);
        // Drops any pending header message so an old hide cannot act during the new load, and
        // hides the header until the new results arrive.
        mHandler.removeCallbacksAndMessages(null);
        mHeaderView.setVisibility(View.GONE);
    }


    @Override
    public void onLoadMoreRequested() {
         // Uses currentPage as advanced by the last showListData, and appends rather than
         // replaces.
         mIStudyListPresenter.getListData(PAGE_LIMIT, currentPage, searchData,false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending header messages so none run after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    public abstract IListPresenter2 getPresenter();

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Context context = getContext();
        // Cloud PACS lists open a details screen; every other list opens PatientInfoActivity with
        // the clicked entity, and in AI mode also passes isShowAi true and canAttention false.
        if(this instanceof CloudPacsStudyListFragment){
            CloudPacsStudyDetailsActivity.startMySelf(this,((StudyListAdapter) adapter).getItem(position));
        }else {
            Intent intent = new Intent(context, PatientInfoActivity.class);
            intent.putExtra("extra_study_entity", ((StudyListAdapter) adapter).getItem(position));
            if (mIsShowAi) {
                intent.putExtra("isShowAi", true);
                intent.putExtra("canAttention", false);
            }
            context.startActivity(intent);
        }
    }


    /**
     * Presenter callback after a follow or unfollow. An unfollow removes the row at position from
     * mSeriesEntityList, so position must still match the data; every result is passed to
     * EventUtils.refreshAttention with the id, and the whole list is redrawn.
     */
    @Override
    public void attentionChanged(boolean isAttention, int position, String id) {
        if (isAttention) {
            ToastUtils.showGravity(getActivity(), "关注成功");
        } else {
            ToastUtils.showGravity(getActivity(), "取消关注成功");
            mSeriesEntityList.remove(position);
        }
        EventUtils.refreshAttention(isAttention, id);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttention(boolean isAttention, SeriesEntity seriesEntity, int position) {
        if (isAttention) {
            mIStudyListPresenter.attention(seriesEntity, position);
        } else {
            mIStudyListPresenter.attentionCancel(seriesEntity, position);
        }
    }
}
