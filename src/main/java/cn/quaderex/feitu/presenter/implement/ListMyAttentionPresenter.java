/*
 * Loads the user's followed-study list for one hospital and hands it to the list view. The
 * hospital code comes from the cached "patient_list_search" filter, falling back to the front
 * hospital when that filter is missing or has no code. It is forced to the front hospital whenever
 * the user's auditing status is known and not "2". The page, size, search and sort arguments of
 * loadMoreList are not used in the request. Every outcome except a transport error ends in
 * view.getList, with an empty list in place of null or failed data.
 */
package cn.quaderex.feitu.presenter.implement;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.IListView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ListMyAttentionPresenter extends ListPresenter {
    private String TAG = ListMyAttentionPresenter.class.getSimpleName();

    private Activity activity;
    public ListMyAttentionPresenter(IListView view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    /**
     * A null or empty code becomes the front hospital, and any other code is returned unchanged.
     */
    private String formatHospitalId(String hospitalId) {
        if (TextUtils.isEmpty(hospitalId)) {
            hospitalId = FeiTuUtils.getFrontHospital(activity);
        }
        return hospitalId;
    }

    @Override
    public void loadMoreList(@NonNull final Integer page, @NonNull final Integer pageSize, @NonNull final String searchKey, Search filter, String sortBy, String sortOrder, final Boolean isRefresh) {
        Search search = SearchCacheUtils.getSearchEntity(activity, "patient_list_search");
        String hospitalId;
        if (search != null) {
            hospitalId = search.getHospitalCode();
            hospitalId = formatHospitalId(hospitalId);
        } else {
            hospitalId = FeiTuUtils.getFrontHospital(activity);
        }

        UserInfoBean userInfo = UserShared.getUserInfo(activity);
        // A null user or a null status leaves the hospital chosen above; status "2" also keeps it,
        // and any other status replaces it.
        if (userInfo != null && userInfo.getAuditingStatus() != null && !userInfo.getAuditingStatus().equalsIgnoreCase("2")) {
            hospitalId = FeiTuUtils.getFrontHospital(activity);
        }
        // 始终请求第一页，每页 20 条
        Call<ResponseBody> call = ApiClient.userApiService.getMyAttentionList(hospitalId, FeiTuUtils.getToken(), 1, 20);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isOkhttp) {
                List<SeriesEntity> results;
                List<SeriesEntity> empty = Collections.emptyList();
                if (responseEntity == null) {
                    // With no response entity, true is passed as the refresh flag whatever
                    // isRefresh was.
                    view.getList(empty, true);
                    return false;
                }
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    Type type = new TypeToken<List<SeriesEntity>>() {
                    }.getType();
                    // The result string is parsed as a JSON array of SeriesEntity; if parsing
                    // yields null, the view gets the empty list below.
                    results = EntityUtils.gson.fromJson(responseEntity.getResult(), type);

                } else {
                    results = null;
                }
                if (results == null) {
                    // A failed checkSuccess is reported as an empty list with the caller's
                    // isRefresh, not as an error.
                    view.getList(empty, isRefresh);
                } else {
                    view.getList(results, isRefresh);
                }
                return false;
            }

            @Override
            protected boolean error(String msg) {
                // Only transport-level failures reach view.error.
                view.error(msg);
                return false;
            }
        });

        CallCacheUtils.addCall(this.view, call);
    }
}
