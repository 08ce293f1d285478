/*
 * Declares loadMoreList, paged by currentPage and pageSize; those two and state are @NonNull,
 * while search, typeContent, startTime and isOnResume carry no such annotation.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.model.entity.Search;

public interface IListPresenter {
    void loadMoreList(@NonNull Integer currentPage, @NonNull Integer pageSize, @NonNull String state, Search search,
                      String typeContent, String startTime, Boolean isOnResume);
}
