/*
 * Pages through the user's followed studies and switches a study's followed state, reporting to a
 * study-list view. getListData takes a hospital code as its condition and uses the front hospital
 * instead when that code is empty, or when the user's auditing status is known and not "2".
 * attention and attentionCancel call "studies/favor/<studyUuid>". On success they set the entity's
 * favor flag to 1 or 0 and pass the position and study id back to the view. Each request is
 * recorded against the view in CallCacheUtils.
 */
package cn.quaderex.feitu.presenter.implement;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quaderex.feitu.presenter.view.IStudyListView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.LogUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ListMyAttentionPresenterImpl extends ListPresenter2<String> {
    private String TAG = ListMyAttentionPresenterImpl.class.getSimpleName();
    private Activity activity;

    public ListMyAttentionPresenterImpl(IStudyListView view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    /**
     * A null or empty code becomes the front hospital, and any other code is returned unchanged.
     */
    private String formatHospitalId(String hospitalCode) {
        if (TextUtils.isEmpty(hospitalCode)) {
            hospitalCode = FeiTuUtils.getFrontHospital(activity);
        }
        return hospitalCode;
    }

    @Override
    public void getListData(int page, int pageSize, String condition, Boolean isRefresh) {
        condition = formatHospitalId(condition);

        UserInfoBean userInfo = UserShared.getUserInfo(activity);
        // A null user or null status keeps the code chosen above; status "2" also keeps it, and
        // any other status replaces it with the front hospital.
        if (userInfo != null && userInfo.getAuditingStatus() != null && !userInfo.getAuditingStatus().equalsIgnoreCase("2")) {
            condition = FeiTuUtils.getFrontHospital(activity);
        }
        Call<ResponseBody> call = ApiClient.userApiService.getMyAttentionList(condition, FeiTuUtils.getToken(), pageSize, page);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isOkhttp) {
                LogUtils.d("ListMyAttentionPresente","ok responseEntity");
                List<SeriesEntity> results;
                List<SeriesEntity> empty = Collections.emptyList();
                if (responseEntity == null) {
                    // With no response entity, the view gets an empty list and true as the refresh
                    // flag, whatever isRefresh was.
                    view.showListData(empty, true);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    Type type = new TypeToken<List<SeriesEntity>>() {
                    }.getType();
                    // Parses the result string as a JSON array of SeriesEntity; a null result
                    // falls through to the empty list below.
                    results = EntityUtils.gson.fromJson(responseEntity.getResult(), type);

                } else {
                    results = null;
                }
                if (results == null) {
                    // A failed checkSuccess also lands here, so the view sees an empty page rather
                    // than an error.
                    view.showListData(empty, isRefresh);
                } else {
                    view.showListData(results, isRefresh);
                }
                return false;
            }

            @Override
            protected boolean error(String msg) {
                LogUtils.d("ListMyAttentionPresente","error responseEntity");
                // Only transport-level failures reach view.error.
                view.error(msg);
                return false;
            }
        });

        CallCacheUtils.addCall(this.view, call);
    }

    @Override
    public void attention(@NonNull final SeriesEntity studyEntity, final int position) {
        LogUtils.d(TAG, "changeAttention attention");
        // e.g. studyUuid "abc" gives "studies/favor/abc"; the hospital code and study id are sent
        // with it.
        String url = "studies/favor/" + studyEntity.getStudyUuid();
        Call<ResponseBody> call = ApiClient.userApiService.attention(url, studyEntity.getHospitalCode(), studyEntity.getStudyId(), FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isOkhttp) {
                // The entity passed in is changed in place, so the caller's list item already
                // holds favor 1 when the view is told.
                studyEntity.setFavor(1);
                view.attentionChanged(true, position, studyEntity.getStudyId());
                return false;
            }

            @Override
            protected boolean error(String msg) {
                view.error(msg);
                return false;
            }
        });
        CallCacheUtils.addCall(this.view, call);
    }

    @Override
    public void attentionCancel(@NonNull final SeriesEntity studyEntity, final int position) {
        String url = "studies/favor/" + studyEntity.getStudyUuid();
        // Removal sends only the URL and the token, with no hospital code or study id.
        Call<ResponseBody> call = ApiClient.userApiService.cancelAttention(url, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isOkhttp) {
                // favor is set back to 0 in place, and the view gets false with the same position
                // and study id.
                studyEntity.setFavor(0);
                view.attentionChanged(false, position, studyEntity.getStudyId());
                return false;
            }

            @Override
            protected boolean error(String msg) {
                view.error(msg);
                return false;
            }
        });

        CallCacheUtils.addCall(this.view, call);
    }
}
