/*
 * Fetches one page of cloud PACS studies and passes the parsed `SeriesEntity` list to the list
 * view together with the refresh flag. Before the request, `getListData` chooses between the
 * hospital and dates from `Search` and defaults based on the user's auditing status. It fills in a
 * default modality list and turns the dates into full-day bounds.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.view.IStudyListView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.CommonUtils;
import cn.quaderex.library.FeiTuUtils;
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

/**
 * 描述：数据是通过服务器返回的数据
 */
public class CloudPacsStudyListPresenterImpl extends ListPresenter2<Search> {
    private static final String TAG = "CloudPacsStudyListPresenterImpl";
    /**
     * Used to read the stored user info, the front hospital and the string resources.
     */
    private Context mContext;

    public CloudPacsStudyListPresenterImpl(IStudyListView v, Context context) {
        super(v);
        this.mContext = context;
    }

    private String formatHospitalId(String hospitalId) {
        // A null or empty id falls back to the front hospital stored for this context.
        if (TextUtils.isEmpty(hospitalId)) return FeiTuUtils.getFrontHospital(mContext);
        return hospitalId;
    }

    @Override
    public void getListData(int start, int pageNo, Search search, final Boolean isRefresh) {
        LogUtils.d(TAG, "getListData");
        UserInfoBean userInfoBean = UserShared.getUserInfo(mContext);
        String code;
        String beginDate;
        String endDate;
        // The search's hospital and dates are used only when the hospital code is non-empty and
        // the user info is missing, has no auditing status, or has status "2" (case-insensitive).
        // In every other case the front hospital is used, with a range from three years ago up to
        // today.
        if (!TextUtils.isEmpty(search.getHospitalCode()) && (userInfoBean == null || userInfoBean.getAuditingStatus() == null || userInfoBean.getAuditingStatus().equalsIgnoreCase("2"))) {
            code = search.getHospitalCode();
            beginDate = formateBeginTime(search.getBeginDate());
            endDate = formateEndTime(search.getEndDate());
        } else {
            code = FeiTuUtils.getFrontHospital(mContext);
            beginDate = formateBeginTime(CommonUtils.threeYearAgo());
            endDate = formateEndTime(CommonUtils.getCurrentTime());
        }
        // When no modality is set, every array entry except the last is joined with commas. For
        // example, entries {"CT","MR","ALL"} give "CT,MR". The result is written back into
        // `search`, so later pages reuse it.
        if (TextUtils.isEmpty(search.getModality())) {
            String[] stringArray = mContext.getResources().getStringArray(R.array.search_pacs_type_arry);
            StringBuilder sb = new StringBuilder();
            int length = stringArray.length;
            for (int i = 0; i < length - 1; i++) {
                sb.append(stringArray[i]);
                // Stopping at the second-to-last index avoids a trailing comma. Note that an array
                // of length 2 or less never reaches this break.
                if (i == length - 2) break;
                sb.append(',');
            }
            search.setModality(sb.toString());
        }

        LogUtils.d(TAG, "modality :" + search.getModality());
        LogUtils.d(TAG, search.getHospitalName());
        LogUtils.d(TAG, search.getHospitalCode());


        // The page size is fixed at 20, and `pageNo` is forwarded as given.
        Call<ResponseBody> pacsStudyList = ApiClient.userApiService.getPacsStudyList(FeiTuUtils.getToken(), pageNo, 20, beginDate, endDate, code, search.getPatName(), search.getPatNo(), search.getStudyNo(), search.getModality(), search.getClinicId(), search.getClinicSource(), search.getPacsStatus());
        pacsStudyList.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean lastPage) {
                // A null entity, a failed entity or a null parse result all show an empty list
                // rather than an error.
                List<SeriesEntity> seriesEntities = Collections.emptyList();
                List<SeriesEntity> seriesList;
                seriesList = Collections.emptyList();
                if (entity == null) {
                    view.showListData(seriesEntities, isRefresh);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(entity)) {
                    Type collection = new TypeToken<List<SeriesEntity>>() {
                    }.getType();
                    String result = entity.getResult();
                    LogUtils.d(TAG, result);
                    seriesList = EntityUtils.gson.fromJson(result, collection);
                }
                // 解析结果为空时显示空列表
                if (seriesList == null) {
                    view.showListData(seriesEntities, isRefresh);
                } else {
                    view.showListData(seriesList, isRefresh);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                view.error(message);
                return false;
            }

        });
        LogUtils.d(TAG, "getListData call " + pacsStudyList);
    }

    @Override
    public void attention(@NonNull SeriesEntity search, int position) {
    }

    @Override
    public void attentionCancel(@NonNull SeriesEntity search, int position) {

    }

    /**
     * 格式化开始时间
     * 如果是个位--补零
     */
    private static String formateBeginTime(String date) {
        String[] split = date.split("-");
        if (split[1].length() == 1) split[1] = "0" + split[1];
        if (split[2].length() == 1) split[2] = "0" + split[2];
        return split[0] + split[1] + split[2] + "000000";
    }

    /**
     * 格式化一下结束时间
     */
    private static String formateEndTime(String date) {
        String[] split = date.split("-");
        if (split[1].length() == 1) split[1] = "0" + split[1];
        if (split[2].length() == 1) split[2] = "0" + split[2];
        return split[0] + split[1] + split[2] + "235959";
    }
}
