/*
 * Delivers report templates in three groups, custom, hospital and public, through callbacks of
 * identical shape, each taking a Map from an Integer key to lists of TemplateItemBean.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.view.IBaseView;

import java.util.List;
import java.util.Map;

public interface IReportTemplateView extends IBaseView {

    void showCustomTemplate(Map<Integer, List<TemplateItemBean>> templateMap);

    void showHospitalTemplate(Map<Integer, List<TemplateItemBean>> templateMap);

    void showPublicTemplate(Map<Integer, List<TemplateItemBean>> templateMap);
}
