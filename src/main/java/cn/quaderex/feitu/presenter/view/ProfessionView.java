/*
 * Hands a list of OfficeResponse result entries to the implementer, alongside the IBaseView
 * members.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.response.OfficeResponse;
import cn.quaderex.view.IBaseView;

import java.util.List;

public interface ProfessionView extends IBaseView {

    void getProfession(List<OfficeResponse.ResultBean> departments);
}
