/*
 * Declares two parameterless actions, cleanCache and quit.
 */
package cn.quaderex.feitu.presenter.contract;

public interface ISettingPresenter {
    void cleanCache();

    void quit();
}
