/*
 * Declares attention and attentionCancel, each taking a non-null SeriesEntity and its list
 * position.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.model.entity.SeriesEntity;

public interface IListStudyPresenter {
    void attention(@NonNull SeriesEntity seriesEntity, int position);

    void attentionCancel(@NonNull SeriesEntity seriesEntity, int position);
}
