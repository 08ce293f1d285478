/*
 * A bottom share sheet: each showPopupWindow call inflates a fresh layout, sends taps on all four
 * options to the one caller-supplied listener, and shows the popup at the bottom. While it is
 * open, the host window's alpha is animated down to dim the screen, and the dismiss listener
 * animates it back. A touch on the popup above the share area closes it. Because setWindowAlpa
 * casts the context to Activity, the context passed in must be an Activity.
 */
package cn.quaderex.wxapi;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quaderex.R;

/**
 * 分享控件
 */

public class SharePopwin {

    /**
     * Replaced by a new PopupWindow on every showPopupWindow call.
     */
    private PopupWindow mPopupWindow;

    private Context mContext;
    private View.OnClickListener onClickListener;
    private TextView text_copy_the_link;
    private TextView text_share_to_wechatfriend;
    private TextView text_share_to_pengyouquan;
    private TextView text_share_cancle;

    /**
     * The same listener handles all four options, so it must tell them apart by view id.
     */
    public SharePopwin(Context mContext, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.onClickListener = onClickListener;
    }


    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void showPopupWindow() {
        View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.layout_wechat_share, null);
        text_share_to_wechatfriend = (TextView) popupWindow_view.findViewById(R.id.text_share_to_wechatfriend);
        text_share_to_pengyouquan = (TextView) popupWindow_view.findViewById(R.id.text_share_to_pengyouquan);
        text_copy_the_link = (TextView) popupWindow_view.findViewById(R.id.text_copy_the_link);
        text_share_cancle = (TextView) popupWindow_view.findViewById(R.id.text_share_cancle);

        text_share_to_wechatfriend.setOnClickListener(onClickListener);
        text_share_to_pengyouquan.setOnClickListener(onClickListener);
        text_copy_the_link.setOnClickListener(onClickListener);
        text_share_cancle.setOnClickListener(onClickListener);

        mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow显示和退出时的动画效果
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // 设置触摸popupwindow外围可以取消该popupwindow
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        // Alpha is restored here, not in dismiss(), so every way the popup closes undims the
        // window.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
        // The touch listener is attached after showing; it still applies because it is set on the
        // same view the popup shows.
        show(popupWindow_view);
        // 实现触屏移除功能
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Both values are in the root view's coordinates. For example, with the share
                // area's top at 200 px, a press at y=120 closes the popup and one at y=260 does
                // not. Returning true consumes every touch on the root view.
                int i = popupWindow_view.findViewById(R.id.linear_share_total).getTop();
                int y = (int) motionEvent.getY();
                if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
                    if (y < i) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 显示popupWindow
     */
    private void show(View parent) {
        // The show is skipped if the popup is already open, but the dimming animation below still
        // runs.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpa(true);
    }

    /**
     * dismiss
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置添加黑色背景
     */
    public void setWindowAlpa(boolean show) {
        // ValueAnimator needs API 11, so older systems get no dimming.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        final Window window = ((Activity) mContext).getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Fades the window's alpha from 1.0 to 0.5 over 400 ms on show, and back on dismiss. The
        // same LayoutParams object is changed and applied again on each frame.
        ValueAnimator va = null;
        if (show) {
            va = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            va = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        va.setDuration(400);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.alpha = (Float) animation.getAnimatedValue();
                window.setAttributes(lp);
            }

        });
        va.start();
    }

}
