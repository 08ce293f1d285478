/*
 * Shows a list of provinces, lets the user narrow it by keyword and reports the tapped province to
 * the hosting container. onCreateView builds the list around one shared provinceList and asks the
 * presenter for provinces. The presenter answers through getProvince, which refills that list in
 * place. setData switches the adapter between the full list and a filtered copy. A tap goes from
 * the adapter to onItemClick and then to activityContain, so setActivityContain must be called
 * before the first tap and setData only after onCreateView.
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
import android.widget.ImageView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.view.ActivityContain;
import cn.quaderex.feitu.activity.real.view.adapter.SelectProvinceAdapter;
import cn.quaderex.feitu.presenter.implement.SelectHospitalPresenter;
import cn.quaderex.feitu.presenter.view.SelectHospitalView;
import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: List view for provinces
 */
public class SelectProvinceFragment extends BaseFragment implements SelectHospitalView, SelectProvinceAdapter.RecyclerViewItemClickListener {

    private static final String TAG = "SelectProvinceFragment";
    private View view;
    private ImageView noNetImageView;
    private RecyclerView recyclerView;
    private SelectProvinceAdapter selectProvinceAdapter;
    private SelectHospitalPresenter presenter;
    private ArrayList<AreaResponse.ResultBean> provinceList;
    private ActivityContain activityContain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_province, container, false);
        noNetImageView = (ImageView) view.findViewById(R.id.image_view_no_net);
        recyclerView = (RecyclerView) view.findViewById(R.id.select_hospiatal_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this exact list object, so getProvince can refill it in place and the
        // adapter shows the new rows without a setData call.
        provinceList = new ArrayList<>();
        selectProvinceAdapter = new SelectProvinceAdapter(getActivity(), provinceList, this);
        recyclerView.setAdapter(selectProvinceAdapter);
        presenter = new SelectHospitalPresenter(this);
        // The request goes out only after the adapter exists, because the getProvince callback
        // refreshes it.
        presenter.listProvince();
        return view;
    }


    public void setActivityContain(ActivityContain activityContain) {
        this.activityContain = activityContain;
    }

    /**
     * Hospital, area and city results are not handled here; only province results and errors
     * change this screen.
     */
    @Override
    public void getHospital(List<HospitalResponse.ResultBean> hospitalList) {

    }

    @Override
    public void getProvince(List<AreaResponse.ResultBean> provinceList) {

        this.provinceList.clear();
        this.provinceList.addAll(provinceList);
        selectProvinceAdapter.notifyDataSetChanged();

    }

    @Override
    public void getArea(List<AreaResponse.ResultBean> areaList) {

    }

    @Override
    public void getCity(List<AreaResponse.ResultBean> cityList) {

    }

    @Override
    public void onItemClick(String id, String name) {
        // The province id is passed both as the code and as the selected id, with 1 as the
        // isFinish value.
        activityContain.onItemSelect(id, name, 1, id);
    }

    /**
     * The match is a case-sensitive substring test: keyword "an" over "Hunan" and "Hebei" keeps
     * only "Hunan". An empty or null keyword hands provinceList itself back to the adapter, so
     * later getProvince refills show again.
     */
    public void setData(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            selectProvinceAdapter.setData(provinceList);
        } else {
            List<AreaResponse.ResultBean> temp = new ArrayList<>();
            for (int i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i).getName().contains(keyword)) {
                    temp.add(provinceList.get(i));
                }
            }
            selectProvinceAdapter.setData(temp);
        }
    }

    @Override
    public void error(String err) {
        // The no-network image appears only for this exact message and only while it is GONE;
        // nothing in this class hides it again. The dialog is shown for every error.
        if (err != null && "网络无法连接".equals(err) && noNetImageView.getVisibility() == View.GONE) {
            noNetImageView.setVisibility(View.VISIBLE);
        }
        showDialog(err);
    }

}
