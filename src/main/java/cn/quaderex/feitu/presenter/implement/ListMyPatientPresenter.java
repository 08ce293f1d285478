/*
 * Loads one page of studies for the patient list and hands the parsed entries to the list view.
 * The search criteria come from the cached "patient_list_search" entry, adjusted by the signed-in
 * user's audit status. The static beginDate and endDate fields hold the date window as
 * yyyyMMddHHmmss strings. refreshBegin fills them from the cached search or a three-year default,
 * and loadMoreList sends them, overwriting both first for users whose audit status is not "2". The
 * request runs asynchronously, and its adapter callbacks deliver either a list or an error to the
 * view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.quaderex.base.AppController;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.CommonUtils;
import cn.quaderex.feitu.view.IListView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.LogUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ListMyPatientPresenter extends ListPresenter {
    private static String TAG = "ListMyPatientPresenter";
    private Activity activity;
    /**
     * Shared by every instance and set by the static refreshBegin. It stays empty until
     * refreshBegin runs or loadMoreList takes its default-window path, and it is sent to the
     * server as it stands.
     */
    public static String beginDate = "";
    public static String endDate = "";

    public ListMyPatientPresenter(IListView view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    /**
     * 从缓存中读取检索参数的原始时间
     */
    public static void refreshBegin() {
        Search search = SearchCacheUtils.getSearchEntity(AppController.getContext(), "patient_list_search");
        // A missing cached search or an empty hospital code selects the default window, from three
        // years ago to today; otherwise the cached dates are used.
        if (search == null || search.getHospitalCode().isEmpty()) {
            beginDate = formateBeginTime(CommonUtils.threeYearAgo());
            endDate = formateEndTime(CommonUtils.getCurrentTime());
        } else if (search != null) {
            beginDate = formateBeginTime(search.getBeginDate());
            endDate = formateEndTime(search.getEndDate());
        }

    }

    /**
     * A null or whitespace-only code falls back to the front hospital, so the request always
     * carries a hospital id.
     */
    private String formatHospitalId(String hi) {
        if (hi == null) {
            return FeiTuUtils.getFrontHospital(activity);
        } else {
            if (hi.trim().length() == 0) {
                return FeiTuUtils.getFrontHospital(activity);
            } else {
                return hi;
            }
        }
    }

    @Override
    public void loadMoreList(@NonNull Integer index, @NonNull Integer page, @NonNull String filter,
                             Search search, String startDate, String endDate, final Boolean isRefresh) {

        // The hospital defaults to the front hospital and is replaced only when a cached search
        // exists and its code is not blank.
        Search sea = SearchCacheUtils.getSearchEntity(activity, "patient_list_search");
        String hospitalId = FeiTuUtils.getFrontHospital(activity);
        if (sea != null) {
            hospitalId = formatHospitalId(sea.getHospitalCode());
        }
        //如果是没通过的用户，检索范围将是默认值，3年之内，前台医院
        UserInfoBean userInfo = UserShared.getUserInfo(activity);
        // A null user or a null status keeps the cached criteria. The reset writes the shared
        // static fields, so later calls and refreshBegin callers see the default window too.
        if (userInfo != null && userInfo.getAuditingStatus() != null) {
            if (!userInfo.getAuditingStatus().equalsIgnoreCase("2")) {
                hospitalId = FeiTuUtils.getFrontHospital(activity);
                beginDate = formateBeginTime(CommonUtils.threeYearAgo());
                ListMyPatientPresenter.endDate = formateEndTime(CommonUtils.getCurrentTime());
            }
        }

        LogUtils.d(TAG, "loadMoreList" + hospitalId);
        // The index, filter, search, startDate and endDate parameters are not read here; the
        // static fields are sent instead. The field is qualified because the endDate parameter
        // shadows it. Without a cached search every search field is null, and each page holds 20
        // entries.
        Call<ResponseBody> call = ApiClient.userApiService.getStudyList(
                hospitalId,
                sea != null ? sea.getPatNo() : null,
                sea != null ? sea.getStudyNo() : null,
                sea != null ? sea.getPatName() : null,
                sea != null ? sea.getClinicId() : null,
                sea != null ? sea.getClinicSource() : null,
                sea != null ? sea.getModality() : null,
                FeiTuUtils.getToken(),
                beginDate,
                ListMyPatientPresenter.endDate,
                page,
                20);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isReverse) {
                // Empty defaults ensure the view always receives a non-null list, even on failure.
                List<SeriesEntity> data = Collections.emptyList();
                List<SeriesEntity> dataList = Collections.emptyList();

                if (responseEntity == null) {
                    view.getList(data, isRefresh);
                    return false;
                }
                // When the check fails, dataList stays empty and the view is given an empty list
                // rather than an error.
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    Type listType = new TypeToken<List<SeriesEntity>>() {
                    }.getType();
                    String result = responseEntity.getResult();
                    LogUtils.d(TAG, result);
                    dataList = EntityUtils.gson.fromJson(result, listType);
                }
                // Gson yields null for an empty or "null" result string, so that case also ends as
                // an empty list.
                if (dataList == null) {
                    view.getList(data, isRefresh);
                } else {
                    view.getList(dataList, isRefresh);
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }

        });
    }

    /**
     * Splits a dash-separated date and zero-pads the month and day, then appends midnight. For
     * example, "2021-3-5" becomes "20210305000000". Input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String formateBeginTime(String start) {
        String sta[] = start.split("-");
        if (sta[1].length() == 1) {
            sta[1] = "0" + sta[1];
        }
        if (sta[2].length() == 1) {
            sta[2] = "0" + sta[2];
        }
        return sta[0] + sta[1] + sta[2] + "000000";
    }

    /**
     * Same padding as formateBeginTime, but it appends the last second of the day so the end date
     * is inclusive. For example, "2024-12-31" becomes "20241231235959".
     */
    private static String formateEndTime(String end) {
        String ed[] = end.split("-");
        if (ed[1].length() == 1) {
            ed[1] = "0" + ed[1];
        }
        if (ed[2].length() == 1) {
            ed[2] = "0" + ed[2];
        }
        return ed[0] + ed[1] + ed[2] + "235959";
    }
}
