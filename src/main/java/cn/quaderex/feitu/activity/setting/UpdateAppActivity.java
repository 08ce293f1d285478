/*
 * Checks for and downloads a newer app build. onCreate registers with EventBus, hides the update
 * button and at once asks UpdatePresenter for update info; the answer comes through
 * getVersionInfo, which stores the server version and a download location and shows the button
 * only when UpdateUtils.isUpdate reports the server version as newer. A tap passes version, url
 * and this class name to UpdateAppService, and download progress returns as UpdateEvent on the
 * main thread and is written into the button text.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IUpdatePresenter;
import cn.quaderex.feitu.presenter.implement.UpdatePresenter;
import cn.quaderex.feitu.presenter.view.UpdateView;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.UpdateUtils;
import cn.quaderex.utils.event.UpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 版本更新界面
 */
public class UpdateAppActivity extends BaseActivity implements UpdateView, View.OnClickListener {

    private static String TAG = "UpdateAppActivity";

    private Context mContext;

    private Button update_btn;
    private TextView update_title;
    private TextView update_version;

    private IUpdatePresenter presenter;

    /**
     * Both stay null until getVersionInfo runs; the button is invisible until then, and an
     * invisible view takes no taps, so onClick only sees them set.
     */
    private String version;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_update);
        EventBus.getDefault().register(this);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();

        // mContext is set before the request below so getVersionInfo can read the local version
        // name through it.
        mContext = this;
        presenter = new UpdatePresenter(this, this);
        presenter.getUpdateInfo();

    }

    private void initView() {
        update_title = (TextView) findViewById(R.id.update_title);
        update_version = (TextView) findViewById(R.id.update_version);
        update_btn = (Button) findViewById(R.id.update_btn);
        update_btn.setOnClickListener(this);
        // INVISIBLE hides the button while keeping its layout space, until getVersionInfo decides
        // a newer version exists.
        update_btn.setVisibility(View.INVISIBLE);
        update_version.setText("示例应用 V " + CommonUtil.getVersionName(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_btn:
                updateApp(version, url);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        // For example getRadio() of 45 shows "正在下载中   45%"; at 100 or more the text switches to
        // "立即更新".
        LogUtils.d(TAG, "UpdateAppActivity " + event.getRadio());
        Button button = (Button) findViewById(R.id.update_btn);
        button.setText("正在下载中   " + event.getRadio() + "%");
        if (event.getRadio() >= 100) {
            button.setText("立即更新");
        }
    }

    @Override
    public void getVersionInfo(UpdateAppResponse.ResultBean resultBean) {
        LogUtils.d(TAG, "");

        version = resultBean.getAppVersion();
        // The download location is a fixed constant here, not a field of resultBean.
        url = "https://www.app-host.example/apk/app.apk";

        // Both version strings are split on '/' or '.', so "2.1.0" becomes ["2", "1", "0"], and
        // isUpdate receives the server parts first and the local parts second.
        if (UpdateUtils.isUpdate(version.split("[/.]"), CommonUtil.getVersionName(mContext).split("[/.]"))) {
            update_btn.setVisibility(View.VISIBLE);
            update_title.setText("检查到最新版本");
            update_version.setText("示例应用 V " + resultBean.getAppVersion());
        } else {
            update_btn.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void error(String msg) {
    }


    /**
     * Each call starts UpdateAppService with a fresh intent carrying the version, the url and this
     * activity's class name under the keys "version", "url" and "clazz".
     */
    public void updateApp(String version, String url) {
        Intent intent = new Intent(mContext, UpdateAppService.class);
        intent.putExtra("version", version);
        intent.putExtra("url", url);
        intent.putExtra("clazz", UpdateAppActivity.class.getName());
        mContext.startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
