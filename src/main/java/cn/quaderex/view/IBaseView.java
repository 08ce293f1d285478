/*
 * View contract: show loading with a message, dismiss it, report an error.
 */
package cn.quaderex.view;

public interface IBaseView
{
    void loading(String message);

    void dismissDialog();

    void error(String msg);
}
