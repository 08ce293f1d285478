/*
 * Forwards getData unchanged to the wrapped study-list presenter. onAttention has an empty body,
 * so the wrapper adds nothing to data loading.
 */
package cn.quaderex.feitu.presenter.implement;

import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.contract.IStudyListPresenter;
import cn.quaderex.model.entity.Search;

public class CanAttenionStudyListPresenter implements IStudyListPresenter {
    private IStudyListPresenter mIStudyListPresenter;

    public CanAttenionStudyListPresenter(IStudyListPresenter iStudyListPresenter) {
        mIStudyListPresenter = iStudyListPresenter;
    }

    @Override
    public void getData(@NonNull Integer integer, @NonNull Integer integer2, Search searchBean, Boolean isRefresh) {
        // All four arguments, including a null searchBean, are passed through as received.
        mIStudyListPresenter.getData(integer, integer2, searchBean, isRefresh);
    }

    public void onAttention(boolean isAdd, int id, String cancelMessage) {

    }
}
