/*
 * Declares requests for small icons, the application form, share url and image, series info,
 * localizer info, attention toggling and getEmpi.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.model.entity.SeriesEntity;

public interface IPatientInfoPresenter {
    void getSmallIcon(String urlJson, String smallIconUrlJson, String uid, String priority);//获取小图

    void getApplicationFormInfo(String applicationFormUuid, String hospitalCode, String serachType);//获取申请单

    void getShareUrl(@NonNull String studyUuid, @NonNull String studyId, @NonNull String serachType);//获取分享的url

    void getSeriesInfo(@NonNull String studyUuid, @NonNull String studyId);//获取序列信息列表

    /**
     * Takes the whole SeriesEntity rather than separate ids.
     */
    void getLocalizerInfo(SeriesEntity seriesEntity);

    void getShareBitmap(@NonNull String studyUuid, @NonNull String studyId, @NonNull String serachType);//获取分享图片

    void attention(@NonNull SeriesEntity seriesEntity);//关注

    void attentionCancel(@NonNull SeriesEntity seriesEntity);//取消关注

    /**
     * Unlike IPacsDetailsPresenter.getEmpi, this one also takes a SeriesEntity alongside the
     * patient uuid.
     */
    void getEmpi(String patientUuid,SeriesEntity seriesEntity);
}
