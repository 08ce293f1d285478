/*
 * Loads the profession list for a department type and reports it to a ProfessionView.
 * getDepartmentsType chains two requests: getDepartment fetches the hospital's departments and
 * picks the one whose ID matches. It then passes that department's type to getProfession, which
 * remaps the type code and queries the professions. Parsed results and error messages go back to
 * the view, and each call is registered with CallCacheUtils against it.
 */
package cn.quaderex.feitu.presenter.implement;

import android.util.Log;

import cn.quaderex.feitu.presenter.contract.IProfessionPresenter;
import cn.quaderex.feitu.presenter.view.ProfessionView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.model.response.OfficeResponse;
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

public class ProfessionPresenter implements IProfessionPresenter{

    private ProfessionView professionView;

    public ProfessionPresenter(ProfessionView professionView) {
        this.professionView = professionView;
    }

    @Override
    public void getProfession(String departmentType) {
        LogUtils.d("ProfessionPresenter","getProfession departmentType"+departmentType);
        // Type codes are remapped before the request: "2" becomes "1", "3" becomes "0", and any
        // other value, such as "1", is sent unchanged.
        if(departmentType.equalsIgnoreCase("2")){
            departmentType = "1";
        }else if(departmentType.equalsIgnoreCase("3")){
            departmentType = "0";
        }
        String token = FeiTuUtils.getToken();
        Call<ResponseBody> call = ApiClient.userApiService.queryProfession(departmentType, token);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean bool) {
                // A null entity gives the view an empty list. A non-null entity with a failed
                // status gives it an error with the entity's message.
                List<OfficeResponse.ResultBean> resultList = Collections.emptyList();
                if (responseEntity == null) {
                    professionView.getProfession(resultList);
                } else {
                    if (FeiTuUtils.checkSuccess(responseEntity)) {
                        Type type = new TypeToken<List<OfficeResponse.ResultBean>>() {
                        }.getType();
                        List<OfficeResponse.ResultBean> resultArray = EntityUtils.gson.fromJson(
                                responseEntity.getResult(), type);
                        professionView.getProfession(resultArray);
                    } else {
                        professionView.error(responseEntity.getMessage());
                    }
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                professionView.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(professionView,call);
    }

    @Override
    public void getDepartmentsType(String hospitalCode,String departmentsId) {
        LogUtils.d("ProfessionPresenter","getDepartmentsType departmentsId"+departmentsId);
        getDepartment(hospitalCode,departmentsId);
    }

    /**
     * Departments are matched by exact, case-sensitive equality of their IDs, and the first match
     * ends the loop. If no department matches, the view is never called, so getDepartmentsType
     * finishes silently.
     */
    public void getDepartment(String hospitalCode,final String departmentsId) {
        Call<ResponseBody> apartment = ApiClient.userApiService.queryApartment(hospitalCode, FeiTuUtils.getToken());
        apartment.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity entity, Boolean hintUnKnowEror) {
                if (FeiTuUtils.checkSuccess(entity)) {
                    Type type = new TypeToken<List<ApartmentResponse.ResultBean>>() {
                    }.getType();
                    Log.d( "UserEditPresenter", "responseEntity" + entity.getResult());
                    List<ApartmentResponse.ResultBean> resultArray = EntityUtils.gson.fromJson(
                            entity.getResult(), type);
                    for (ApartmentResponse.ResultBean resultBean : resultArray) {
                        if(resultBean.getId().equals(departmentsId)){
                            getDepartmentsTypeSuccess(resultBean);
                            return false;
                        }
                    }
                } else {
                    professionView.error(entity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                professionView.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(professionView, apartment);
    }

    private void getDepartmentsTypeSuccess(ApartmentResponse.ResultBean resultBean){
        // The department's type string, not its ID, becomes the departmentType argument, so it
        // goes through the same remapping in getProfession.
        getProfession(resultBean.getType());
    }
}
