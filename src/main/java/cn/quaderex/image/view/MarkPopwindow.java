/*
 * Top-anchored popup toolbar of annotation tools (length, angle, rectangle, oval, point, text)
 * plus a delete icon. A tap on a tool highlights its icon and passes the view id to the
 * OnSelectListener. The text tool is enabled only when DcmConfig.dcmFlipType is NormalType. The
 * static isShowing flag, shared by all instances, keeps showLocation from showing the window again
 * until dismiss clears it. setDeleteOnListener arms the delete icon for one highlighted drawing;
 * dismiss hides it again and notifies the OnPopListener.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import cn.quaderex.R;
import cn.quaderex.listener.OnPopListener;
import cn.quaderex.listener.OnSelectListener;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawCache;

/**
 * 标记长度、角度等的弹框
 */
public class MarkPopwindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "MarkPopwindow";
    protected LayoutInflater inflater;
    private Context mContext;
    protected ViewFlipper viewFlipper;
    protected View popView;
    private LinearLayout markLayout;
    private OnSelectListener listener;
    private ImageView deleteIv;

    public OnSelectListener getListener() {
        return listener;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private OnPopListener popListener;

    public OnPopListener getPopListener() {
        return popListener;
    }

    public void setPopListener(OnPopListener popListener) {
        this.popListener = popListener;
    }

    public MarkPopwindow(Context context) {
        super(context);
        this.mContext = context;
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.dialog_draw_layout, null);
        markLayout = (LinearLayout) popView.findViewById(R.id.mark_layout);
        // Toolbar width is six eighths of the screen width, e.g. 810 px on a 1080 px screen.
        CommonUtil.setLinearLayoutParams(markLayout, (int)(Constant.SCREEN_WIDTH*6f/8));
        popView.findViewById(R.id.icon_mes_long).setOnClickListener(this);
        popView.findViewById(R.id.icon_mes_anglie).setOnClickListener(this);
        popView.findViewById(R.id.icon_mes_rectangle).setOnClickListener(this);
        popView.findViewById(R.id.icon_circle_scope).setOnClickListener(this);
        popView.findViewById(R.id.icon_circle_point).setOnClickListener(this);
        popView.findViewById(R.id.icon_text).setOnClickListener(this);
        deleteIv = (ImageView) popView.findViewById(R.id.icon_delete);
        viewFlipper.addView(popView);
        // 100 * 60 * 1000 ms is 6,000,000 ms, i.e. one hundred minutes.
        viewFlipper.setFlipInterval(100 * 60 * 1000);// time interval for flipping
        // 设置PopupWindow的View
        this.setContentView(viewFlipper);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体是否可获得焦点
        this.setFocusable(false);
        // 设置背景透明
        ColorDrawable dw = new ColorDrawable(0);
        // A zero-colour drawable gives the window a fully transparent background.
        this.setBackgroundDrawable(dw);
        this.update();
    }

    private void callBack(int id) {
        // Without a listener a tap does nothing, not even the highlight.
        if (listener != null) {
            focusBtn(id);
            listener.select(id);
        }
    }

    public void hiddenDelete(){
        if(deleteIv != null){
            deleteIv.setVisibility(View.INVISIBLE);
        }
    }

    public void showDelete(){
        if(deleteIv != null){
            deleteIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The index is captured by the click handler, so each call replaces the previous handler with
     * one for the new drawing.
     */
    public void setDeleteOnListener( final int index){
        showDelete();
        if(deleteIv != null){
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the highlighted drawing at the captured index and hides the icon,
                    // then asks for the drawing data to be refreshed with an empty argument.
                    DrawCache.resetHighLightDraw(index);
                    hiddenDelete();
                    EventUtils.refreshDrawData("");
                }
            });
        }
    }

    /**
     * Static, so it is shared by every MarkPopwindow; it is set true only in showLocation and
     * false only in dismiss.
     */
    public static Boolean isShowing = false;

    public boolean isShowingPop() {
        return isShowing;
    }

    @Override
    public void dismiss() {
        if (popListener != null) {
            // The listener is told before the window actually closes.
            popListener.popDismiss();
        }
        hiddenDelete();

        isShowing = false;
        LogUtils.d(TAG, "showLocation Constant.PhotoStatus=  dismiss" + Constant.PhotoStatus + "  " + isShowing);
        super.dismiss();
    }

    public void showLocation(View view) {
        // Tool icons are reset to normal on show only in the PHOTO_WINDOW state; otherwise the
        // last highlight stays.
        if (Constant.PhotoStatus == Constant.PHOTO_WINDOW) {
            resetBtn();
        }
        LogUtils.d(TAG, "MarkPopwindow DcmConfig.dcmFlipType" + DcmConfig.dcmFlipType);
        // This runs after resetBtn, so here the text icon gets the icon_text_bg drawable rather
        // than the normal mipmap set by resetBtn.
        if(DcmConfig.dcmFlipType == DcmConfig.NormalType){
            popView.findViewById(R.id.icon_text).setEnabled(true);
            ((ImageView) popView.findViewById(R.id.icon_text)).setImageResource(R.drawable.icon_text_bg);
        }else{
            popView.findViewById(R.id.icon_text).setEnabled(false);
            ((ImageView) popView.findViewById(R.id.icon_text)).setImageResource(R.mipmap.icon_text_no_use);
        }
        LogUtils.d(TAG, "showLocation Constant.PhotoStatus=" + Constant.PhotoStatus + "  " + isShowing);
        // A second call while the window is showing only refreshes the icon states.
        if (!isShowing) {
            isShowing = true;
            showAtLocation(view, Gravity.TOP, 0, CommonUtil.dip2px(mContext, 52));
        }
        LogUtils.d(TAG, "showLocation Constant.PhotoStatus=" + Constant.PhotoStatus + "  " + isShowing);
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
        callBack(v.getId());
    }



    /**
     * Resets every tool first so that at most one icon shows its clicked image; an id that matches
     * none of the tools leaves them all normal.
     */
    public void focusBtn(int currentId) {
        resetBtn();
        if (currentId == R.id.icon_mes_long) {
            ((ImageView) popView.findViewById(R.id.icon_mes_long)).setImageResource(R.mipmap.icon_length_click);
        } else if (currentId == R.id.icon_mes_anglie) {
            ((ImageView) popView.findViewById(R.id.icon_mes_anglie)).setImageResource(R.mipmap.icon_triangle_click);
        } else if (currentId == R.id.icon_circle_scope) {
            ((ImageView) popView.findViewById(R.id.icon_circle_scope)).setImageResource(R.mipmap.icon_oval_click);
        } else if (currentId == R.id.icon_circle_point) {
            ((ImageView) popView.findViewById(R.id.icon_circle_point)).setImageResource(R.mipmap.icon_ct_click);
        } else if (currentId == R.id.icon_text) {
            ((ImageView) popView.findViewById(R.id.icon_text)).setImageResource(R.mipmap.icon_text_click);
        } else if (currentId == R.id.icon_mes_rectangle) {
            ((ImageView) popView.findViewById(R.id.icon_mes_rectangle)).setImageResource(R.mipmap.icon_rectangle_click);
        }

    }

    /**
     * Also decides whether the text tool is available: it is enabled with the normal icon for
     * NormalType and disabled with the unusable icon otherwise.
     */
    public void resetBtn() {
        ((ImageView) popView.findViewById(R.id.icon_mes_long)).
                setImageResource(R.mipmap.icon_length_normal);
        ((ImageView) popView.findViewById(R.id.icon_mes_anglie)).
                setImageResource(R.mipmap.icon_triangle_normal);
        ((ImageView) popView.findViewById(R.id.icon_circle_scope)).
                setImageResource(R.mipmap.icon_oval_normal);
        ((ImageView) popView.findViewById(R.id.icon_circle_point)).
                setImageResource(R.mipmap.icon_ct_normal);
        ((ImageView) popView.findViewById(R.id.icon_mes_rectangle)).
                setImageResource(R.mipmap.icon_rectangle_normal);
        if(DcmConfig.dcmFlipType == DcmConfig.NormalType){
            popView.findViewById(R.id.icon_text).setEnabled(true);
            ((ImageView) popView.findViewById(R.id.icon_text)).setImageResource(R.mipmap.icon_text_normal);
        }else{
            popView.findViewById(R.id.icon_text).setEnabled(false);
            ((ImageView) popView.findViewById(R.id.icon_text)).setImageResource(R.mipmap.icon_text_no_use);
        }
    }

}
