/*
 * Declares study requests: details by uuid and id through two methods with the same parameters,
 * application form, small icon, report list by series uuid and hospital code, getEmpi by patient
 * uuid, and localizer info from a SeriesEntity.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.model.entity.SeriesEntity;

public interface IPacsDetailsPresenter {
    void getPacsStudyDetails(@NonNull String studyUuid, @NonNull String studyId);

    void getApplicationFormInfo(String applicationFormUuid, String hospitalCode, String serachType);

    void getSmallIcon(String urlJson, String smallIconUrlJson, String uid, String priority);

    void getStudyReportList(String seriesUuid, String hospitalCode);

    void getStudyDetails(@NonNull String studyUuid, @NonNull String studyId);
    void getEmpi(String patientUuid);

    void getLocalizerInfo(SeriesEntity seriesEntity);
}
