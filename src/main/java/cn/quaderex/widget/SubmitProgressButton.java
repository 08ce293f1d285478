/*
 * A submit button built from an inflated image-and-text layout that switches between two states.
 * startProgress shows the progress image, disables the button and swaps in the progress text and
 * colour; stopProgress hides the image, enables the button again and restores the normal text and
 * colour. Both methods may be called from any thread. init records the id of the building thread,
 * and calls from any other thread are posted to the view's queue as a RefreshRunnable, which runs
 * start or stop there.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.utils.LogUtils;

/**
 * 一个带进度图标的提交按钮控件,开始进度后显示进度图标,按钮不可点击,文字切换为进度文字;停止后隐藏进度图标,恢复文字,按钮可点击
 */
public class SubmitProgressButton extends FrameLayout {
    /**
     * Id of the thread that ran init. startProgress and stopProgress compare against it to decide
     * whether to apply the change directly or post it.
     */
    private long mUiThreadId;
    private View mInflate;
    /**
     * Holds the most recently posted runnable. Each off-thread call creates a new one, and every
     * posted runnable still runs in the order it was posted.
     */
    private RefreshRunnable mRefreshRunnable;

    private boolean mIsStart = false;

    public SubmitProgressButton(Context context) {
        // Skips reading attributes and goes straight to init.
        super(context);
        init();
    }

    //待点击之前显示的文字,图标
    private String mText;
    private Drawable mProgressDrawable;

    //开始进度后显示的文字,若未设置,则显示mText
    private String mProgressText;

    /**
     * Without attrs the texts and drawable stay null and both colors stay 0. With attrs, a missing
     * text color becomes -1, which is 0xFFFFFFFF, opaque white, and a missing progress text color
     * falls back to the text color.
     */
    public SubmitProgressButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubmitProgressButton);
            mText = typedArray.getString(R.styleable.SubmitProgressButton_text);
            mProgressDrawable = typedArray.getDrawable(R.styleable.SubmitProgressButton_progressDrawable);
            mProgressText = typedArray.getString(R.styleable.SubmitProgressButton_progressText);
            mTextColor = typedArray.getColor(R.styleable.SubmitProgressButton_textColor, -1);
            // Read after mTextColor so the text colour can serve as this value's default.
            mProgressTextColor = typedArray.getColor(R.styleable.SubmitProgressButton_progressTextColor, mTextColor);
            typedArray.recycle();
        }
        init();
    }

    private ImageView mIvProgress;
    private TextView mTvProgress;

    private void init() {
        LogUtils.d("SubmitProgressButton", "init");
        // Inflated without a parent and then added as a child, so the button's visible content is
        // this layout.
        mInflate = View.inflate(getContext(), R.layout.layout_bt_submit_progress, null);
        addView(mInflate);
        mIvProgress = mInflate.findViewById(R.id.iv_submit_progress);
        mTvProgress = mInflate.findViewById(R.id.tv_submit_progress);
        mTvProgress.setText(mText);
        mTvProgress.setTextColor(mTextColor);
        mIvProgress.setImageDrawable(mProgressDrawable);

        // When init runs on the UI thread, later calls made from that thread apply changes
        // directly instead of posting them.
        mUiThreadId = Thread.currentThread().getId();
    }

    public SubmitProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubmitProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * mInflate(布局View)可点击状态随控件本身状态一起改变
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mInflate.setEnabled(enabled);
    }

    public void startProgress() {
        // On the recorded thread the change is applied at once; any other thread posts it, so it
        // runs after messages already queued for the view.
        if (Thread.currentThread().getId() == mUiThreadId) {
            start();
        } else {
            mRefreshRunnable = new RefreshRunnable(true);
            post(mRefreshRunnable);
        }
    }

    private void start() {
        //开始进度,展示进度图标
        mIvProgress.setVisibility(VISIBLE);
        // A disabled view does not fire its click listener, which blocks a second submit while
        // progress is shown.
        setEnabled(false);
        // A null or empty progress text keeps the normal text. For example, with mText set to
        // Submit and no progress text, the label still reads Submit while the image is visible.
        if (TextUtils.isEmpty(mProgressText)) {
            mTvProgress.setText(mText);
        } else {
            mTvProgress.setText(mProgressText);
        }
        mTvProgress.setTextColor(mProgressTextColor);
    }

    private void stop() {
        //进度停止,展示文字按钮
        setEnabled(true);
        // GONE rather than INVISIBLE, so the image stops taking layout space.
        mIvProgress.setVisibility(GONE);
        mTvProgress.setText(mText);
        mTvProgress.setTextColor(mTextColor);
    }

    public void stopProgress() {
        if (Thread.currentThread().getId() == mUiThreadId) {
            stop();
        } else {
            mRefreshRunnable = new RefreshRunnable(false);
            post(mRefreshRunnable);
        }
    }

    /**
     * Updates the label at once, even during progress, where it replaces the progress text on
     * screen; stop later restores this value as well.
     */
    public void setText(String text) {
        mText = text;
        mTvProgress.setText(mText);
    }
    public void setText(@StringRes int textId){
        String text = getContext().getResources().getString(textId);
        mText = text;
        mTvProgress.setText(mText);
    }
    /**
     * Only stored; it appears at the next start.
     */
    public void setProgressText(String text) {
        mProgressText = text;
    }
    public void setProgressText(@StringRes int textId) {
        String text = getContext().getResources().getString(textId);
        mProgressText = text;
    }
    /**
     * Exposes the inner views for direct styling. start and stop reset the text and text colour,
     * and the image's visibility, so changes made through these views can be overwritten.
     */
    public TextView getTextView(){
        return mTvProgress;
    }
    public ImageView getProGressImageView(){
        return mIvProgress;
    }
    /**
     * Carries which state to apply, so one class serves both startProgress and stopProgress.
     */
    private class RefreshRunnable implements Runnable {
        boolean start;

        public RefreshRunnable(boolean start) {
            this.start = start;
        }

        @Override
        public void run() {
            if (start) {
                start();
            } else {
                stop();
            }
        }
    }

    /**
     * Colour that start applies to the label.
     */
    private int mProgressTextColor;

    /**
     * Colour that init applies and stop restores.
     */
    private int mTextColor;
}
