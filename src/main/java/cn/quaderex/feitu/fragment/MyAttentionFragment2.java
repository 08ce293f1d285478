/*
 * Builds the hospital dropdown for the followed-items list and reloads the list when a hospital is
 * picked. resetData reads the cached user profile and the last picked hospital code, then fills
 * mDropBeanList and hands it to the dropdown. It runs once the view exists and again on every
 * UpdateUserInfo event. Picking an entry persists its code, so the next resetData marks that entry
 * as chosen. EventBus registration in onCreate is paired with unregistration in onDestroy, and
 * UpdateAttentionEvent triggers a pull-to-refresh.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IListPresenter2;
import cn.quaderex.feitu.presenter.implement.ListMyAttentionPresenterImpl;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.model.entity.DropBean;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.UpdateAttentionEvent;
import cn.quaderex.utils.event.UpdateUserInfo;
import cn.quaderex.widget.DropdownButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的关注 fragment
 */
public class MyAttentionFragment2 extends BaseListStudyFragment<String> implements DropdownButton.OnDropItemSelectListener,View.OnClickListener {


    public static final String TAG = "MyAttentionFragment2";
    /**
     * Reused across resetData calls; it is cleared before each rebuild, so entries never pile up.
     */
    private List<DropBean> mDropBeanList = new ArrayList<>();
    private DropdownButton mHospitalSelect;
    private Button mAttention;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inherited list view is placed inside this layout's frame, under the hospital
        // dropdown.
        View inflate = inflater.inflate(R.layout.fragment_myattention_layout, container, false);
        FrameLayout fle = inflate.findViewById(R.id.fl_list_content_view);
        mHospitalSelect = inflate.findViewById(R.id.db_hospital_select);
        mHospitalSelect.setOnDropItemSelectListener(this);
        fle.addView(getListContentView());
        // The empty view is inflated on its own and given to the base class; the attention button
        // lives inside it, so it is only reachable while the list is empty.
        View view = View.inflate(getContext(), R.layout.layout_empty_view_a, null);
        setEmptyView(view);
        mAttention = view.findViewById(R.id.attention_btn);
        mAttention.setOnClickListener(this);
        setShowProgressView(false);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so mHospitalSelect is already bound when setData is
        // called.
        resetData();
    }

    /**
     * 根据用户审核状态构建医院下拉列表
     */
    private void resetData() {
        // This is the hospital code saved by onDropItemSelect; an entry whose code equals it is
        // marked chosen.
        String attientionEntity = SearchCacheUtils.getAttientionEntity(getContext());
        UserInfoBean userInfo = UserShared.getUserInfo(getContext());
        List<UserInfoBean.HpListBean> hpList = userInfo.getHpList();
        mDropBeanList.clear();
        Log.d(TAG, "auditSuccess " + (userInfo.getAuditingStatus() != null && !userInfo.getAuditingStatus().equalsIgnoreCase("2")));
        // A null status or "2" (any case) builds the list from the user's own hospital plus
        // hpList; any other status gets only the single fallback entry. For example, with a saved
        // code H1, own hospital H1 and hpList [H2], the list is [H1 chosen, H2].
        if (userInfo.getAuditingStatus() == null || userInfo.getAuditingStatus().equalsIgnoreCase("2")) {
            String ownHospitalCode = userInfo.getOwnHospitalCode();
            String ownHospitalName = userInfo.getOwnHospitalName();
            // The own hospital is added only when both its code and name are non-empty, so a
            // half-filled profile adds nothing.
            if (!TextUtils.isEmpty(ownHospitalCode) && !TextUtils.isEmpty(ownHospitalName)) {
                DropBean ownDropBean = new DropBean();
                if (ownHospitalCode.equals(attientionEntity)) {
                    ownDropBean.setChoiced(true);
                }
                ownDropBean.setHospitalCode(ownHospitalCode);
                ownDropBean.setHospitalName(ownHospitalName);
                mDropBeanList.add(ownDropBean);
            }
            // hpList is iterated directly, so it must be non-null whenever this branch runs.
            for (UserInfoBean.HpListBean hpListBean : hpList) {
                String hospitalCode = hpListBean.getHospitalCode();
                String hospitalName = hpListBean.getHospitalName();
                DropBean hpBean = new DropBean();
                if (hospitalCode.equals(attientionEntity)) {
                    hpBean.setChoiced(true);
                }
                hpBean.setHospitalCode(hospitalCode);
                hpBean.setHospitalName(hospitalName);
                mDropBeanList.add(hpBean);
            }
            // If neither the own hospital nor hpList gave an entry, the dropdown still gets one
            // fallback item, so it is never left empty.
            if (mDropBeanList.size() == 0) {
                DropBean bean = new DropBean();
                // The fallback code comes from FeiTuUtils.getFrontHospital, paired with a fixed
                // display name.
                bean.setHospitalCode(FeiTuUtils.getFrontHospital(getContext()));
                bean.setHospitalName("蓝岸医学中心");
                mDropBeanList.add(bean);
            }
        } else {
            DropBean bean = new DropBean();
            bean.setHospitalCode(FeiTuUtils.getFrontHospital(getContext()));
            bean.setHospitalName("蓝岸医学中心");
            mDropBeanList.add(bean);
        }
        LogUtils.d(TAG, "mDropBeanList:" + mDropBeanList);
        mHospitalSelect.setData(mDropBeanList);
    }

    @Override
    public IListPresenter2 getPresenter() {
        // A new presenter is returned on each call, bound to this fragment and its activity.
        return new ListMyAttentionPresenterImpl(this, getActivity());
    }

    @Override
    public void onDropItemSelect(DropBean bean) {
        LogUtils.d(TAG, "onDropItemSelect"+bean.toString());
        // Saving before the reload lets the chosen code survive a later resetData or a restart of
        // the fragment.
        SearchCacheUtils.saveAttientionEntity(getContext(),bean.getHospitalCode());
        // flushDate is inherited; it reloads the list for the picked hospital code.
        flushDate(bean.getHospitalCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    /**
     * 关注注册的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(UpdateAttentionEvent eventEntity) {
        //进行下拉刷新
        onRefreshBegin(mFrameLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserInfo eventEntity) {
       // The profile or audit status may have changed, so the dropdown is rebuilt from scratch.
       resetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.attention_btn:
                // The empty-view button asks, tagged with this fragment's TAG, for the view pager
                // to switch to page 0.
                EventUtils.changeViewPager(TAG,0);
                break;
        }
    }
}
