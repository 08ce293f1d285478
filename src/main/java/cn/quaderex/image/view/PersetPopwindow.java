/*
 * Top-anchored popup that lists preset names in a RecyclerView. The list comes from a CT or non-CT
 * string array chosen by DicomConfig.modality, and that choice is also written to
 * DicomConfig.presetType. Picking a row closes the window, stores the row in the static
 * selectPosition and passes the position to the OnSelectListener. showLocation hands the stored
 * row to the adapter so it can mark that row when the list is shown again.
 */
package cn.quaderex.image.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import cn.quaderex.DicomConfig;
import cn.quaderex.R;
import cn.quaderex.adapter.PresetAdapter;
import cn.quaderex.listener.OnPopListener;
import cn.quaderex.listener.OnRecyclerViewClickListener;
import cn.quaderex.listener.OnSelectListener;
import cn.quaderex.utils.CommonUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 选择预设
 */
public class PersetPopwindow extends PopupWindow implements OnRecyclerViewClickListener {

    private static final String TAG = "PersetPopwindow";

    protected LayoutInflater inflater;
    private Context mContext;
    protected ViewFlipper viewFlipper;
    protected View popView;

    private OnSelectListener listener;

    private PresetAdapter adapter ;

    /**
     * Shared across instances; -2 means no row has been chosen yet, and each new window resets it.
     */
    public static int selectPosition = -2 ;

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

    public PersetPopwindow(Context context) {
        super(context);
        this.mContext = context;
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.dialog_preset_layout, null);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.preset_list);
        recyclerView.setLayoutManager(manager);

        selectPosition = -2 ;
        String [] ary ;
        // The check is case-insensitive, so "ct" also picks preset_type2; a null or any other
        // modality uses preset_type1 and type 1.
        if(DicomConfig.modality != null && DicomConfig.modality.equalsIgnoreCase("CT")){
            ary = mContext.getResources().getStringArray(R.array.preset_type2);
            DicomConfig.presetType = 2 ;
        }else{
            ary = mContext.getResources().getStringArray(R.array.preset_type1);
            DicomConfig.presetType = 1 ;
        }
        List<String> datas = Arrays.asList(ary);
        adapter  = new PresetAdapter(datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        viewFlipper.addView(popView);
        viewFlipper.setFlipInterval(100 * 60 * 1000);// 毫秒
        // 设置PopupWindow的View
        this.setContentView(viewFlipper);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置背景透明
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.update();
        // Focusable, outside-touchable and with a background set, so a touch outside the list
        // closes the window through dismiss.
        this.setOutsideTouchable(true);
    }

    private void callBack(int currentId) {
        if (listener != null) {

            listener.select(currentId);
        }
    }

    @Override
    public void dismiss() {
        if (popListener != null) {
            popListener.popDismiss();
        }
        super.dismiss();
    }

    public void showLocation(View view) {
        // Must come before showing so that the adapter marks the stored row.
        adapter.setSelectPosition(selectPosition);
        showAtLocation(view, Gravity.TOP, 0, CommonUtil.dip2px(mContext, 52));
    }

    @Override
    public void onItemClick(int position) {
        // Without a listener a tap neither closes the window nor records the row.
        if(listener != null){
            // dismiss runs first, so popDismiss fires before the selection is stored and reported.
            dismiss();
            selectPosition = position ;
            listener.select(position);
        }
    }

    public void closeWindow() {
        // Goes through dismiss so the OnPopListener is still notified.
        dismiss();
    }
}
