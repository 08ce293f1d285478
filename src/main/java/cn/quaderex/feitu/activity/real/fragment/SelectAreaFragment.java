/*
 * Lists the entries fetched by the presenter's listArea call for the ID stored in
 * FragmentUtils.City, inside a pull-to-refresh frame that also loads more rows on scroll.
 * onCreateView inflates the layout, initView wires the RecyclerView, scroll listener and refresh
 * handler, and initData then builds areaList and its adapter before initList sends the first
 * request. Only the getCity callback fills areaList; the other SelectHospitalView callbacks do
 * nothing here. Refresh and load-more repeat the request with the same ID, each hide or show
 * reloads from a freshly read ID, and a tapped row goes to ActivityContain with level 3.
 */
package cn.quaderex.feitu.activity.real.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.SelectHosptialActivity;
import cn.quaderex.feitu.activity.real.view.ActivityContain;
import cn.quaderex.feitu.activity.real.view.adapter.SelectAreaAdapter;
import cn.quaderex.feitu.fragment.FragmentUtils;
import cn.quaderex.feitu.listener.RecyclerViewLoadMoreListener;
import cn.quaderex.feitu.presenter.implement.SelectHospitalPresenter;
import cn.quaderex.feitu.presenter.view.SelectHospitalView;
import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;
import cn.quaderex.utils.LogUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaFragment extends BaseFragment implements View.OnClickListener, SelectAreaAdapter.RecyclerViewItemClickListener, SelectHospitalView, PtrHandler, RecyclerViewLoadMoreListener.OnLoadMoreListener {
    private static final String TAG = "SelectAreaFragment";

    /**
     * Handed to RecyclerViewLoadMoreListener as its page size; no request made in this class
     * carries it.
     */
    protected static final int PAGE_LIMIT = 20;

    private View view;

    private ImageView noNetImageView;

    private SelectHospitalPresenter presenter;
    private RecyclerViewLoadMoreListener onScrollListener;
    /**
     * Set to 1 in initData; while it is 1, getCity replaces areaList instead of appending to it.
     */
    private int currentPage = 1;//当前页码
    /**
     * Rows visible after the first layout, measured once in initView and used by moveToFirst as
     * the jump-ahead threshold.
     */
    private int mVisibleCount;

    private PtrClassicFrameLayout ptrFrameLayout;

    private RecyclerView recyclerView;
    private SelectAreaAdapter selectAreaAdapter;
    /**
     * Created in initData, so it is null until onCreateView has run; setData checks for that in
     * its empty-text branch.
     */
    private ArrayList<AreaResponse.ResultBean> areaList;

    private ActivityContain activityContain;
    private SelectHosptialActivity activity;

    /**
     * Copied from FragmentUtils.City.ID on every initList call and reused unchanged by LoadMore
     * and onRefreshBegin.
     */
    private String id;
    private String name;

    private ImageView back;
    private TextView title;

    public void setActivity(SelectHosptialActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_hospital_list, container, false);
        // initView has to run first because initData sets the adapter on the recyclerView that
        // initView looks up.
        initView();
        initData();
        return view;
    }

    private void initData() {
        currentPage = 1;
        areaList = new ArrayList<>();
        selectAreaAdapter = new SelectAreaAdapter(getActivity(), areaList, this);
        recyclerView.setAdapter(selectAreaAdapter);
        initList();
    }


    /**
     * Reads the parent ID afresh, creates the presenter once and then reuses it, and empties the
     * list before requesting so rows from the previous ID are not shown with the new ones.
     */
    private void initList() {
        id = FragmentUtils.City.ID;
        if (presenter == null)
            presenter = new SelectHospitalPresenter(this);
        areaList.clear();
        selectAreaAdapter.notifyDataSetChanged();
        presenter.listArea(id);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, "onHiddenChanged ");
        // Reloads on every visibility change, both when hidden and when shown, since the hidden
        // flag is not checked.
        initList();
    }

    private void initView() {
        noNetImageView = ((ImageView) view.findViewById(R.id.image_view_no_net));
        recyclerView = ((RecyclerView) view.findViewById(R.id.select_hospital_list));
        back = (ImageView) view.findViewById(R.id.select_hospital_title_back);
        back.setOnClickListener(this);
        title = (TextView) view.findViewById(R.id.select_hospital_title_text);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        onScrollListener = new RecyclerViewLoadMoreListener(manager, this, PAGE_LIMIT, getActivity());

        // Visible positions are known only after layout, so the count waits for the first global
        // layout, and the listener removes itself so the count is taken just once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // 可见的item条目数
                        int visibleItemCount = manager.findLastVisibleItemPosition()
                                - manager.findFirstVisibleItemPosition() + 1;
                        // Example: rows 0 to 7 on screen give 7 - 0 + 1 = 8.
                        mVisibleCount = visibleItemCount;
                    }
                });
        ptrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.fragment_list_frame);
        ptrFrameLayout.setPtrHandler(this);
    }

    //滚动回顶部
    public void moveToFirst() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // From far down the list, it first jumps to position mVisibleCount so the smooth scroll
        // animates over about one screen. Example: with mVisibleCount 8 and first visible row 50,
        // it jumps to row 8 and then glides to 0; from row 5 it only glides.
        if (firstItemPosition > mVisibleCount) {
            recyclerView.scrollToPosition(mVisibleCount);
        }
        recyclerView.smoothScrollToPosition(0);
    }

    public void setActivityContain(ActivityContain activityContain) {
        this.activityContain = activityContain;
    }

    @Override
    public void getProvince(List<AreaResponse.ResultBean> provinces) {

    }

    @Override
    public void getCity(List<AreaResponse.ResultBean> cities) {
        // Stops the refresh spinner only if a pull started this load; initial loads and load-more
        // results skip it.
        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
        if (currentPage == 1){
            areaList.clear();
        }
        areaList.addAll(cities);
        selectAreaAdapter.notifyDataSetChanged();
        // Resets the loading state that LoadMore sets before it sends a request.
        selectAreaAdapter.setLoading(false);
    }

    @Override
    public void getArea(List<AreaResponse.ResultBean> areas) {

    }

    @Override
    public void getHospital(List<HospitalResponse.ResultBean> hospitals) {

    }

    @Override
    public void LoadMore() {
        // Requests only when the adapter's canLoadMore allows it, using the same id as the first
        // load.
        if (selectAreaAdapter.canLoadMore()) {
            selectAreaAdapter.setLoading(true);//在加载更多之前,先设置加载状态为true
            selectAreaAdapter.notifyItemChanged(selectAreaAdapter.getItemCount() - 1);//通知适配器
            presenter.listArea(id);//发请求获取数据

        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Repeats the request for the current id without scrolling to the top; getCity or error
        // then ends the spinner.
        presenter.listArea(id);
    }

    @Override
    public void error(String content) {
        // The no-network image is shown only for one fixed message text, and only while it is
        // GONE.
        if (content!=null&&"\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5".equals(content) && noNetImageView.getVisibility() == View.GONE)
            noNetImageView.setVisibility(View.VISIBLE);
        // Both the spinner and the loading state are reset so a failed request does not leave
        // either one on; the message then goes to showDialog.
        if (ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
        selectAreaAdapter.setLoading(false);
        showDialog(content);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The scroll listener is attached only between onResume and onPause, so scrolling cannot
        // reach LoadMore while the fragment is paused.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnScrollListener(onScrollListener);
    }

    @Override
    public void onItemClick(String id, String name) {
        // Sends the row's ID and name with level 3, passing the ID again as the last argument.
        activityContain.onItemSelect(id, name, 3,id);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }


    /**
     * Filters the shown rows by name and leaves areaList itself unchanged: empty or null text
     * restores the whole list, otherwise each entry whose name contains the text is kept in order.
     * Example: "an" over Anhui, Hunan, Jilin keeps only Hunan, because contains is case sensitive.
     */
    public void setData(String number) {
        if (TextUtils.isEmpty(number)) {
            if (areaList == null)
                return;
            selectAreaAdapter.setData(areaList);
        } else {
            List<AreaResponse.ResultBean> list = new ArrayList<>();
            for (int i = 0; i < areaList.size(); i++) {
                if (areaList.get(i).getName().contains(number)) {
                    list.add(areaList.get(i));

                }
            }
            selectAreaAdapter.setData(list);
        }
    }
}
