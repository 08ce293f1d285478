/*
 * Shows a full-width popup of rotate and layout choices, wrapped in a ViewFlipper, 52dp below the
 * top of the window that holds a given view. A click on any of the four choices dismisses the
 * popup and then passes the clicked view's id to the OnSelectListener. Every dismissal, whether
 * from a choice, closeWindow or the framework, first calls the OnPopListener's popDismiss hook.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import cn.quaderex.R;
import cn.quaderex.listener.OnPopListener;
import cn.quaderex.listener.OnSelectListener;
import cn.quaderex.utils.CommonUtil;

import java.util.List;

public class RotatePopwindow extends PopupWindow implements View.OnClickListener{
    private static final String TAG= RotatePopwindow.class.getSimpleName();
    private List<String> list;
    private Context mContext;
    protected LayoutInflater inflater;
    protected View popView;
    protected ViewFlipper viewFlipper;
    private OnSelectListener listener;
    private OnPopListener popListener;

    public OnSelectListener getListener() {
        return listener;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public OnPopListener getPopListener() {
        return popListener;
    }

    public void setPopListener(OnPopListener popListener) {
        this.popListener = popListener;
    }

    public RotatePopwindow(Context context) {
        super(context);
        this.mContext = context;

        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.dialog_rotate_layout, null);
        // These four layout ids are the values later handed to OnSelectListener.select, so callers
        // compare against them.
        popView.findViewById(R.id.rotate_right).setOnClickListener(this);
        popView.findViewById(R.id.rotate_left).setOnClickListener(this);
        popView.findViewById(R.id.horizontal_layout).setOnClickListener(this);
        popView.findViewById(R.id.vertical_layout).setOnClickListener(this);

        viewFlipper.addView(popView);
        viewFlipper.setFlipInterval(6000000);
        this.setContentView(viewFlipper);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A colour value of 0 gives a fully transparent background, so only the inflated layout
        // shows.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.update();
        this.setOutsideTouchable(true);
    }

    /**
     * With no OnSelectListener set, a click does nothing and the popup stays open; otherwise the
     * dismiss runs first, so popDismiss fires before select.
     */
    private void callBack(int index) {
        if (listener != null) {
            dismiss();
            listener.select(index);
        }
    }

    @Override
    public void dismiss() {
        // The hook runs before super.dismiss, so it sees the window while it is still showing.
        if(popListener != null){
            popListener.popDismiss();
        }
        super.dismiss();
    }

    public void showLocation(View view){
        // The y offset converts 52dp to pixels for the current screen density.
        showAtLocation(view, Gravity.TOP, 0, CommonUtil.dip2px(mContext, 52.0F));
    }

    @Override
    public void onClick(View v) {
        callBack(v.getId());
    }

    public void closeWindow(){
        dismiss();
    }
}
