/*
 * A popup window with three wheels for year, month and day that lets the user pick a calendar date
 * and reports it on confirm. The constructor inflates the picker layout, fills the year wheel with
 * 1900 to 2049, and positions all wheels on the given date through initSolar. When a scroll on the
 * year wheel finishes, the month wheel and then the day wheel are rebuilt. When a month scroll
 * finishes, only the day wheel is rebuilt, so the day range follows getMonthDays for the chosen
 * year and month. The solarYear, solarMonth and solarDay fields carry the selection between these
 * steps, and the sure button hands it to the OnDatePickerConfirmedListener.
 */
package cn.quaderex.view.timerpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.quaderex.R;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.view.timerpicker.wheel.ArrayWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.NumericWheelAdapter;
import cn.quaderex.view.timerpicker.wheel.OnWheelScrollListener;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarViewSelectDate extends PopupWindow {

    /**
     * Year wheel index 0 maps to this year, so a wheel index becomes a year by adding it and a
     * year becomes an index by subtracting it.
     */
    protected static final int START_YEAR = 1900;

    /**
     * Last year on the wheel; the constructor expects its year argument to lie between START_YEAR
     * and this value.
     */
    protected static final int END_YEAR = 2049;


    protected Context mContext;
    protected OnDatePickerConfirmedListener onConfirmListener;

    protected ViewFlipper viewFlipper;
    protected LayoutInflater inflater;
    protected View popView;

    protected WheelView yearWheel;
    private static final String TAG = CalendarViewSelectDate.class
            .getSimpleName();

    protected NumericWheelAdapter yearAdapter;
    protected NumericWheelAdapter monthAdapter;
    protected NumericWheelAdapter dayAdapter;
    protected WheelView monthWheel;
    protected WheelView dayWheel;
    protected ArrayWheelAdapter<String> dayStringAdapter;
    protected ArrayWheelAdapter<String> monthStringAdapter;


    /**
     * Month and day are 1-based while the wheels are 0-based, so each is stored as wheel index
     * plus one; solarYear is refreshed only when a year scroll finishes.
     */
    private int solarYear;
    private int solarMonth;
    private int solarDay;


    private TextView mTvDateName;

    /**
     * Suffix strings from R.array.date; indexes 0, 1 and 2 become the text type of the year, month
     * and day adapters, so the array needs at least three entries.
     */
    private String[] dateType;


    /**
     * Usable any time after construction, because the title view is looked up in the constructor.
     */
    public void setDateName(String name) {
        mTvDateName.setText(name);
    }


    /**
     * Month is expected as 1 to 12 and day within that month, since they become wheel indexes
     * month - 1 and day - 1.
     */
    public CalendarViewSelectDate(Context _context, int year, int month, int day) {
        super(_context);
        viewFlipper = new ViewFlipper(_context);
        viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.hosptial_datepicker, null);
        mContext = _context;
        dateType = _context.getResources().getStringArray(R.array.date);

        LogUtils.v(TAG, "solar" + year + " " + month + " " + day);

        yearWheel = (WheelView) popView.findViewById(R.id.year);
        monthWheel = (WheelView) popView.findViewById(R.id.month);
        dayWheel = (WheelView) popView.findViewById(R.id.day);

        mTvDateName = (TextView) popView.findViewById(R.id.tv_date_name);

        this.solarYear = year;
        this.solarMonth = month;
        this.solarDay = day;

        // The year adapter has to exist before initSolar, which positions the year wheel on it.
        initYearWheel(); // 显示年1900--2049
        initSolar(mContext);

        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Index to year, e.g. index 124 gives 1900 + 124 = 2024.
                solarYear = wheel.getCurrentItem() + START_YEAR;

                LogUtils.d(TAG, "new year = " + solarYear);
                // Rebuilding the month and then the day wheel lets February's length follow leap
                // years.
                updateMonth();
            }
        });

        monthWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Month index 0 to 11 becomes 1 to 12 before the day range is recomputed for it.
                solarMonth = wheel.getCurrentItem() + 1;
                updateDay();
            }
        });

        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });

        TextView ok = (TextView) popView.findViewById(R.id.sure);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener the picker just closes without reading the wheels.
                if (null != onConfirmListener) {


                    // Month and day are read from the wheels here because no scroll handler stores
                    // the day; the year still comes from solarYear.
                    solarMonth = monthWheel.getCurrentItem() + 1;
                    solarDay = dayWheel.getCurrentItem() + 1;
                    onConfirmListener.callback(solarYear, solarMonth, solarDay);
                }
                dismiss();
            }
        });

        TextView cancel = (TextView) popView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });


        // Tapping the outer frame closes the popup and also detaches popView from the flipper.
        popView.findViewById(R.id.fl_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                viewFlipper.removeAllViews();
            }
        });


        viewFlipper.addView(popView);

        // The flipper only holds popView and flipping is not started in this class, so the
        // interval has no visible effect.
        viewFlipper.setFlipInterval(6000000);


        this.setContentView(viewFlipper);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.update();
    }

    private void initYearWheel() {
        yearAdapter = new DateNumericAdapter(mContext, START_YEAR, END_YEAR);
        yearWheel.setViewAdapter(yearAdapter);
        yearAdapter.setTextType(dateType[0]);
    }

    /**
     * Creates a fresh 1 to 12 month adapter, restores the month from solarMonth and then
     * recomputes days for the new year.
     */
    private void updateMonth() {
        monthAdapter = new DateNumericAdapter(mContext, 1, 12);

        monthWheel.setViewAdapter(monthAdapter);
        monthAdapter.setTextType(dateType[1]);

        monthWheel.setCurrentItem(solarMonth - 1);
        updateDay();

    }


    /**
     * Rebuilds the day adapter with the length of solarMonth in solarYear.
     */
    private void updateDay() {
        int maxDay;
        maxDay = getMonthDays(solarYear, solarMonth);
        dayAdapter = new DateNumericAdapter(mContext, 1, maxDay);
        dayAdapter.setMaxValue(maxDay);
        dayAdapter.setTextType(dateType[2]);
        dayWheel.setViewAdapter(dayAdapter);
        // 保持当前选中的日，超出本月天数时取本月最后一天
        int position = Math.min(maxDay, dayWheel.getCurrentItem() + 1);
        // Example: day 31 selected (index 30), then month changed to February 2023 gives maxDay
        // 28, min(28, 31) = 28, so index 27 is selected.
        dayWheel.setCurrentItem(position - 1,
                false);

    }

    /**
     * 显示公历
     *
     * @param context
     */
    private void initSolar(Context context) {
        // Unlike the scroll path, this places the day at solarDay - 1 without clamping, so the
        // initial day must fit the month.
        yearWheel.setCurrentItem(solarYear - START_YEAR);

        monthAdapter = new DateNumericAdapter(context, 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthAdapter.setTextType(dateType[1]);
        monthWheel.setCurrentItem(solarMonth - 1);

        int maxDay;


        maxDay = getMonthDays(solarYear, solarMonth);

        dayAdapter = new DateNumericAdapter(context, 1, maxDay);
        dayAdapter.setMaxValue(maxDay);
        dayAdapter.setTextType(dateType[2]);
        dayWheel.setViewAdapter(dayAdapter);

        dayWheel.setCurrentItem(solarDay - 1);
    }

    /**
     * Pattern used only by getMonthDays to turn a year and month into the first day of that month.
     */
    private static SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM");

    public void setOnConfirmListener(OnDatePickerConfirmedListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * 返回指定年月的天数
     *
     * @return
     */
    public static int getMonthDays(int year, int month) {
        // Example: 2024 and 2 parse as 2024/2, giving 1 February 2024, and getActualMaximum
        // returns 29; for 2023 it returns 28.
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the exception is only printed and the calendar keeps the current
            // time, so the result is the length of the current month.
            calendar.setTime(simpleDate.parse(year + "/" + month));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Numeric adapter used by all three wheels that sets text size 20 and a sans-serif face;
     * currentItem holds the last index whose text was requested, not the wheel selection.
     */
    public class DateNumericAdapter extends NumericWheelAdapter {

        public DateNumericAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        public int currentItem;

        @Override
        public CharSequence getItemText(int index) {
            currentItem = index;
            return super.getItemText(index);

        }
    }
}
