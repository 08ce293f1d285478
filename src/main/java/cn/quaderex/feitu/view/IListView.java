package cn.quaderex.feitu.view;

import android.support.annotation.NonNull;

import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.view.IBaseView;

import java.util.List;

/**
 * View side of the study-list presenters.
 */
public interface IListView extends IBaseView {

    /**
     * Delivers one page of studies. isLoadMore false replaces the shown list (refresh), true
     * appends the page to it.
     */
    void getList(@NonNull List<SeriesEntity> list, Boolean isLoadMore);
}
