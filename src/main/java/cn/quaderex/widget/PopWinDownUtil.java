/*
 * Wraps a focusable PopupWindow that shows a content view directly below an anchor view and can
 * dim the host Activity while the popup is open. The window is built once in init; callers then
 * set its width and background and call show and hide. Every close, whether through hide or a
 * touch outside, passes through the PopupWindow's dismiss listener, which restores the Activity's
 * opacity before it calls the caller's OnDismissLisener.
 */
package cn.quaderex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.quaderex.R;

/**
 * 从指定的View下面展开一个View的工具类,可以设置显示的背景色,透明背景等
 * 关闭时通过OnDismissLisener回调
 */
public class PopWinDownUtil {

    private static final String TAG = PopWinDownUtil.class.getSimpleName();
    private PopupWindow popupWindow;
    //待展开的View
    private View contentView;
    //作为参考的View
    private View anchorView;
    private OnDismissLisener onDismissLisener;
    private Context mContext;
    //展开时是否将Activity的背景设为半透明
    private boolean mIsTranslucentBackground = true;

    public PopWinDownUtil(Context context, View contentView, View anchorView) {
        this.contentView = contentView;
        this.anchorView = anchorView;
        mContext = context;
        init();
    }

    /**
     * A width set while the popup is showing takes effect the next time the popup is shown.
     */
    public void setWidth(int width) {
        popupWindow.setWidth(width);
    }

    public void init() {
        // The popup starts MATCH_PARENT wide until setWidth is called. The last argument makes the
        // window focusable, so it receives key events.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Default white background; setBackground and setBackgroundColor replace it.
        ColorDrawable colorDrawable = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setAnimationStyle(R.style.popmenu_animation);
        //点击外部区域时关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity before notifying the caller, whichever way the popup was
                // closed.
                setTranslucentBackground(false);
                if (onDismissLisener != null) {
                    onDismissLisener.onDismiss();
                }
            }
        });
    }

    public void setBackground(Drawable drawable) {
        popupWindow.setBackgroundDrawable(drawable);
    }

    public void setBackgroundColor(int color) {
        ColorDrawable colorDrawable = new ColorDrawable(color);
        popupWindow.setBackgroundDrawable(colorDrawable);
    }

    public void setIsTranslucentBackground(boolean isTranslucentBackground) {
        mIsTranslucentBackground = isTranslucentBackground;
    }

    public void show() {
        // Both branches call setTranslucentBackground(true) after showing the popup.
        if (Build.VERSION.SDK_INT == 24) {
            //该系统版本上手动计算位置,显示在参考View的正下方
            int[] location = new int[2];
            // Gets the anchor's screen coordinates and places the popup's top at the anchor's
            // bottom edge. For example, an anchor at y 300 with a height of 120 puts the popup at
            // y 420.
            anchorView.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, location[0], location[1] + anchorView.getHeight());
            setTranslucentBackground(true);

        } else {
            // On other versions, showAsDropDown places the popup under the anchor's bottom-left
            // corner.
            popupWindow.showAsDropDown(anchorView);
            setTranslucentBackground(true);

        }

    }

    /**
     * Acts only when the context is an Activity and translucency is enabled. It sets the Activity
     * window's alpha to 0.7 while the popup is shown and back to 1 on close, and adds the
     * dim-behind flag in both cases.
     */
    private void setTranslucentBackground(boolean isTranslucentBackground) {
        if ((mContext instanceof Activity) && (mIsTranslucentBackground)) {
            Activity context = (Activity) mContext;
            WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
            if (isTranslucentBackground) {
                attributes.alpha = 0.7f;
            } else {
                attributes.alpha = 1f;
            }
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            context.getWindow().setAttributes(attributes);
        }
    }


    /**
     * Dismisses the popup only if it is showing; the dismiss listener then does the cleanup.
     */
    public void hide() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public void setOnDismissListener(OnDismissLisener onDismissLisener) {
        this.onDismissLisener = onDismissLisener;
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public interface OnDismissLisener {
        void onDismiss();
    }

}
