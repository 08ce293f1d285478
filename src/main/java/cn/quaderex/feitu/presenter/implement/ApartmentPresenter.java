/*
 * Fetches the department list for a hospital code and passes it to an ApartmentView. The request
 * carries the hospital code and the current FeiTuUtils token. A successful result is parsed from
 * JSON into a list of ApartmentResponse.ResultBean. A server-side failure message or a network
 * error message goes to the view's error method. The in-flight call is registered with
 * CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import cn.quaderex.feitu.presenter.contract.IApartmentPresenter;
import cn.quaderex.feitu.presenter.view.ApartmentView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/***
 * 医院科室集合
 */
public class ApartmentPresenter implements IApartmentPresenter {

    private ApartmentView apartmentView;

    public ApartmentPresenter(ApartmentView apartmentView) {
        this.apartmentView = apartmentView;
    }

    @Override
    public void getApartment(String hospitalCode) {
        // The token is read at call time, so the request uses whatever token FeiTuUtils holds at
        // that moment.
        Call<ResponseBody> apartmentCall = ApiClient.userApiService.queryApartment(hospitalCode, FeiTuUtils.getToken());
        apartmentCall.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean isRefresh) {
                // Only a response that passes checkSuccess is parsed; any other response reports
                // the server's message, not a parse error.
                if (FeiTuUtils.checkSuccess(entity)) {
                    Type typeList = new TypeToken<List<ApartmentResponse.ResultBean>>() {
                    }.getType();
                    List<ApartmentResponse.ResultBean> apartment = EntityUtils.gson.fromJson(entity.getResult(), typeList);
                    apartmentView.getApartment(apartment);
                } else {
                    apartmentView.error(entity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                apartmentView.error(message);
                return false;
            }
        });
        // Registering happens right after enqueue, so the call is recorded under this view while
        // it is still in flight.
        CallCacheUtils.addCall(apartmentView, apartmentCall);
    }
}
