/*
 * Saves edited reports to the server and fetches a user's e-signature path, sending results back
 * through the IEditReportView given to the constructor. Each method builds a Retrofit call using
 * the token from FeiTuUtils and enqueues it with a BaseCallBackAdapter. It then registers the call
 * with CallCacheUtils against the view. A successful save also posts a PacsStatusChangedEvent on
 * the default EventBus, so listeners elsewhere learn the study's new status.
 */
package cn.quaderex.feitu.presenter.implement;

import android.util.Log;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.presenter.contract.IEditReportPresenter;
import cn.quaderex.feitu.presenter.view.IEditReportView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SubmitReportBean;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.GsonUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.PacsStatusChangedEvent;

import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class WriteReportPresenterImpl implements IEditReportPresenter {

    private static final String TAG = "WriteReportPresenterImpl";

    /**
     * Receives the success, error and signature callbacks, and is also the key passed to
     * CallCacheUtils with each call.
     */
    private IEditReportView mView;

    public WriteReportPresenterImpl(IEditReportView view) {
        this.mView = view;
    }

    @Override
    public void commitReportChanged(final SubmitReportBean submitReportBean, final int type) {
        // The token is set on the bean before conversion so that it ends up in the request map
        // built two lines below.
        submitReportBean.setToken(FeiTuUtils.getToken());
        Log.d(TAG, submitReportBean.toString());
        Map<String, Object> param = GsonUtils.beanToMap(submitReportBean);
        Call<ResponseBody> call = ApiClient.userApiService.saveReport(param);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean error(String srcResult) {
                return false;
            }

            @Override
            public void error(String errMsg, String msg) {
                LogUtils.d(TAG, "errorMessage:" + msg);
                mView.error(msg);
            }

            @Override
            protected boolean ok(ResponseEntity entity, Boolean isOk) {
                // Only a response that FeiTuUtils.checkSuccess accepts updates the view and posts
                // the event; a rejected response does neither from this hook.
                if (FeiTuUtils.checkSuccess(entity)) {
                    String resultMsg = entity.getResult();
                    LogUtils.d(TAG, "commitReportChanged result :" + resultMsg);
                    mView.commitChangesSuccess(type);
                    // Map the report operation type to the study status broadcast to listeners
                    int status;
                    // For example, type 1 gives status 4, type 2 gives status 2, and any other
                    // value, such as 0, gives status 5.
                    if (type == 1) {
                        status = 4;
                    } else if (type == 2) {
                        status = 2;
                    } else {
                        status = 5;
                    }
                    // The study id comes from the submitted bean, so the caller must have set it
                    // for listeners to match the right study.
                    EventBus.getDefault().post(new PacsStatusChangedEvent(submitReportBean.getStudyId(), status));
                }
                return false;
            }
        });
        // Registers the enqueued call under mView with CallCacheUtils, as getEsignature does too.
        CallCacheUtils.addCall(mView, call);
    }

    @Override
    public void getEsignature(String mUserId) {
        // The user id and current token are passed as separate arguments rather than as a map.
        Call<ResponseBody> call = ApiClient.userApiService.getUserPhotoUrl(mUserId, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean error(String srcResult) {
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity entity, Boolean isOk) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    String url = entity.getResult();
                    // The result is appended to Configs.BASE_URL with no separator added, so any
                    // slash between them must come from one of the two strings.
                    url = Configs.BASE_URL + url;
                    mView.showEsignature(url);
                }
                return false;
            }
        });
        CallCacheUtils.addCall(mView, call);
    }
}
