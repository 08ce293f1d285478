/*
 * Declares getData paged by non-null currentPage and pageSize, with a Search and an isRefresh
 * flag.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.model.entity.Search;

public interface IStudyListPresenter {
    void getData(@NonNull Integer currentPage, @NonNull Integer pageSize, Search search, Boolean isRefresh);
}
