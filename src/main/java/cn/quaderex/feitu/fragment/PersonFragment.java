/*
 * Shows the personal page: a profile card with the verification status, plus rows for help,
 * settings, inviting friends and calling customer service. The card is drawn by refreshVerify from
 * the profile stored in UserShared. The presenter fetches fresh data on resume, on becoming
 * visible, on activity result 114 and on photo or user-info events. Its getUserInfo callback saves
 * the data and redraws, and getUserPhoto loads the avatar. Calling support needs the CALL_PHONE
 * permission, granted through EasyPermissions.
 */
package cn.quaderex.feitu.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.RegisterActivity;
import cn.quaderex.feitu.activity.UserInfoActivity;
import cn.quaderex.feitu.activity.setting.SettingActivity;
import cn.quaderex.feitu.activity.setting.UseAndHelpActivity;
import cn.quaderex.feitu.presenter.contract.IUserInfoPresenter;
import cn.quaderex.feitu.presenter.implement.UserInfoPresenter;
import cn.quaderex.feitu.presenter.view.UserInfoView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.qrcode.utils.RequestPermissionUtil;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.UpdatePhotoEvent;
import cn.quaderex.utils.event.UpdateUserInfo;
import de.hdodenhof.circleimageview.CircleImageView;
import cn.quaderex.view.CommonDialog;
import cn.quaderex.wxapi.SharePopwin;
import cn.quaderex.wxapi.WechatShareUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Function:个人中心 fragment
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener, UserInfoView, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "PersonFragment";
    private CircleImageView userPhoto;
    private LinearLayout userInfoLayout;
    private TextView userNameTv;
    private TextView verifyTv;
    private ImageView userVerifyIv;
    /**
     * Set in onCreateView together with presenter, so setUserVisibleHint treats a non-null value
     * as proof that presenter exists. Visibility hints can arrive before the view is created.
     */
    private Context mContext;
    private IUserInfoPresenter presenter;
    /**
     * A working copy that refreshVerify, turnToUserInfo and changColor reload from UserShared each
     * time; onClick reads whatever was loaded last.
     */
    private UserInfoBean userInfo;
    private View mRootView;
    private TextView mTvOwnHospital;
    private TextView mTvOwnSection;
    /**
     * Rebuilt on each share; itemclick dismisses it and sets it to null after any choice.
     */
    private SharePopwin sharePopwin;
    private WechatShareUtils wechatShareUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_person, container, false);
        mContext = getActivity();
        // onCreateView can run more than once per instance, while unregistering happens only in
        // onDestroy; the check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views are bound before presenter is created, so presenter callbacks find them ready.
        initView();
        userInfo = UserShared.getUserInfo(getContext());
        presenter = new UserInfoPresenter(getActivity(), this);
        return mRootView;
    }


    private void initView() {
        userPhoto = mRootView.findViewById(R.id.user_photo);
        userInfoLayout = mRootView.findViewById(R.id.user_info);
        userInfoLayout.setOnClickListener(this);
        userNameTv = mRootView.findViewById(R.id.username_tv);
        userVerifyIv = mRootView.findViewById(R.id.user_verify);
        verifyTv = mRootView.findViewById(R.id.verify_text);
        mTvOwnHospital = mRootView.findViewById(R.id.tv_own_hospital);
        mTvOwnSection = mRootView.findViewById(R.id.tv_own_section);

        mRootView.findViewById(R.id.ll_invite_friend).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_use_and_help).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_customer_service_center).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_settings).setOnClickListener(this);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 114 triggers a re-fetch of the user info; any other result is just
        // logged.
        if (resultCode == 114) {
            if (presenter != null) {
                presenter.getUserInfo();
            }
        }
        LogUtils.d(TAG, "PersonFragment onActivityResult resultCode" + resultCode);
    }

    /**
     * Returns early without touching the views if there is no stored user or no audit status.
     * Status "2" shows the real name, hospital and section; any other status shows the mobile
     * number instead.
     */
    private void refreshVerify() {


        userInfo = UserShared.getUserInfo(getContext());
        LogUtils.d(TAG, "userInfo:" + userInfo);
        if (userInfo == null) {
            return;
        }

        if (userInfo.getAuditingStatus() == null) {
            return;
        }

        String auditingStatus = userInfo.getAuditingStatus();
        if (auditingStatus.equals("2")) {
            userNameTv.setText(userInfo.getName());
            mTvOwnHospital.setText(userInfo.getOwnHospitalName());
            mTvOwnSection.setText(userInfo.getOwnSection());
        } else {
            userNameTv.setText(userInfo.getMobile());
        }

        //用户审核状态
        String authStatus = null;
        // "0" is shown as not verified, "1" as failed and "3" as under review. Any other value,
        // including "2", falls to the verified icon and label.
        if (auditingStatus.equals("0")) {
            userVerifyIv.setImageResource(R.mipmap.verify_no_submit);
            authStatus = "未认证";
        } else if (auditingStatus.equals("1")) {
            userVerifyIv.setImageResource(R.mipmap.verify_fail);
            authStatus = "认证不通过";
        } else if (auditingStatus.equals("3")) {
            userVerifyIv.setImageResource(R.mipmap.verifying);
            authStatus = "认证中";
        } else {
            userVerifyIv.setImageResource(R.mipmap.verify_success);
            authStatus = "已认证";
        }
        //认证状态文本
        verifyTv.setText(changColor(authStatus));

        //用户头像
        userInfoLayout.setOnClickListener(this);
        if (userInfo != null && userInfo.getPhotoKey() != null) {
            presenter.getUserPhoto(userInfo.getPhotoKey());
        }
    }

    /**
     * Function:点击事件监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_use_and_help:
                //帮助中心
                jumpUseAndHelp();
                break;
            case R.id.ll_settings:
                //点击设置
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;

            case R.id.user_info:
                // While the status is "3" the card only shows a waiting message instead of
                // navigating.
                if (userInfo != null && "3".equals(userInfo.getAuditingStatus())) {
                    error("您提交的实名认证正在审核中，请等待审核");
                } else {
                    //用户信息
                    turnToUserInfo();
                }
                break;
            case R.id.ll_invite_friend:
                //邀请好友
                shareBtn();
                break;
            case R.id.ll_customer_service_center:
                //客服中心
                startCallHelp();
                break;
            default:
                break;
        }
    }


    private void jumpUseAndHelp() {
        UseAndHelpActivity.startMySelf(getContext());
    }

    /**
     * 进行用户信息的传递判别
     * 用户状态为2时跳转到用户信息界面，为0或1时跳转到实名认证界面
     */
    private void turnToUserInfo() {
        userInfo = UserShared.getUserInfo(getContext());
        if (userInfo == null) {
            return;
        }

        if (userInfo.getAuditingStatus() == null) {
            return;
        }

        String auditingStatus = userInfo.getAuditingStatus();
        // "2" opens the profile screen and "0" or "1" open the real-name screen, both for a
        // result, so a change can come back through onActivityResult; any other status does
        // nothing.
        if (auditingStatus.equals("2")) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            startActivityForResult(intent, REQUEST_VERIFY_CHANGE);
        } else if (auditingStatus.equals("1")) {
            turnToRealName();
        } else if (auditingStatus.equals("0")) {
            turnToRealName();
        }

    }

    private void turnToRealName() {
        // An implicit intent, resolved by whichever activity declares this action and category in
        // its intent filter.
        Intent intent = new Intent("RealNameAction");
        intent.addCategory("RealName");
        startActivityForResult(intent, REQUEST_VERIFY_CHANGE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePhotoEvent eventEntity) {
        if (presenter != null) {
            // A new photo is picked up by re-fetching the whole profile; the getUserInfo callback
            // then redraws the card and reloads the avatar.
            presenter.getUserInfo();
        }
    }

    /**
     * 用户完善信息界面刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserInfo eventEntity) {
        LogUtils.d(TAG, "PersonFragment onEvent UpdateUserInfo" + eventEntity);
        if (presenter != null) {
            presenter.getUserInfo();
        }
    }


    @Override
    public void error(String errorMsg) {
        super.error(errorMsg);
    }

    /**
     * 分享功能
     */
    private void shareBtn() {

        //分享对话框
        sharePopwin = new SharePopwin(getContext(), itemclick);
        // The share helper is assigned after the popup is shown but within the same main-thread
        // call, so it is already set before any popup item can be clicked.
        sharePopwin.showPopupWindow();

        //分享工具类
        wechatShareUtils = new WechatShareUtils(getContext(),
                "http://download.example/app/download.html", "蓝岸医学 | APP官方下载",
                "蓝岸医学APP，影像医生的业务助手。随时随地查阅DICOM影像文件，发起远程协助和病例研讨。",
                null);

    }

    /**
     * Each share option runs its action through wechatShareUtils and then dismisses the popup;
     * cancel only dismisses it.
     */
    private View.OnClickListener itemclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //微信朋友圈
                case R.id.text_share_to_pengyouquan:
                    wechatShareUtils.wechatShareToPengYouQuan();
                    if (sharePopwin != null) {
                        sharePopwin.dismiss();
                        sharePopwin = null;
                    }
                    break;
                //微信朋友
                case R.id.text_share_to_wechatfriend:
                    wechatShareUtils.wchatShareToFriends();
                    if (sharePopwin != null) {
                        sharePopwin.dismiss();
                        sharePopwin = null;
                    }
                    break;
                //复制链接
                case R.id.text_copy_the_link:
                    wechatShareUtils.copy();
                    if (sharePopwin != null) {
                        sharePopwin.dismiss();
                        sharePopwin = null;
                    }
                    break;
                //取消
                case R.id.text_share_cancle:
                    if (sharePopwin != null) {
                        sharePopwin.dismiss();
                        sharePopwin = null;
                    }
                    break;
            }
        }
    };

    //认证状态的颜色显示
    private SpannableStringBuilder changColor(String authStr) {

        Context context = getContext();
        userInfo = UserShared.getUserInfo(context);
        // The profile is re-read from UserShared, so the colour follows the stored status, not the
        // authStr passed in.
        String auditingStatus = userInfo.getAuditingStatus();
        SpannableStringBuilder builder = new SpannableStringBuilder(authStr);
        if (auditingStatus.equals("0")) {
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.verify_blue));
            builder.setSpan(blueSpan, 0, authStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (auditingStatus.equals("1")) {
            ForegroundColorSpan magentaSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.verify_red));
            builder.setSpan(magentaSpan, 0, authStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (auditingStatus.equals("3")) {
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.verify_green));
            builder.setSpan(greenSpan, 0, authStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (auditingStatus.equals("2")) {
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
            builder.setSpan(whiteSpan, 0, authStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtils.d(TAG, "onHiddenChanged hidden" + isVisibleToUser + UserShared.getUserState());
        super.setUserVisibleHint(isVisibleToUser);
        // The fragment is refreshed every time it becomes visible; the mContext check skips hints
        // that arrive before onCreateView has created presenter.
        if (isVisibleToUser && mContext != null) {
            presenter.getUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "PersonFragment onResume onResume" + UserShared.getUserState());
        // The stored profile is drawn at once, then a fresh copy is requested; the callback
        // redraws the card when it arrives.
        refreshVerify();
        LogUtils.d(TAG, "getUserVisibleHint():" + getUserVisibleHint());
        presenter.getUserInfo();
        if (userInfo != null && userInfo.getPhotoKey() != null) {
            presenter.getUserPhoto(userInfo.getPhotoKey());
        }
    }


    @Override
    public void getUserInfo(UserInfoBean userInfoBean) {
        LogUtils.d(TAG, userInfoBean.getPhotoKey());
        LogUtils.d(TAG, "getUserInfo userInfo" + userInfoBean.toString());
        // refreshVerify reads UserShared rather than this argument, so the save must run first and
        // the card shows whatever saveInfo has stored.
        presenter.saveInfo(userInfoBean);
        refreshVerify();
    }

    @Override
    public void getUserPhoto(String photoKey) {
        // The photo key is passed to Glide as the load source. The current drawable serves as both
        // placeholder and error image, so the old avatar stays while loading or if the load fails.
        Glide.with(this)
                .load(photoKey)
                .skipMemoryCache(false)
                .error(userPhoto.getDrawable())
                .placeholder(userPhoto.getDrawable())
                .dontAnimate()
                .into(userPhoto);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 拨打电话
     */
    private void startCallHelp() {
        // With the permission already held, a confirmation dialog is shown first. If it has to be
        // requested, onPermissionsGranted calls presenter.callHelp directly, without the dialog.
        LogUtils.d(TAG, "startCallHelp");
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CALL_PHONE)) {
            showCallDialog();
        } else {
            EasyPermissions.requestPermissions(this, "需要拨打电话", RegisterActivity.PERMISSIONS_REQUEST_CALL_PHONE, RegisterActivity.PERMISSIONS);
        }
    }

    /**
     * 拨打电话的dialog
     */
    private void showCallDialog() {
        CommonDialog commonDialog = new CommonDialog(getContext(), "拨打电话：4000000000", null, "取消");
        commonDialog.show();
        // Only confirming places the call; cancelling just closes the dialog.
        commonDialog.setCommonDialogListener(new OnCommonDialogListener() {
            @Override
            public void selectSure() {
                presenter.callHelp();
            }

            @Override
            public void selectCancel() {

            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        presenter.callHelp();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsDenied");
        // A denial sends the user to a dialog that points to the app settings, where the
        // permission can still be granted.
        RequestPermissionUtil.showAppSettingsDialog(getActivity(), perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions needs the raw result forwarded here in order to call
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
