/*
 * Shows the medical landing page: a looping banner of three bundled images plus entry tiles and a
 * test button, all routed through onClick. The banner loops only while the fragment is visible to
 * the user, which is tracked through both onCreateView and setUserVisibleHint. The cloud PACS and
 * diagnostic center tiles first run the base permission check. They then open only for users whose
 * trimmed section equals "放射科", ignoring case, and any other section gets a dialog. The
 * consultation and hot specialist tiles open their screens without either check.
 */
package cn.quaderex.feitu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.pacs.CloudPacsStudyListActivity;
import cn.quaderex.feitu.activity.pacs.WebViewActivity;
import cn.quaderex.feitu.activity.videoconference.ConferenceLoginActivity;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.view.autoview.AutoSwitchAdapter;
import cn.quaderex.view.autoview.AutoSwitchView;
import cn.quaderex.view.autoview.LoopModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 医疗页面
 */

public class MedicalFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MedicalFragment";
    private View rootView;
    private Button mBtTest;
    private AutoSwitchView mAutoSwitchView;
    private AutoSwitchAdapter mAdapter;
    private LinearLayout mCloudPacs;
    private LinearLayout mDiagnositcCenter;
    private LinearLayout mConsultationCenter;
    private LinearLayout mHotSpecialist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_medical, container, false);
        mAutoSwitchView = (AutoSwitchView) rootView.findViewById(R.id.loopswitch);

        // The banner data is built locally: ids "1" to "3", each paired with a bundled image.
        List<LoopModel> data = new ArrayList<>();
        LoopModel loopModel = new LoopModel("1", R.mipmap.cloud_doctor_image_1);
        data.add(loopModel);
        LoopModel loopModel2 = new LoopModel("2", R.mipmap.cloud_doctor_image_2);
        data.add(loopModel2);
        LoopModel loopModel3 = new LoopModel("3", R.mipmap.cloud_doctor_image_3);
        data.add(loopModel3);
        mAdapter = new AutoSwitchAdapter(getContext(), data);
        mAutoSwitchView.setAdapter(mAdapter);
        // Visibility may already be known before the view exists, so the loop starts here only
        // when the fragment is visible at creation.
        if (getUserVisibleHint()) {
            mAutoSwitchView.startLoop();
        }

        initView();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This method can run before onCreateView, when the banner is still null. In that case the
        // start is left to onCreateView.
        if (mAutoSwitchView != null) {
            if (isVisibleToUser) {
                mAutoSwitchView.startLoop();
            } else {
                mAutoSwitchView.stopLoop();
            }
        }
    }

    private void initView() {
        mCloudPacs = (LinearLayout) rootView.findViewById(R.id.ll_cloud_pacs);
        mCloudPacs.setOnClickListener(this);

        mDiagnositcCenter = (LinearLayout) rootView.findViewById(R.id.ll_diagnositc_center);
        mDiagnositcCenter.setOnClickListener(this);

        mConsultationCenter = (LinearLayout) rootView.findViewById(R.id.ll_consultation_center);
        mConsultationCenter.setOnClickListener(this);

        mHotSpecialist = (LinearLayout) rootView.findViewById(R.id.ll_hot_specialist);
        mHotSpecialist.setOnClickListener(this);

        mBtTest = (Button) rootView.findViewById(R.id.bt_test);
        mBtTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the same study list as toPacsWebView, without the permission and section
            // checks that canIntoPacs applies.
            case R.id.bt_test:
                CloudPacsStudyListActivity.startMySelf(getContext());
                break;
            case R.id.ll_cloud_pacs:
                canIntoPacs();
                break;
            case R.id.ll_consultation_center:
                jumpToVideo();
                break;
            case R.id.ll_diagnositc_center:
                jumpToDiagnositcCenter();
                break;
            case R.id.ll_hot_specialist:
                //热门专家
                jumpToHotSpecialist();
                break;
            default:
                break;
        }
    }

    private void jumpToVideo() {
        //进行注册视频会议
        ConferenceLoginActivity.startSelf(getContext());
    }

    /**
     * Opens the web page at the configured hot specialist URL.
     */
    private void jumpToHotSpecialist() {
        WebViewActivity.startMySelf(getContext(), Configs.HOT_SPECIALIST_WEB_URL);
    }

    private void jumpToDiagnositcCenter() {
        // The section test runs only inside hasPermission. The noPermission branch does nothing in
        // this class.
        userCanUsedPermissionCheck(new UserCanUsedPermissionCallBack() {
            @Override
            public void hasPermission() {
                // trim plus equalsIgnoreCase means surrounding spaces in the stored section do not
                // cause a rejection.
                if (UserShared.getUserInfo(getActivity()).getOwnSection().trim().equalsIgnoreCase("放射科")) {
                    WebViewActivity.startMySelf(getActivity(), Configs.DIAGNOSTIC_CENTER_WEB_URL);
                } else {
                    showDialog("暂无权限使用诊断中心,诊断中心仅限放射科医生使用");
                }
            }

            @Override
            public void noPermission() {

            }
        });

    }


    /**
     * Same two-step gate as the diagnostic center, but it opens the native study list and uses its
     * own rejection message.
     */
    private void canIntoPacs() {
        userCanUsedPermissionCheck(new UserCanUsedPermissionCallBack() {
            @Override
            public void hasPermission() {
                if (UserShared.getUserInfo(getActivity()).getOwnSection().trim().equalsIgnoreCase("放射科")) {
                    //跳转云PACS
                    toPacsWebView();
                } else {
                    showDialog("暂无权限使用云PACS,云PACS仅限放射科医生使用");
                }
            }

            @Override
            public void noPermission() {

            }
        });
    }

    /**
     * Despite its name, this starts CloudPacsStudyListActivity, not WebViewActivity.
     */
    private void toPacsWebView() {
        CloudPacsStudyListActivity.startMySelf(getContext());
    }

}
