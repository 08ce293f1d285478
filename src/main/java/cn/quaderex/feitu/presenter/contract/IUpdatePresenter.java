/*
 * Declares a single parameterless getUpdateInfo.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IUpdatePresenter {
    void getUpdateInfo();
}
