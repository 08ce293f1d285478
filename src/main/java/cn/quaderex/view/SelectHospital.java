/*
 * A full-width popup that lists the hospital names from hpList on a wheel. On confirm it passes
 * the selected position, together with the matching HpListBean, to the listener. Names are copied
 * into a String array in list order, so wheel position i maps back to hpList.get(i). The wheel's
 * position reaches index only through the change listener, via updateDays. Confirm, cancel and a
 * tap on fl_popup all dismiss the popup and empty the ViewFlipper, so each instance serves one
 * showing.
 */
package cn.quaderex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.quaderex.R;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.listener.OnHospitallConfirmListener;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.view.timerpicker.wheel.ArrayWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelChangedListener;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 医院选择popu
 */
public class SelectHospital extends PopupWindow {
    private static final String TAG = "SelectHospital";
    /**
     * The list the names are built from; confirm reads the chosen entry back from it by position.
     */
    private List<UserInfoBean.HpListBean> hpList;
    private ArrayList<String> hospitalList = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater inflater;
    protected OnWheelChangedListener wheelChangedListener;

    protected View popView;
    protected ViewFlipper viewFlipper;
    protected WheelView goalWheel;
    /**
     * Selected position from the wheel. Unlike the constructor parameter of the same name, it
     * starts at 0 and is written only by updateDays.
     */
    private int index;
    protected OnHospitallConfirmListener onConfirmListener;
    protected ArrayWheelAdapter<String> goalStringAdapter;
    private TextView btnSubmit, btnCancel;
    private String[] array;
    private String[] hosptialStr;

    @SuppressLint("InflateParams")
    public SelectHospital(Context context, int index, List<UserInfoBean.HpListBean> hpList) {
        super(context);
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popView = inflater.inflate(R.layout.hosptial_goal_picker, null);
        LinearLayout wheelView = (LinearLayout) popView.findViewById(R.id.wheelView);

        // 拦截滚轮区域的触摸，避免传递到外层
        wheelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        goalWheel = (WheelView) popView.findViewById(R.id.hosptial_goal);
        LogUtils.d(TAG, "SelectHospital" + hpList);
        LogUtils.d(TAG, "SelectHospital" + array);
        this.hpList = hpList;
        // hpList must not be null. Names are appended in list order, so wheel position i names
        // hpList.get(i). Confirming needs at least one entry, since the chosen entry is fetched
        // with get.
        for (UserInfoBean.HpListBean hpListBean : hpList) {
            hospitalList.add(hpListBean.getHospitalName());
        }
        array = new String[hospitalList.size()];
        // array is sized to the list, so toArray fills it and returns that same array; array and
        // hosptialStr then refer to one object.
        hosptialStr = hospitalList.toArray(array);
        goalStringAdapter = new ArrayWheelAdapter<String>(mContext, hosptialStr);
        goalWheel.setViewAdapter(goalStringAdapter);
        btnSubmit = (TextView) popView.findViewById(R.id.sure);
        btnCancel = (TextView) popView.findViewById(R.id.cancel);

        wheelChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // index receives the wheel's position only through this listener; no direct updateDays
        // call seeds it here.
        goalWheel.addChangingListener(wheelChangedListener);

        viewFlipper.addView(popView);
        // 6,000,000 ms is 100 minutes, and popView is the flipper's only child.
        viewFlipper.setFlipInterval(6000000);
        setContentView(viewFlipper);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
        // Uses the constructor parameter index, which shadows the field.
        goalWheel.setCurrentItem(index);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onConfirmListener != null) {
                    // SelectHospital.this.index names the field, because the parameter index
                    // shadows it in this constructor. hpList here is the parameter, the same list
                    // that is stored in the field.
                    onConfirmListener.callback(SelectHospital.this.index, hpList.get(SelectHospital.this.index));
                }
                dismiss();
                // Empties the flipper, so this instance shows no picker if it is opened again.
                viewFlipper.removeAllViews();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                viewFlipper.removeAllViews();
            }
        });
        popView.findViewById(R.id.fl_popup).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap on fl_popup closes the popup the same way as cancel.
                dismiss();
                viewFlipper.removeAllViews();
            }
        });


    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // Starts the flip timer over the single child once the window is shown.
        viewFlipper.startFlipping();
    }

    protected void updateDays() {
        index = goalWheel.getCurrentItem();
    }

    public void setOnConfirmListener(OnHospitallConfirmListener mConfirmListener) {
        // Read at click time; with no listener set, confirm only closes the popup.
        this.onConfirmListener = mConfirmListener;
    }
}
