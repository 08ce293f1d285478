/*
 * Reports the outcome of a report unlock as a boolean, and hands over a PacsReportBean used to
 * decide which report operations are allowed.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.view.IBaseView;

public interface IPacsReportOperateView extends IBaseView{

    /**
     * 解锁报告
     */
    void unlockReportSuccess(boolean isUnlock);

    /**
     * 处理报告权限(录入/重写/修改/终审)
     * @param report
     */
    void canOperateReport(PacsReportBean report);
}
