/*
 * Loads a study list for one of four AI demo categories and hands it to a study-list view.
 * getListData turns the category into a patient-name keyword and builds an end time of today at
 * 235959. It then requests studies from a fixed start time with offset 0 and a limit of
 * Integer.MAX_VALUE. On success the JSON result is parsed and passed through sortByType, which
 * keeps only entries whose patient name contains the same keyword. The attention callbacks have
 * empty bodies.
 */
package cn.quaderex.feitu.presenter.implement;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quaderex.feitu.presenter.contract.IListPresenter2;
import cn.quaderex.feitu.presenter.view.IStudyListView;
import cn.quaderex.feitu.utils.CommonUtils;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.LogUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

public class AIDemoListPresenterImpl implements IListPresenter2<Integer> {
    private static final String TAG = "AIDemoListPresenterImpl";

    /**
     * Category codes accepted by getListData and sortByType; both methods repeat the same
     * code-to-keyword mapping, so a new category has to be added to both switches.
     */
    public static final int AI_TYPE_PULMONARY_NODULE = 0;
    public static final int AI_TYPE_BONE_AGE = 1;
    public static final int AI_TYPE_EYE_GROUND = 2;
    public static final int AI_TYPE_CERVICAL_CANCER = 3;

    private IStudyListView mIStudyListView;

    public AIDemoListPresenterImpl(IStudyListView iStudyListView) {
        this.mIStudyListView = iStudyListView;
    }

    @Override
    public void getListData(final int pageNumber, int pageSize, final Integer aiType, Boolean isRefresh) {
        String patName;

        // Switching on the Integer unboxes it, so a null aiType throws NullPointerException.
        // Cervical cancer and any unknown code both send an empty keyword.
        switch (aiType) {
            case AI_TYPE_PULMONARY_NODULE:
                patName = "feijiejie";
                break;
            case AI_TYPE_BONE_AGE:
                patName = "guling";
                break;
            case AI_TYPE_EYE_GROUND:
                patName = "yandi";
                break;
            case AI_TYPE_CERVICAL_CANCER:
                patName = "";
                break;
            default:
                patName = "";
        }

        // The end time is today's date followed by 235959, so studies from any time on the current
        // day fall inside the range.
        String endDate = formateEndTime(CommonUtils.getCurrentTime());
        LogUtils.d(TAG, "endDate" + endDate);

        LogUtils.d(TAG, "rule :" + patName);

        // The request always starts at offset 0 and asks for up to Integer.MAX_VALUE rows, with
        // the fixed start time as the lower bound and the computed end time as the upper bound.
        ApiClient.userApiService.getStudyList("10001201", null, null, patName, null, null, null, FeiTuUtils.getToken(), "20150815000000", endDate,
                0, Integer.MAX_VALUE).enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean callbackFlag) {
                List<SeriesEntity> seriesEntityList = null;
                List<SeriesEntity> sortedList = null;
                // A null response shows an empty list with the refresh flag forced to true,
                // whatever isRefresh the caller passed.
                if (responseEntity == null) {
                    /*
                     * 空数据，接口无数据
                     */
                    List<SeriesEntity> nullSeriesEntityList = Collections.emptyList();
                    mIStudyListView.showListData(nullSeriesEntityList, true);
                    return false;
                }
                boolean parseOk = FeiTuUtils.checkSuccess(responseEntity);
                if (parseOk) {
                    //获取成功，result为json
                    Type type = new TypeToken<List<SeriesEntity>>() {
                    }.getType();
                    String result = responseEntity.getResult();
                    seriesEntityList = EntityUtils.gson.fromJson(result, type);

                    LogUtils.d(TAG, "list size" + (seriesEntityList == null ? 0 : seriesEntityList.size()));
                    if (seriesEntityList != null &&
                            seriesEntityList.size() > 0) {
                        // sortByType returns null for cervical cancer and unknown codes. In that
                        // case the view gets an empty list even when the server returned rows.
                        sortedList = sortByType(aiType, seriesEntityList);

                        if (seriesEntityList != null &&
                                seriesEntityList.size()<20) {
                            callbackFlag = false;
                        }
                    }
                }
                // seriesEntityList stays null when checkSuccess fails or the JSON parses to null.
                // Either way the view gets an empty list with the caller's isRefresh.
                if (seriesEntityList == null) {
                    List<SeriesEntity> nullSeriesEntityList = Collections.emptyList();
                    mIStudyListView.showListData(nullSeriesEntityList, isRefresh);
                } else {
                    // Example: for bone age, three parsed entries of which one patient name
                    // contains the keyword gives a one-item list. An empty parsed list leaves
                    // sortedList null, so the view gets an empty list.
                    mIStudyListView.showListData(sortedList == null ? Collections.<SeriesEntity>emptyList() : sortedList, isRefresh);
                }
                return false;
            }

            @Override
            protected boolean error(String errMsg) {
                mIStudyListView.error(errMsg);
                return false;
            }
        });
    }

    /**
     * 格式化时间
     *
     * @return 格式化后的时间
     */
    private static String formateEndTime(String currentTime) {
        // Expects at least three hyphen-separated parts, or the array indexing throws. Month and
        // day parts of "3" and "15" become "03" and "15", then "235959" is appended to give a
        // fourteen-digit timestamp.
        String[] array = currentTime.split("-");
         /*
        * 格式化月份和日期，成两位数
        */
        if (array[1].length() == 1) {
            array[1] = "0" + array[1];
        }
        if (array[2].length() == 1) {
            array[2] = "0" + array[2];
        }
        StringBuilder builder = new StringBuilder();
        builder.append(array[0])
                .append(array[1])
                .append(array[2])
                .append("235959");
        return builder.toString();
    }

    /**
     * Filters rather than sorts: it keeps the server's order and includes an entry when its
     * patient name contains the keyword as a case-sensitive substring. Entries with a null or
     * empty patient name are skipped.
     */
    private List<SeriesEntity> sortByType(int aiType, List<SeriesEntity> seriesEntityList) {
        String patName;
        List<SeriesEntity> seriesEntityListNew = null;

        switch (aiType) {
            case AI_TYPE_PULMONARY_NODULE:
                patName = "feijiejie";
                break;
            case AI_TYPE_BONE_AGE:
                patName = "guling";
                break;
            case AI_TYPE_EYE_GROUND:
                patName = "yandi";
                break;
            case AI_TYPE_CERVICAL_CANCER:
                return null;
            default:
                patName = "";
        }

        if (TextUtils.isEmpty(patName)) return null;

        seriesEntityListNew = new ArrayList<>();
        for (SeriesEntity s :
                seriesEntityList) {
            String tempPatName = s.getPatName();
            LogUtils.d(TAG,"patName :" + tempPatName);
            if (TextUtils.isEmpty(tempPatName)) {
                continue;
            }
            if (tempPatName.contains(patName)) {
                seriesEntityListNew.add(s);
            }
        }
        return seriesEntityListNew;
    }

    @Override
    public void attention(@NonNull SeriesEntity seriesEntity, int id) {

    }

    @Override
    public void attentionCancel(@NonNull SeriesEntity seriesEntity, int position) {

    }
}
