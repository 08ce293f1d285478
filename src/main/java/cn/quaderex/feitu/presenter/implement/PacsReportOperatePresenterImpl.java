/*
 * Sends report operate and unlock requests through the API client with the current token and
 * reports each outcome back to the held view. Both requests are enqueued asynchronously. On a
 * successful response the result string is parsed, the view is called back, and a
 * PacsStatusChangedEvent for the study is posted on the default EventBus so other subscribers
 * learn the new status. Only the operate call is registered with CallCacheUtils against the view.
 */
package cn.quaderex.feitu.presenter.implement;

import cn.quaderex.feitu.presenter.contract.IPacsReportOperatePresenter;
import cn.quaderex.feitu.presenter.view.IPacsReportOperateView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.GsonUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.PacsStatusChangedEvent;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class PacsReportOperatePresenterImpl implements IPacsReportOperatePresenter {

    private static final String TAG = "PacsReportOperatePresenterImpl";
    /**
     * Set once in the constructor; every callback writes its result to this view.
     */
    private IPacsReportOperateView mOperateView;

    public PacsReportOperatePresenterImpl(IPacsReportOperateView operateView) {
        this.mOperateView = operateView;
    }

    @Override
    public void operateReport(String operateType, String userId, final String studyId) {
        LogUtils.d(TAG, "operateReport :" + operateType);
        Call<ResponseBody> call = ApiClient.userApiService
                .operateReport(operateType, FeiTuUtils.getToken(), userId, studyId);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity data, Boolean fromCache) {
                // When the check passes, the result is parsed into a PacsReportBean with the
                // shared EntityUtils gson, and the event carries that bean's status. Otherwise the
                // view receives null and no event is posted.
                if (FeiTuUtils.checkSuccess(data)) {
                    String result = data.getResult();
                    LogUtils.d(TAG, result);
                    PacsReportBean reportBean = GsonUtils.toBean(EntityUtils.gson, result, PacsReportBean.class);
                    mOperateView.canOperateReport(reportBean);
                    EventBus.getDefault().post(new PacsStatusChangedEvent(studyId, reportBean.getStatus()));
                } else {
                    mOperateView.canOperateReport(null);
                }
                return false;
            }

            // This two-argument overload passes only the message to the view, while the
            // one-argument overload below adds nothing beyond returning false.
            @Override
            public void error(String code, String message) {
                mOperateView.error(message);
            }

            @Override
            protected boolean error(String message) {
                return false;
            }
        });
        // Registers the enqueued call with CallCacheUtils under this view.
        CallCacheUtils.addCall(mOperateView, call);
    }

    @Override
    public void unlockReport(final int operateType, String userId, final String studyId, String currentUserId,
                             String reason) {
        LogUtils.d(TAG, "unlockReport");
        Call<ResponseBody> call = ApiClient.userApiService
                .unlockReport(operateType, FeiTuUtils.getToken(), userId, operateType, currentUserId, studyId, reason);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean ok(ResponseEntity data, Boolean fromCache) {
                if (FeiTuUtils.checkSuccess(data)) {
                    String result = data.getResult();
                    LogUtils.d(TAG, "unlockReport" + result);
                    // Boolean.parseBoolean yields true only for the text "true" in any letter
                    // case, so any other result counts as a failed unlock.
                    boolean tmp = Boolean.parseBoolean(result);
                    mOperateView.unlockReportSuccess(tmp);
                    if (tmp) {
                        // Map the operate type to the new report status; -1 means no status change
                        int status = -1;
                        // For example, operateType 1 posts status 0 and 3 posts status 2, while 2
                        // keeps -1, so only the view hears of that success.
                        if (operateType == 1) {
                            status = 0;
                        } else if (operateType == 3) {
                            status = 2;
                        }

                        if (status != -1)
                            EventBus.getDefault().post(new PacsStatusChangedEvent(studyId, status));
                    }

                } else {
                    mOperateView.unlockReportSuccess(false);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                // A failed request is reported to the view as false, the same way as a response
                // that fails the success check.
                mOperateView.unlockReportSuccess(false);
                LogUtils.d(TAG, "error :" + message);
                return false;
            }
        });
    }
}
