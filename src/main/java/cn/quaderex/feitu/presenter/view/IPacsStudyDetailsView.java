/*
 * Feeds a study-details screen with the SeriesEntity through two separate callbacks, plus its
 * report list, application form, history and per-series thumbnail URLs.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.view.IBaseView;

import java.util.List;

public interface IPacsStudyDetailsView extends IBaseView {

    void showPacsStudyDetails(SeriesEntity seriesEntity);

    void showStudyReportList(List<PacsReportBean> reports);

    void showApplicationForm(ApplicationFormBean applicationForm);

    void showStudyDetails(SeriesEntity seriesEntity);

    /**
     * The series id comes with the URL so that the implementer can match each thumbnail to its
     * series.
     */
    void showImageSeriesSmallIcon(String seriesId, String url);

    void showStudyHistory(List<StudyHistoryBean> mList);
}
