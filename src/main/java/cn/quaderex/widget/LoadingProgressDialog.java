/*
 * A small modal dialog that shows a progress image with a message, centred and with no dimming
 * behind it. The message and the indeterminate image can be changed through chained setters.
 * show(long) queues a dismiss message on an internal Handler, and dismiss clears any pending
 * message, so a manual dismiss also cancels the timer.
 */
package cn.quaderex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.utils.LogUtils;

/**
 * 加载中动图显示控件,可以通过setIndeterminateDrawable来自定义动图,通过setMessage方法来设置提示的语句
 * 默认使用透明样式,可以通过show(long)设定多长时间后自动消失,也可以手动消失
 */

public class LoadingProgressDialog extends Dialog {
    /**
     * Message code that the Handler treats as a request to close the dialog.
     */
    private static int DISMISS = 1;

    //显示动图的进度条View
    private ProgressBar mProgressBar;
    //显示提示语句的TextView
    private TextView mMessageView;
    //消息类,用来自动消失的功能
    private Handler mHandler;
    //设置提示语句
    private CharSequence mMessage;

    public LoadingProgressDialog(Context context) {
        // Applies the transparent style by default; the cancelable constructor keeps the
        // platform's default theme instead.
        this(context, R.style.TransparentAlertDialogStyle);
    }

    public LoadingProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public LoadingProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_dialog_progress_clean_cache, null);
        mProgressBar = view.findViewById(R.id.pb_clean_cache);
        mMessageView = view.findViewById(R.id.tv_message);
        setContentView(view);
        // The no-argument Handler binds to the looper of the thread that builds the dialog, so the
        // delayed dismiss runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DISMISS) {
                    dismiss();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window attributes are set before super.onCreate: the window wraps its content and sits
        // in the centre, and a dimAmount of 0 leaves the screen behind it undimmed.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        attributes.dimAmount = 0;
        getWindow().setAttributes(attributes);
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置提示语句
     */
    public LoadingProgressDialog setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessage = message;
        return this;
    }

    public LoadingProgressDialog setMessage(@StringRes int resId) {
        String message = getContext().getResources().getString(resId);
        mMessageView.setText(message);
        mMessage = message;
        return this;
    }

    /**
     * 设置自定义动图
     */
    public LoadingProgressDialog setIndeterminateDrawable(Drawable draw) {
        mProgressBar.setIndeterminateDrawable(draw);
        return this;
    }



    public LoadingProgressDialog setIndeterminateDrawable(int resId) {
        // Loads the drawable without a theme; the log line records whether the resource resolved.
        Drawable drawable = getContext().getResources().getDrawable(resId, null);
        LogUtils.d("CleanCacheProgressDialo", "drawable== null:" + (drawable == null));
        mProgressBar.setIndeterminateDrawable(drawable);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 在指定时间后自动消失
     */
    public void show(long time) {
        if (mHandler != null) {
            // Queues the dismiss and then shows. For example, show(2000) closes the dialog about
            // two seconds later unless dismiss runs first.
            mHandler.sendEmptyMessageDelayed(DISMISS, time);
            show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mHandler != null) {
            // Clearing every pending message means a timer left from an earlier show(long) cannot
            // close a later showing.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
