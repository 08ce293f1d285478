/*
 * Hosts the main screen after login. If the user is not logged in, it sends them to the login
 * screen; otherwise it builds a five-page pager tied to a custom tab bar, may prompt for real-name
 * verification and asks the presenter for update info. The presenter reports back through the
 * MainView callbacks, which open the patient-info or verify-code screens or offer an app update
 * that a background service downloads. Activity results are passed on to the fragments that need
 * them, EventBus events switch pages, and two back presses close together exit the app.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.feitu.activity.real.RealNameOneActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.adapter.ViewPagersAdapter;
import cn.quaderex.feitu.fragment.CloudAIFragment;
import cn.quaderex.feitu.fragment.CloudFilmFragment;
import cn.quaderex.feitu.fragment.ImageListFragment;
import cn.quaderex.feitu.fragment.ListFragment;
import cn.quaderex.feitu.fragment.MedicalFragment;
import cn.quaderex.feitu.fragment.PersonFragment;
import cn.quaderex.feitu.presenter.contract.IMainPresenter;
import cn.quaderex.feitu.presenter.implement.MainPresenter;
import cn.quaderex.feitu.presenter.view.MainView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.greendao.GreenDaoUtils;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.listener.OnUpdateVersionListener;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.service.UpdateAppService;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.UpdateUtils;
import cn.quaderex.utils.event.ViewPagerEvent;
import cn.quaderex.view.CustomViewPager;
import cn.quaderex.view.UpdateDialogue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements MainView {

    /**
     * Request code for the search screen; its results are handed on to the image list page.
     */
    public static final int SEARCH_REQUEST_CODE = 273;
    private final static String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code used when opening the verify-code screen from isVerify.
     */
    public static final int REQUEST_VERIFY_CODE = 0x29a;
    /**
     * Time of the last back press that showed the exit toast, compared against the next press in
     * onKeyDown.
     */
    private long mExitTime;
    private TabLayout tablayout;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Created with the field, unlike the other pages, so onActivityResult can always pass search
     * results to it.
     */
    private ImageListFragment imageListFragment = new ImageListFragment();
    private CloudFilmFragment mCloudFilmFragment;
    private CloudAIFragment mCloudAIFragment;
    private MedicalFragment medicalFragment;
    private PersonFragment personFragment;
    private CustomViewPager viewpager;
    private IMainPresenter presenter;
    /**
     * Public static flag that this class never reads or writes.
     */
    public static int showAudit = 0;
    private UpdateDialogue updateDialogue;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppController.currentActivityIndex = 1;
        ListFragment.fragmentIndex = 0;
        LogUtils.d(TAG, "LoginSuccess LoginSuccess alex" + UserShared.isLogin(this));
        // Login is checked before any view, fragment or EventBus registration is set up, so the
        // redirect path builds none of them.
        if (!UserShared.isLogin(this)) {
            CallCacheUtils.clearCallCache();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        LogUtils.d(TAG, "LoginSuccess LoginSuccess alex1");

        initView();
        // The pages must exist before initViewPager, which adds them to the adapter list in tab
        // order.
        medicalFragment = new MedicalFragment();
        personFragment = new PersonFragment();
        mCloudFilmFragment = new CloudFilmFragment();
        mCloudAIFragment = new CloudAIFragment();
        initViewPager();
        EventBus.getDefault().register(this);
        UserShared.getUserInfo(this);
        // A state of "1" shows a notice that real-name verification was rejected, and "0" shows
        // one saying it was never submitted; any other state shows no dialog.
        if (UserShared.getUserState().equals("1")) {
            showRealNameDialog("实名认证未通过审核，\n请核对信息后，\n进行重新认证");
        } else if (UserShared.getUserState().equals("0")) {
            showRealNameDialog("您的账户未提交实名认证，\n将影响功能使用，\n建议您前往认证");
        }

        // The presenter gets this activity both as context and as the MainView that receives its
        // callbacks, including getVersionInfo after getUpdateInfo.
        presenter = new MainPresenter(this, this);
        presenter.getUpdateInfo();
        LogUtils.d(TAG, "MainActivity getUserInfo" + UserShared.getUserInfo(this).toString());
        GreenDaoUtils.init(getApplication());

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, " SEARCH" + "  " + ":" + (requestCode == SEARCH_REQUEST_CODE));
        LogUtils.d(TAG, " SEARCH_REQUEST_CODE" + ":" + SEARCH_REQUEST_CODE);
        LogUtils.d(TAG, "onActivityResult" + " " + " requestCode" + requestCode + " resultCode=" + " " + resultCode);
        // Only search results are sent to the image list, and they keep the search request code.
        if (requestCode == SEARCH_REQUEST_CODE) {
            imageListFragment.onActivityResult(SEARCH_REQUEST_CODE, resultCode, data);
        }
        // These result codes go to the person page whatever the request code was, so any screen
        // returning either of them reaches it.
        if (resultCode == 114 || resultCode == RealNameOneActivity.REQUEST_REAL_NAME_SUCCESS) {
            personFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void error(String msg) {
        super.error(msg);
    }

    @Override
    public void getQrInfo(SeriesEntity resultBean, QrCodeEntity entity) {
        // Stores the scanned code's stm value in a static field before opening patient info, which
        // codeLogin and exChangeInfo do not do.
        LogUtils.d(TAG, "MainActivity getQrInfo resultBean" + resultBean.toString());
        Intent intent = new Intent(MainActivity.this, PatientInfoActivity.class);
        FeiTuUtils.stmValue = entity.getStm();
        intent.putExtra("extra_study_entity", resultBean);
        startActivityForResult(intent, 1990);
    }

    @Override
    public void codeLogin(SeriesEntity resultBean, QrCodeEntity entity) {
        Intent intent = new Intent(MainActivity.this, PatientInfoActivity.class);
        intent.putExtra("extra_study_entity", resultBean);
        startActivityForResult(intent, 1990);
    }

    @Override
    public void exChangeInfo(SeriesEntity resultBean) {
        LogUtils.d(TAG, "MainActivity getExChangeInfo" + resultBean.toString());
        Intent intent = new Intent(MainActivity.this, PatientInfoActivity.class);
        intent.putExtra("extra_study_entity", resultBean);
        startActivityForResult(intent, 1990);
    }

    @Override
    public void isVerify(SeriesEntity resultBean, QrCodeEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("QrCodeEntity", entity);
        intent.setClass(MainActivity.this, VerifyCodeActivity.class);
        // Opens the verify-code screen with the scanned QR entity; resultBean is not used here.
        startActivityForResult(intent, REQUEST_VERIFY_CODE);
    }


    private void initView() {
        viewpager = findViewById(R.id.view_pager);
    }

    private void initViewPager() {
        // The list order sets the page index: image list 0, medical 1, cloud film 2, cloud AI 3,
        // person 4. The tabs added below must follow the same order.
        fragmentList.add(imageListFragment);
        fragmentList.add(medicalFragment);
        fragmentList.add(mCloudFilmFragment);
        fragmentList.add(mCloudAIFragment);
        fragmentList.add(personFragment);

        // With five pages, a limit of 4 keeps every other page alive, so personFragment stays
        // attached to receive forwarded results.
        viewpager.setOffscreenPageLimit(4);
        ViewPagersAdapter adapter = new ViewPagersAdapter(getSupportFragmentManager(), fragmentList, null); // tabs are custom views: no page titles
        viewpager.setAdapter(adapter);

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        tablayout.addTab(getNewTab(tablayout.newTab(), R.string.tab_cloud_image, R.drawable.select_tab_cloud_image));
        tablayout.addTab(getNewTab(tablayout.newTab(), R.string.tab_cloud_medical, R.drawable.selector_tab_cloud_medical));
        tablayout.addTab(getNewTab(tablayout.newTab(), R.string.tab_cloud_film, R.drawable.selector_tab_cloud_film));
        tablayout.addTab(getNewTab(tablayout.newTab(), R.string.tab_cloud_ai, R.drawable.selector_tab_cloud_ai));
        tablayout.addTab(getNewTab(tablayout.newTab(), R.string.tab_mine, R.drawable.selector_tab_person));
        // These two listeners work in opposite directions: swiping selects the matching tab, and
        // tapping a tab moves the pager.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
        viewpager.setCurrentItem(0);
    }

    /**
     * Inflates tab_indicator, sets the title text and places the selector drawable above it, then
     * makes that view the tab's custom view.
     */
    private TabLayout.Tab getNewTab(TabLayout.Tab tab, int title, int resId) {
        String tabName = getTitle(title);
        View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
        TextView tvName = (TextView) view.findViewById(R.id.tab_title);
        tvName.setText(tabName);
        Drawable drawable;
        // getDrawable(int) on Context exists from API 21; older devices use the Resources method.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = getDrawable(resId);
        } else {
            drawable = getResources().getDrawable(resId);
        }
        tvName.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        return tab.setCustomView(view);
    }

    private String getTitle(int titleRes) {
        return getResources().getString(titleRes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onEvent(ViewPagerEvent event) {
        LogUtils.d(TAG, "MainActivity ViewPagerEvent event" + event.getIndex());
        if (event.getCurrentView().equals(MedicalFragment.TAG) || event.getCurrentView().equals(ImageListFragment.TAG)) {
            viewpager.setCurrentItem(event.getIndex());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getVersionInfo(UpdateAppResponse.ResultBean resultBean) {
        String version = resultBean.getAppVersion();
        LogUtils.d(TAG, "version" + version);
        String[] entityVersion = version.split("[/.]");
        String[] localVersion = CommonUtil.getVersionName(this).split("[/.]");
        if (UpdateUtils.isUpdate(entityVersion, localVersion)) {
            // The dialog is created once and reused, so a later check updates its version and
            // cancel flag instead of stacking dialogs.
            if (updateDialogue == null) {
                updateDialogue = new UpdateDialogue(this, R.style.ScheduleExitDialogNoBg);
            }
            updateDialogue.setVersion(version);
            // The cancel flag follows isMustUpdate: true when it reports a required update, false
            // otherwise.
            if (UpdateUtils.isMustUpdate(entityVersion, localVersion)) {
                updateDialogue.setCancel(true);
            } else {
                updateDialogue.setCancel(false);
            }
            updateDialogue.setOnUpdateVersionListener(new OnUpdateVersionListener() {
                @Override
                public void getUpdateVersion(String version) {
                    updateApp(version, "https://downloads.example/apk/app.apk");
                }
            });
            updateDialogue.show();
        }
    }

    /**
     * The service gets the version, the download URL and this activity's class name as extras.
     */
    public void updateApp(String version, String url) {
        Intent intent = new Intent(this, UpdateAppService.class);
        intent.putExtra("version", version);
        intent.putExtra("url", url);
        intent.putExtra("clazz", MainActivity.class.getName());
        startService(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit the app. For example, a first press at 10000 ms with
            // mExitTime at 0 gives a gap of 10000, which shows the toast and stores 10000. A
            // second press at 11500 ms gives a gap of 1500, which calls exit.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                CommonUtil.showToast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                AppController.getInstance().exit();
            }
            // The back key is always consumed here, so the default back handling never finishes
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Context getContext() {
        return this;
    }


}
