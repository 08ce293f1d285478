/*
 * Shows a paged list of SeriesEntity records in a RecyclerView with pull-to-refresh and load-more,
 * fetching each page through the presenter a subclass supplies. A pull-down resets currentPage to
 * 1 and asks for a first load, while scrolling to the end asks for the page currentPage points at.
 * The presenter answers through showListData or error; both end the refresh or load state and swap
 * the progress view for the list. After a first load, mHandler slides a total-count banner in,
 * waits, then slides it out. Subclasses choose the presenter and whether AI mode is on, which
 * turns off attention and is passed on to the detail screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.adapter.StudyListAdapter;
import cn.quaderex.feitu.presenter.contract.IStudyListPresenter;
import cn.quaderex.feitu.presenter.view.IStudyListView;
import cn.quaderex.feitu.utils.CommonUtils;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListStudyFragment2 extends BaseFragment implements IStudyListView, PtrHandler, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "BaseListStudyFragment2";

    private View mRootView;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mFrameLayout;

    private View mHeaderView;
    /**
     * Banner size in dp, converted to pixels in initView; the banner slides between a top margin
     * of -mHeadHeight, which hides it above the list, and mHeadMarginTop.
     */
    private float mHeadHeightDpValue = 35;
    private float mHeadMarginTopDpValue = 5;
    private int mHeadHeight;
    private int mHeadMarginTop;

    private TextView mTvTotalCount;

    protected static final int PAGE_LIMIT = 20;
    /**
     * Next page to request, starting at 1. It is reset to 1 by a refresh and incremented after
     * every successful load, so load-more always asks for the page after the last one shown.
     */
    private int currentPage = 1;

    /**
     * Passed unchanged to every presenter request; this class never assigns it, so any filter must
     * be set by the subclass before data is requested.
     */
    protected Search search;
    private StudyListAdapter mAdapter;
    /**
     * Backing list handed to the adapter; replaceData and addData change it through the adapter.
     */
    private List<SeriesEntity> mSeriesEntityList = new ArrayList<>();

    private View mNormalView;
    private View mProgressView;

    private static final int HIDE_HEADER = 1;
    private static final int SHOW_HEADER = 2;
    private IStudyListPresenter mIStudyListPresenter;
    private  boolean mIsShowAi;
    /**
     * Runs the banner animations. HIDE_HEADER is posted 1500 ms after the show animation ends, and
     * pending messages are cleared on refresh and in onStop so a queued hide or show does not fire
     * later.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView =inflater.inflate(R.layout.fragment_list, container, false);
        initView();
        return mRootView;
    }

    public abstract IStudyListPresenter getPresenter();

    public abstract boolean getIsShowAi();
    private void initView() {
        // getPresenter is called only here, once per view creation, so it must return a usable
        // presenter by the time onCreateView runs.
        mIStudyListPresenter = getPresenter();
        mHeadHeight = CommonUtils.dip2px(getContext(), mHeadHeightDpValue);
        mHeadMarginTop = CommonUtils.dip2px(getContext(), mHeadMarginTopDpValue);
        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.fragment_list_view);
        mFrameLayout = (PtrClassicFrameLayout)mRootView.findViewById(R.id.fragment_list_frame);
        mHeaderView = mRootView.findViewById(R.id.ll_header);
        mTvTotalCount = mRootView.findViewById(R.id.tv_total_count);
        mNormalView = mRootView.findViewById(R.id.ll_normal);
        mProgressView = mRootView.findViewById(R.id.rl_progress);
        // The progress view stays up until the first showListData or error call.
        mNormalView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new StudyListAdapter(R.layout.layout_item_patient,mSeriesEntityList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Once the adapter is bound, reaching the end of the list calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mFrameLayout.setPtrHandler(this);
        mFrameLayout.setLastUpdateTimeRelateObject(this);
        mIsShowAi =getIsShowAi();
        // AI mode turns attention off; a later setCanAttention call can turn it back on.
        if (mIsShowAi){
            mAdapter.setCanAttention(false);
        }
    }

    /**
     * 是否设置关注功能
     *
     * @param canAttention 是否可关注
     */
    public void setCanAttention(boolean canAttention) {
        mAdapter.setCanAttention(canAttention);
    }

    /**
     * 设置关注事件监听器
     */
    public void setOnAttentionListener(StudyListAdapter.OnAttentionListener listener) {
        mAdapter.setOnAttentionListener(listener);
    }

    public void setEmptyView(@LayoutRes int id) {
        mAdapter.setEmptyView(id);
    }

    public void setShowProgressView(boolean showProgressView) {
        if (showProgressView){
            mNormalView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
        }else{
            mNormalView.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends any refresh in progress, then starts a new automatic refresh, which reaches
     * onRefreshBegin and reloads from page 1.
     */
    public void flushDate(){
        if (mFrameLayout.isRefreshing()){
            mFrameLayout.refreshComplete();
        }
        mFrameLayout.autoRefresh();
    }

    @Override
    public void showListData(List<SeriesEntity> data, Boolean isFirstLoad) {
        if (mProgressView.getVisibility() == View.VISIBLE) mProgressView.setVisibility(View.GONE);
        if (mNormalView.getVisibility() == View.GONE) mNormalView.setVisibility(View.VISIBLE);
        if (mFrameLayout.isRefreshing()) {
            mFrameLayout.refreshComplete();
        }
        // Advances on every successful load, first or not. A refresh sets 1, its response makes it
        // 2, load-more then asks for page 2 and its response makes it 3.
        currentPage += 1;

        if (isFirstLoad) {
            mAdapter.replaceData(data);
        } else {
            mAdapter.addData(data);
        }
        // A short page marks the end. With PAGE_LIMIT 20, a page of 20 allows another load-more,
        // and a page of 7 ends loading. A full last page costs one more request that comes back
        // short.
        if (data.size() < PAGE_LIMIT) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }

        // The banner and total count change only on a first load, not on load-more.
        if (isFirstLoad){
            mHandler.sendEmptyMessage(SHOW_HEADER);
            int totalCount = 0;
            // An empty page leaves the total at 0. In AI mode the total is the size of this page;
            // otherwise it is getCount of the first entity.
            if (data.size() > 0) {
                SeriesEntity seriesEntity = data.get(0);
                if (getIsShowAi()){
                    totalCount=data.size();
                }else {
                    totalCount = seriesEntity.getCount();
                }
            }
            Resources resources = getContext().getResources();
            // list_total is used as a format string that takes the integer total.
            String total =  resources != null ? resources.getString(R.string.list_total) : "0";
            String text =String.format(total,totalCount);
            mTvTotalCount.setText(text);

        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        // currentPage is left unchanged on failure, so the next load-more asks for the same page
        // again.
        if (mProgressView.getVisibility() == View.VISIBLE) mProgressView.setVisibility(View.GONE);
        if (mNormalView.getVisibility() == View.GONE) mNormalView.setVisibility(View.VISIBLE);
        if (mFrameLayout.isRefreshing()){
            mFrameLayout.refreshComplete();
        }
        // Marks a pending load-more as failed so the adapter leaves its loading state.
        if (mAdapter.isLoading()) {
            mAdapter.loadMoreFail();
        }
    }



    private void startShowAnimation() {
        mHeaderView.setVisibility(View.VISIBLE);
        // Animates the top margin from -mHeadHeight up to mHeadMarginTop over 500 ms. At a density
        // of 2, the 35 dp height and 5 dp margin run from -70 px to 10 px.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(-mHeadHeight, mHeadMarginTop);
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Schedules the matching hide 1500 ms after the banner is fully shown.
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
                //获取当前动画的上边距值
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
                int currentValue = (Integer) animation.getAnimatedValue();
                // The margin is applied on every frame. This needs the header's parent to be a
                // LinearLayout, and the bottom margin is forced to 0.
                layoutParams.setMargins(layoutParams.leftMargin, currentValue, layoutParams.rightMargin, 0);
                mHeaderView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    private void startHideAnimation() {
        // Reverse of the show animation. The view becomes GONE only when the animation ends, so it
        // slides out before disappearing.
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
                //获取当前动画的上边距值
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
                int currentValue = (Integer) animation.getAnimatedValue();
                layoutParams.setMargins(layoutParams.leftMargin, currentValue, layoutParams.rightMargin, 0);
                mHeaderView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    //*************************************下拉刷新***********************************
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed only while the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        currentPage = 1;
        mIStudyListPresenter.getData(PAGE_LIMIT, currentPage, search, true);
        // Drops a pending show or hide and hides the banner at once, so a banner left from the old
        // data does not run during the reload.
        mHandler.removeCallbacksAndMessages(null);//停止handler
        mHeaderView.setVisibility(View.GONE);//隐藏顶部跑出来的区域
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses currentPage as advanced by the last showListData, so this requests the next unseen
        // page.
        mIStudyListPresenter.getData(PAGE_LIMIT, currentPage, search, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }



    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Context context = getContext();
        Intent intent = new Intent(context, PatientInfoActivity.class);
        intent.putExtra("extra_study_entity", ((StudyListAdapter) adapter).getItem(position));
        if(mIsShowAi){
            intent.putExtra("isShowAi",true);
            intent.putExtra("canAttention",false);
        }
        context.startActivity(intent);
    }
}
