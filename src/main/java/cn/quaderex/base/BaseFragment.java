/*
 * A base fragment that gives its subclasses shared screen helpers and bridges the IBaseView
 * callbacks. Message dialogs are shown only while the host window is active. A real-name prompt
 * can launch verification for a result, a status-bar spacer can be positioned, and a permission
 * gate reads the stored user's auditing status. The host activity is cached in onActivityCreated.
 * showDialog refreshes that cache, but showRealNameDialog reads it as is, so it assumes
 * onActivityCreated has already run. onDestroy drops the network calls tied to this fragment
 * through CallCacheUtils.
 */
package cn.quaderex.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.quaderex.R;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.view.CommonDialog;
import cn.quaderex.view.IBaseView;

public class BaseFragment extends Fragment implements IBaseView {
    /**
     * Request code used by showRealNameDialog, so a result arriving in this fragment's
     * onActivityResult with 114 came from the verification screen.
     */
    public static final int REQUEST_VERIFY_CHANGE = 114;
    private String TAG = BaseFragment.class.getSimpleName();
    private Activity activity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached for showRealNameDialog, which does not call getActivity itself.
        activity = getActivity();
    }

    @Override
    public void loading(String msg) {

    }

    @Override
    public void dismissDialog() {

    }

    /**
     * Null or whitespace-only messages are ignored, for example "  " trims to length 0. The
     * activity is re-fetched here, so a detached fragment (null activity) or an inactive window
     * simply drops the message.
     */
    protected void showDialog(String message) {
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        activity = getActivity();
        if (activity != null && activity.getWindow() != null && activity.getWindow().isActive()) {
            new CommonDialog(activity, message, null, null).show();
        }
    }

    /**
     * Same blank-message rule as showDialog. Confirming starts an implicit intent by action and
     * category, and cancelling just closes the dialog.
     */
    public void showRealNameDialog(String message) {
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        if (activity.getWindow() != null && activity.getWindow().isActive()) {
            CommonDialog dialogBuilder = new CommonDialog(activity, message, null, null);
            dialogBuilder.setCommonDialogListener(new OnCommonDialogListener() {
                @Override
                public void selectSure() {
                    //没有实名认证跳转实名认证界面
                    Intent intent = new Intent("RealNameAction");
                    intent.addCategory("RealName");
                    // Calling the fragment's own startActivityForResult delivers the result to
                    // this fragment rather than only to the host activity.
                    startActivityForResult(intent, REQUEST_VERIFY_CHANGE);
                }

                @Override
                public void selectCancel() {
                }
            });
            dialogBuilder.show();
        }
    }

    @Override
    public void error(String error) {
        // Errors reported through IBaseView appear as a plain dialog, and empty errors show
        // nothing.
        showDialog(error);
    }

    /**
     * 初始化状态栏
     */
    public void initStatusBar(View view) {
        // The view must contain a LinearLayout with id status_bar whose parent is also a
        // LinearLayout, otherwise the layout-params cast fails.
        LinearLayout statusBar = (LinearLayout) view.findViewById(R.id.status_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        //修改头部高度
        //手机顶部状态栏高度
        LogUtils.d(TAG, "initStatusBar " + AppController.getStatusHeight(getContext()));
        int statusHeight = AppController.getStatusHeight(getContext());
        // A height of 0 means the platform value was unavailable, so the app's own status_height
        // dimension is used as the top margin instead.
        if (statusHeight == 0) {
            params.setMargins(0, (int) getResources().getDimension(R.dimen.status_height), 0, 0);
        } else {
            params.setMargins(0, statusHeight, 0, 0);
        }
        statusBar.setLayoutParams(params);
    }

    /**
     * 获得状态栏的高度
     */
    public int getStatusBarHeight() {
        int statusHeight = 0;
        // Looks up the platform dimension by name. The id is 0 when it does not exist, and then
        // the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallCacheUtils.clearCallOfCurrentView(this);
    }

    /**
     * 获取用户是否可以使用权限
     */
    public boolean userCanUsedPermissionCheck(UserCanUsedPermissionCallBack userCanUsedPermissionCallBack) {
        final UserInfoBean userInfoBean = UserShared.getUserInfo(getActivity());
        LogUtils.d(TAG, "MedicalFragment canIntoPacs " + userInfoBean.getAuditingStatus());
        boolean userPermissionGlobal = false;
        if (userInfoBean.getAuditingStatus().equalsIgnoreCase("2")) {
            if (userCanUsedPermissionCallBack != null) {
                userCanUsedPermissionCallBack.hasPermission();
            }
            userPermissionGlobal = true;
        } else if (userInfoBean.getAuditingStatus().equalsIgnoreCase("1")) {
            showDialog("实名认证未通过审核，\n请核对信息后，\n进行重新认证");
        } else if (userInfoBean.getAuditingStatus().equalsIgnoreCase("0")) {
            showDialog("您的账户未提交实名认证，\n将影响功能使用，\n建议您前往认证");
        } else if (userInfoBean.getAuditingStatus().equalsIgnoreCase("3")) {
            showDialog("请等待实名认证通过");
        }
        return userPermissionGlobal;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 判断 user 是否可以使用此权限
     */
    public interface UserCanUsedPermissionCallBack {
        void hasPermission();

        void noPermission();
    }

    /**
     * By default no key is consumed, and subclasses override this to handle a key themselves.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
