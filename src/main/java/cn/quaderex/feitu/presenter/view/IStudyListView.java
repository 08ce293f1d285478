/*
 * Pushes pages of study data to a screen and reports follow changes by list position and study id.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.view.IBaseView;

import java.util.List;

public interface IStudyListView extends IBaseView {

    /**
     * isAppend is a boxed Boolean and so may be null.
     */
    void showListData(List<SeriesEntity> seriesEntities, Boolean isAppend);

    void attentionChanged(boolean isAttention, int position, String studyId);
}
