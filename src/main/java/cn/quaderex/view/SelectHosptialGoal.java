/*
 * A full-width popup with one wheel over the given strings, started at currentIndex. On confirm it
 * passes the chosen position to an OnGoalConfirmListener; cancel just closes it. updateDays copies
 * the wheel's position into index, once to seed it and then on every wheel change, and confirm
 * reports that field. Confirm and cancel both dismiss the popup and empty the ViewFlipper, so an
 * instance serves one showing. Taps on fl_popup leave the popup open.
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
import cn.quaderex.listener.OnGoalConfirmListener;
import cn.quaderex.view.timerpicker.wheel.ArrayWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelChangedListener;
import cn.quaderex.view.timerpicker.wheel.WheelView;

public class SelectHosptialGoal extends PopupWindow {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected OnWheelChangedListener wheelChangedListener;

    protected View popView;
    protected ViewFlipper viewFlipper;
    protected WheelView goalWheel;
    /**
     * Wheel position reported on confirm; written only by updateDays.
     */
    private int index;
    protected OnGoalConfirmListener onConfirmListener;
    protected ArrayWheelAdapter<String> goalStringAdapter;
    private TextView btnSubmit, btnCancel;

    @SuppressLint("InflateParams")
    public SelectHosptialGoal(Context context, int currentIndex, String[] array) {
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

        // Position i on the wheel shows array[i].
        goalStringAdapter = new ArrayWheelAdapter<String>(mContext, array);
        goalWheel.setViewAdapter(goalStringAdapter);
        btnSubmit = (TextView) popView.findViewById(R.id.sure);
        btnCancel = (TextView) popView.findViewById(R.id.cancel);
        wheelChangedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // Seeded directly, because the change listener is registered only afterwards and cannot
        // observe this initial move.
        goalWheel.setCurrentItem(currentIndex);
        updateDays();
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

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onConfirmListener != null) {
                    // Position from the most recent updateDays call.
                    onConfirmListener.callback(index);
                }
                dismiss();
                // Removes popView, so reopening this instance would show an empty flipper.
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

            // Empty handler: registering it makes fl_popup clickable, so taps there are consumed
            // and leave the popup open.
            @Override
            public void onClick(View v) {

            }
        });


    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // Starts the flip timer once the window is shown.
        viewFlipper.startFlipping();
    }

    protected void updateDays() {
        index = goalWheel.getCurrentItem();
    }

    public void setOnConfirmListener(OnGoalConfirmListener mConfirmListener) {
        // Read at click time, so it may be set any time before confirm.
        this.onConfirmListener = mConfirmListener;
    }
}
