/*
 * Supplies lists for a hospital picker: hospitals, and AreaResponse entries at province, city and
 * area levels, each through a separate callback of the same shape.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;
import cn.quaderex.view.IBaseView;

import java.util.List;

public interface SelectHospitalView extends IBaseView {

    void getHospital(List<HospitalResponse.ResultBean> hospitalEntity);

    void getArea(List<AreaResponse.ResultBean> areaResultBeans);

    void getCity(List<AreaResponse.ResultBean> areaResultBeans);

    void getProvince(List<AreaResponse.ResultBean> areaResultBeans);
}
