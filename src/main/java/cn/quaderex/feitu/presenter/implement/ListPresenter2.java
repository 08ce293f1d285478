/*
 * Generic abstract base for IListPresenter2 implementations that only stores the IStudyListView
 * subclasses report their results to.
 */
package cn.quaderex.feitu.presenter.implement;

import cn.quaderex.feitu.presenter.contract.IListPresenter2;
import cn.quaderex.feitu.presenter.view.IStudyListView;

public abstract class ListPresenter2<T> implements IListPresenter2<T> {
    protected IStudyListView view;

    public ListPresenter2(IStudyListView view) {
        this.view = view;
    }
}
