/*
 * Abstract base for IListPresenter implementations that only stores the IListView subclasses
 * report their results to.
 */
package cn.quaderex.feitu.presenter.implement;

import cn.quaderex.feitu.presenter.contract.IListPresenter;
import cn.quaderex.feitu.view.IListView;

public abstract class ListPresenter implements IListPresenter {
    protected IListView view;

    public ListPresenter(IListView view) {
        this.view = view;
    }
}
