/*
 * Generic over T, the search bean type each implementer chooses; declares paged list loading plus
 * attention and attentionCancel for a non-null SeriesEntity at a list position.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.model.entity.SeriesEntity;

public interface IListPresenter2<T> {
    void getListData(int currentPage, int pageSize, T searchBean, Boolean isOnResume);

    void attention(@NonNull SeriesEntity seriesEntity, int position);

    void attentionCancel(@NonNull SeriesEntity seriesEntity, int position);
}
