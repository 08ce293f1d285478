/*
 * Static wrappers around EasyPermissions for checking runtime permissions, requesting them from an
 * activity or a fragment, and sending the user to app settings. The two request overloads differ
 * only in the host they pass on.
 */
package cn.quaderex.qrcode.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RequestPermissionUtil {


    public static boolean isHavePermission(Context mContext, String permisssion) {
        return EasyPermissions.hasPermissions(mContext, permisssion);
    }

    public static void showAppSettingsDialog(Activity mActivity, List<String> perms) {
        // The settings dialog appears only when at least one of perms is permanently denied,
        // because the system prompt can then no longer be shown. Otherwise the call does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(mActivity, perms)) {
            new AppSettingsDialog.Builder(mActivity)
                    .setTitle("必需权限")
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .build()
                    .show();
        }
    }

    public static void requestPermissions(Activity mActivity, String rationale, int requsCode, String[] perm) {
        EasyPermissions.requestPermissions(mActivity, rationale, requsCode, perm);
    }

    public static void requestPermissions(Fragment mView, String rationale, int requsCode, String[] perm) {
        EasyPermissions.requestPermissions(mView, rationale, requsCode, perm);
    }

}
