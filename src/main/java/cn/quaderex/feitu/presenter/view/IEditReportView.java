package cn.quaderex.feitu.presenter.view;

import cn.quaderex.view.IBaseView;

/**
 * Report editor callbacks. The URL passed to showEsignature already starts with Configs.BASE_URL.
 */
public interface IEditReportView extends IBaseView {

    /**
     * 提交报告保存成功
     *
     * @param type 0为保存，1为提交报告，2为终审
     */
    void commitChangesSuccess(int type);

    /**
     * 保存或提交失败
     *
     * @param message 反馈信息
     * @param type    0为保存，1为提交报告，2为终审
     */
    void commitChangesFailureByPermission(String message, int type);

    /**
     * 签名
     *
     * @param url
     */
    void showEsignature(String url);
}
