/*
 * Queries area lists at three settings of queryArea's second argument ("1", "2" and "3") and a
 * hospital list through queryHospital, returning each to a SelectHospitalView. Every method
 * enqueues one call and registers it with CallCacheUtils under the view. In each success callback
 * the list starts empty and is replaced only when FeiTuUtils.checkSuccess accepts the response, so
 * a null or rejected response still produces a view callback.
 */
package cn.quaderex.feitu.presenter.implement;

import cn.quaderex.feitu.presenter.contract.ISelectHospitalPresenter;
import cn.quaderex.feitu.presenter.view.SelectHospitalView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.AreaResponse;
import cn.quaderex.model.response.HospitalResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SelectHospitalPresenter implements ISelectHospitalPresenter {
    private static final String        TAG = "SelectHospitalPresenter";
    private             SelectHospitalView view;

    public SelectHospitalPresenter(SelectHospitalView view) {
        this.view = view;
    }

    @Override
    public void listProvince() {
        Call<ResponseBody> call = ApiClient.userApiService.queryArea("", "1", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean error(String errorMsg) {
                view.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                // The default is Collections.emptyList, which is immutable, so the view must not
                // add to the list it receives on the null or rejected paths.
                List<AreaResponse.ResultBean> listArea = Collections.emptyList();
                if (responseEntity == null) {
                    view.getProvince(listArea);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // TypeToken captures the generic List type that Gson needs; a plain class
                    // literal would lose the element type.
                    Type gsonType = new TypeToken<List<AreaResponse.ResultBean>>() {
                    }.getType();
                    // Gson returns null for a null result string, so the view can receive null
                    // here even after checkSuccess passes.
                    listArea = EntityUtils.gson.fromJson(responseEntity.getResult(), gsonType);
                }
                view.getProvince(listArea);

                return false;
            }
        });
        // Registered after enqueue, keyed by the view, as in every method of this class.
        CallCacheUtils.addCall(view, call);
    }

    @Override
    public void listCity(String province) {
        // Same flow as listProvince, with the given province as the first argument and "2" as the
        // second; results go to view.getCity.
        Call<ResponseBody> call = ApiClient.userApiService.queryArea(province, "2", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean error(String errorMsg) {
                view.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                List<AreaResponse.ResultBean> listArea = Collections.emptyList();
                if (responseEntity == null) {
                    view.getCity(listArea);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    Type gsonType = new TypeToken<List<AreaResponse.ResultBean>>() {
                    }.getType();
                    listArea = EntityUtils.gson.fromJson(responseEntity.getResult(), gsonType);
                }
                view.getCity(listArea);

                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }

    @Override
    public void listArea(String st) {
        // Second argument "3". Both the empty and the parsed lists are delivered through
        // view.getCity, the same callback listCity uses.
        Call<ResponseBody> call = ApiClient.userApiService.queryArea(st, "3", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean error(String errorMsg) {
                view.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                List<AreaResponse.ResultBean> listArea = Collections.emptyList();
                if (responseEntity == null) {
                    view.getCity(listArea);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    Type gsonType = new TypeToken<List<AreaResponse.ResultBean>>() {
                    }.getType();
                    listArea = EntityUtils.gson.fromJson(result, gsonType);
                }
                view.getCity(listArea);

                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }

    @Override
    public void listHospital(String st) {
        // Uses queryHospital with "1" as the second argument and parses
        // HospitalResponse.ResultBean items for view.getHospital. The empty-list default and null
        // handling match the area methods.
        Call<ResponseBody> call = ApiClient.userApiService.queryHospital(st, "1", FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean error(String errorMsg) {
                view.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                List<HospitalResponse.ResultBean> hospitalList = Collections.emptyList();
                if (responseEntity == null) {
                    view.getHospital(hospitalList);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String result = responseEntity.getResult();
                    Type gsonType = new TypeToken<List<HospitalResponse.ResultBean>>() {
                    }.getType();
                    hospitalList = EntityUtils.gson.fromJson(result, gsonType);
                }
                view.getHospital(hospitalList);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }
}
