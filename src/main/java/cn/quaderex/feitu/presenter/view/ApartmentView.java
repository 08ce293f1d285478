/*
 * Hands a list of ApartmentResponse result entries to the implementer, alongside the IBaseView
 * members.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.view.IBaseView;

import java.util.List;

public interface ApartmentView extends IBaseView {

    void getApartment(List<ApartmentResponse.ResultBean> departments);
}
