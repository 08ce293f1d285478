/*
 * Delivers patient study data to a screen: a share link, a share-image URL, history, grouped
 * images, thumbnails, the application form, follow state and a SeriesEntity.
 */
package cn.quaderex.feitu.presenter.view;

import android.support.annotation.NonNull;

import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.view.IBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPatientInfoView extends IBaseView {

    void getShareUrl(@NonNull String shareUrl);

    void getShareBitmap(@NonNull String url);

    void showStudyHistory(List<StudyHistoryBean> mList);

    /**
     * Images arrive grouped in a Map from String keys to ArrayLists of ImageListEntity, so the
     * order of the groups depends on the map the caller builds.
     */
    void showImageUrl(Map<String, ArrayList<ImageListResponse.ImageListEntity>> map);

    void showImageSeriesSmallIcon(String seriesUid, String requestUrl);

    void showApplicationForm(ApplicationFormBean applicationForm);

    /**
     * Pairs the boolean follow state with the studyId it applies to.
     */
    void onAttention(boolean isAttention, String studyId);

    /**
     * 显示文件夹中的病例信息
     */
    void showSeriesInfo(SeriesEntity seriesEntity);
}
