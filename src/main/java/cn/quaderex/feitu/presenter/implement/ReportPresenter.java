/*
 * Fetches one check report for a device and hands the parsed result to a ReportView. getReportInfo
 * builds the report path, then picks an API method and a credential from the global
 * Configs.BASE_URL_STATE. It enqueues the call and registers it with CallCacheUtils under the
 * view. The callback parses the JSON result into a ReportResponse.ReportEntity only when
 * FeiTuUtils.checkSuccess accepts the response, and a transport error goes to the view's error
 * method.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.presenter.contract.IReportPresenter;
import cn.quaderex.feitu.presenter.view.ReportView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.ReportResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ReportPresenter implements IReportPresenter {
    private String TAG = LoginPresenter.class.getSimpleName();
    private ReportView reportView;
    private Context mContext;

    public ReportPresenter(ReportView reportView, Context mContext) {
        this.reportView = reportView;
        this.mContext = mContext;
    }

    @Override
    public void getReportInfo(String deviceId, String reportKey) {
        // The path always starts as series/report/ plus the key, and for any state other than 0
        // the prefix becomes pat/report, so key abc gives pat/report/abc. String.replace swaps
        // every occurrence, so the text series/report inside the key itself would be changed too.
        String reportKey1 = "series/report/" + reportKey;
        if (Configs.BASE_URL_STATE != 0) {
            reportKey1 = reportKey1.replace("series/report", "pat/report");
        }

        Call<ResponseBody> call;

        // State 0 sends the user token, state 1 sends FeiTuUtils.stmValue through the Stm variant,
        // and every other state value sends the token from getPntToken.
        if (Configs.BASE_URL_STATE == 0) {
            call = ApiClient.userApiService.getCheckReport(reportKey1, deviceId, FeiTuUtils.getToken());
        } else if (Configs.BASE_URL_STATE == 1) {
            call = ApiClient.userApiService.getCheckReportByStm(reportKey1, deviceId, FeiTuUtils.stmValue);
        } else {
            call = ApiClient.userApiService.getCheckReport(reportKey1, deviceId, FeiTuUtils.getPntToken());
        }

        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                // A response that fails checkSuccess is dropped: the view receives neither
                // getReportInfo nor error for it.
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    ReportResponse.ReportEntity reportEntity = EntityUtils.gson.fromJson(responseEntity.getResult(), ReportResponse.ReportEntity.class);
                    reportView.getReportInfo(reportEntity);
                }
                return false;
            }

            @Override
            protected boolean error(String errorMsg) {
                reportView.error(errorMsg);
                return false;
            }
        });
        // Registered with CallCacheUtils after enqueue, keyed by the view.
        CallCacheUtils.addCall(reportView, call);
    }
}
