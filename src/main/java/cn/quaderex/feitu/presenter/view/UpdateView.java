/*
 * Receives the UpdateAppResponse result that describes an app version.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.view.IBaseView;

public interface UpdateView extends IBaseView {

    void getVersionInfo(UpdateAppResponse.ResultBean resultBean);
}
