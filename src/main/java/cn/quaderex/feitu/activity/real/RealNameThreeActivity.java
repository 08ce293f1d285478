/*
 * Final step of real-name verification. It fetches the current user info through the presenter,
 * and when the reply reaches getUserInfo, hands it straight to presenter.saveInfo. The next button
 * announces a user-info refresh, clears the search cache and finishes with
 * REQUEST_REAL_NAME_SUCCESS, the code RealNameOneActivity treats as completion.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IUpdateUserInfoPresenter;
import cn.quaderex.feitu.presenter.implement.UpdateUserInfoInfoPresenter;
import cn.quaderex.feitu.presenter.view.UpdateUserInfoView;
import cn.quaderex.feitu.user.RealEntity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;

public class RealNameThreeActivity extends BaseActivity implements View.OnClickListener, UpdateUserInfoView {
    private static final String TAG = "RealNameThreeActivity";
    private IUpdateUserInfoPresenter presenter;
    private RealEntity realEntity;
    private UserInfoBean userEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_three);
        initStatusBar();
        initBackBtn();
        initTitle();
        initData();
        LogUtils.d(TAG, "RealNameThreeActivity RealNameThreeActivity");
        presenter = new UpdateUserInfoInfoPresenter(this, this);
        userEntity = UserShared.getUserInfo(this);
        // The reply comes back through getUserInfo.
        presenter.getUserInfo();

        findViewById(R.id.next_step).setOnClickListener(this);
    }

    private void initData() {
        // Reads the entity built by the earlier steps; it is expected under the key "RealEntity".
        realEntity = (RealEntity) getIntent().getSerializableExtra("RealEntity");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step) {
            EventUtils.refreshUserInfo(true);
            SearchCacheUtils.removeSearchCache(this); //修改了个人资料, 需要把缓存清空
            // Same result code the earlier screens match to close themselves.
            setResult(RealNameOneActivity.REQUEST_REAL_NAME_SUCCESS);
            finish();
        }
    }

    @Override
    public void loginSuccess() {

    }

    @Override
    public void getUserInfo(UserInfoBean userInfoBean) {
        presenter.saveInfo(userInfoBean);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
