/*
 * Marks or unmarks a study as a favourite on the server. Both methods build the path
 * "studies/favor/" plus the study UUID and enqueue an asynchronous call. On success they set the
 * entity's favor flag to 1 or 0, then tell the view the new state, the list position and the study
 * id. Failures go to view.error, and each call is registered with CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.contract.IListStudyPresenter;
import cn.quaderex.feitu.presenter.view.ListStudyView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.LogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ListStudyPresenter implements IListStudyPresenter {

    private Context mContext;
    private ListStudyView view;
    private final static String TAG = ListStudyPresenter.class.getSimpleName();

    public ListStudyPresenter(Context mContext, ListStudyView view) {
        this.view = view;
        this.mContext = mContext;
    }

    @Override
    public void attention(@NonNull final SeriesEntity studyEntity, final int position) {
        LogUtils.d(TAG, "changeAttention attention");
        // For example, a UUID "abc" gives the relative path "studies/favor/abc".
        String favUrl = "studies/favor/" + studyEntity.getStudyUuid();
        Call<ResponseBody> call = ApiClient.userApiService.attention(favUrl,
                studyEntity.getHospitalCode(), studyEntity.getStudyId(), FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isReverse) {
                // The caller's entity is changed in place before the view is notified, so any list
                // holding that object already shows the new flag when onAttention runs.
                studyEntity.setFavor(1);
                view.onAttention(true, position, studyEntity.getStudyId());
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }

        });
        // Registered only after enqueue, keyed by the view that started it.
        CallCacheUtils.addCall(view, call);
    }

    @Override
    public void attentionCancel(@NonNull final SeriesEntity studyEntity, final int position) {
        // Cancelling sends only the path and token; the hospital code and study id are not needed
        // here.
        String favUrl = "studies/favor/" + studyEntity.getStudyUuid();
        Call<ResponseBody> call = ApiClient.userApiService.cancelAttention(favUrl,
                FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isReverse) {
                studyEntity.setFavor(0);
                view.onAttention(false, position, studyEntity.getStudyId());
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }

        });
        CallCacheUtils.addCall(view, call);
    }

}
