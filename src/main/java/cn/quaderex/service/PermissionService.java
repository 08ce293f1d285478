/*
 * Shows a system-level confirm dialog from a service when started with an int CODE and a String
 * MESSAGE extra, then attaches a confirm action chosen by the code. On confirm, codes 600 and 601
 * log the user out and open the login screen. Code 602 fetches user info at once, and 603 and 606
 * get a listener that does nothing. The service is also the view of a PermissionPresenter made in
 * onCreate, whose login callback saves the user data; the other view callbacks are empty.
 */
package cn.quaderex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import cn.quaderex.R;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.listener.OnSureDialogListener;
import cn.quaderex.service.permession.PermissionPresenter;
import cn.quaderex.service.permession.PermissionView;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.view.CommonSureDialogue;

public class PermissionService extends Service implements PermissionView {

    private static final String TAG = PermissionService.class.getSimpleName();
    /**
     * Static, and replaced by a new dialog on every start; the earlier dialog is not dismissed
     * here.
     */
    private static CommonSureDialogue commonDialog;
    public static final String CODE = "CODE";
    public static final String MESSAGE = "MESSAGE";
    private Context mContext;
    private PermissionPresenter presenter;

    /**
     * Posts notification 1 and passes the same notification to startForeground, which makes this a
     * foreground service that the system ranks higher when reclaiming processes.
     */
    private void improvePriority() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);//获取系统的通知管理器
        Notification.Builder builder = new Notification.Builder(PermissionService.this);//构造一个通知
        PendingIntent pi = PendingIntent.getActivity(PermissionService.this, 0, new Intent(PermissionService.this, PermissionService.class), 0);//设置点击后要打开的窗口
        builder.setContentTitle("Bmob Test");
        builder.setContentText("message");//内容
        builder.setSmallIcon(R.mipmap.ic_launcher);//小图标
        builder.setContentIntent(pi);
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(1, notification);
        startForeground(1, notification);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        presenter = new PermissionPresenter(this, mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        // A sticky service can be restarted with a null intent; returning here keeps it running
        // without showing an empty dialog.
        if (intent == null) {
            return START_STICKY;
        }
        // A missing CODE reads as 0, which matches no case, so the dialog shows without a
        // listener.
        int code = intent.getIntExtra(CODE, 0);
        String message = intent.getStringExtra(MESSAGE);
        commonDialog = new CommonSureDialogue(mContext, R.style.ScheduleExitDialog);
        // TYPE_SYSTEM_ALERT gives the dialog its own window, since a Service context has no
        // activity window; this window type requires the overlay permission.
        commonDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        commonDialog.setContentStr(message);
        commonDialog.show();

        LogUtils.d(TAG, "PermissionService code" + code);
        switch (code) {
            case 600:
            case 601:
                commonDialog.setCommonDialogListener(new OnSureDialogListener() {
                    @Override
                    public void selectSure() {
                        UserShared.logout(mContext);
                        // An implicit intent resolved by the action "LoginAction" and the category
                        // "LoginState". FLAG_ACTIVITY_NEW_TASK is required because an activity
                        // started from a Service has no task to join.
                        Intent intent = new Intent("LoginAction");
                        intent.addCategory("LoginState");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                break;
            case 602:
                // No listener is set for 602; the user info fetch starts as soon as the service is
                // started.
                UserShared.getUserInfo(mContext);

                break;
            case 603:
            case 606:
                commonDialog.setCommonDialogListener(new OnSureDialogListener() {
                    @Override
                    public void selectSure() {

                    }
                });
                break;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void login(UserInfoBean data, String token) {
        // The presenter's login callback stores the received user data through the presenter; the
        // token is not used.
        presenter.save(data);
    }

    @Override
    public void getUserInfo(UserInfoBean result) {

    }

    @Override
    public void error(String message) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loading(String msg) {

    }

    @Override
    public void loginSuccess() {
    }

}
