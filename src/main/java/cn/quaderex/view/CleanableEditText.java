/*
 * EditText whose right-hand compound drawable acts as a clear button. The button shows while text
 * is present and hides when the field is empty or loses focus, and a tap ending over it empties
 * the field. The focus and text listeners both go through setClearDrawableVisible. That method
 * swaps the drawable and then reports the view id and text length to the optional
 * CleanableCallBack, so the callback fires on every text and focus change.
 */
package cn.quaderex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.quaderex.utils.InputFilterUtils;
import cn.quaderex.utils.LogUtils;

/***
 * 自定义带删除键的EditText
 */
@SuppressLint("AppCompatCustomView")
public class CleanableEditText extends EditText {
    private static final String TAG = CleanableEditText.class.getSimpleName();

    /**
     * 删除按钮的引用
     */
    private Drawable mRightDrawable;

    /**
     * 记录是否获得焦点
     */
    private boolean isHasFocus;

    /**
     * Id reported to the callback; it is read once in the constructor, so an id assigned later
     * through setId is not reflected.
     */
    private int editTextId;
    private CleanableCallBack cleanableCallBack;

    public CleanableCallBack getCleanableCallBack() {
        return cleanableCallBack;
    }

    public void setCleanableCallBack(CleanableCallBack cleanableCallBack) {
        this.cleanableCallBack = cleanableCallBack;
    }


    public CleanableCallBack getCallBack() {
        return cleanableCallBack;
    }

    public void setCallBack(CleanableCallBack cleanableCallBack) {
        this.cleanableCallBack = cleanableCallBack;
    }

    public CleanableEditText(Context context) {
        super(context);
        // Clears any text from layout attributes before the text watcher exists, so no callback
        // results from it.
        setText("");
        editTextId = getId();
        init(context);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("");
        editTextId = getId();
        init(context);
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("");
        editTextId = getId();
        init(context);
    }

    /**
     * 设置删除图标、焦点改变事件监听及文本变化事件监听
     */
    private void init(Context context) {
        // Copies the existing filters, such as a maxLength from the layout, into an array one
        // longer and puts the emoji filter last, so the earlier filters keep applying.
        InputFilter[] inputFilters = getFilters();
        InputFilter[] filters = new InputFilter[inputFilters.length + 1];
        System.arraycopy(inputFilters, 0, filters, 0, inputFilters.length);
        filters[filters.length - 1] = InputFilterUtils.getEmojiInputFilter(context);
        setFilters(filters);
        // 获取EditText的DrawableRight
        mRightDrawable = getCompoundDrawables()[2];

        setOnFocusChangeListener(new FocusChangeListenerImpl());
        addTextChangedListener(new TextWatcherImpl());

        // Values are raw pixels and replace any layout padding on all four sides.
        setPadding(4, 4, 4, 4);

        // Starts hidden; this must come after mRightDrawable is saved, because it nulls the right
        // slot and the saved reference is then the only copy.
        setClearDrawableVisible(false);
    }

    public void setPasswordState(Boolean isPassword) {
        if (isPassword) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }


    /***
     * 监听触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The drawable area lies between getWidth minus total right padding (padding plus
            // drawable width and drawable padding) and getWidth minus plain right padding. For
            // example, width 300, padding 4 and a 40-wide drawable give 256 < x < 296. When the
            // drawable is hidden, both bounds equal 296, so no tap matches.
            boolean isInnerWidth = (event.getX() > ((getWidth() - getTotalPaddingRight())))
                    && (event.getX() < (getWidth() - getPaddingRight()));
            if (isInnerWidth) {
                // Clearing triggers afterTextChanged, which hides the button and reports length 0;
                // super still runs afterwards, so normal cursor and focus handling continues.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 控制删除按钮的显示与隐藏
     */
    protected void setClearDrawableVisible(boolean isVisible) {
        Drawable rightDrawable;
        if (isVisible) {
            rightDrawable = mRightDrawable;
        } else {
            rightDrawable = null;
        }
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
        setCallBack();
    }

    /**
     * 回调当前文本长度
     */
    protected void setCallBack() {
        // Called after each visibility update; for example, typing "ab" reports lengths 1 then 2.
        if (cleanableCallBack != null) {
            cleanableCallBack.callBack(editTextId, getText().toString().length());
        }
    }

    private class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isVisible = getText().toString().length() >= 1;
            setClearDrawableVisible(isVisible);
        }
    }

    private class FocusChangeListenerImpl implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            isHasFocus = hasFocus;
            if (isHasFocus) {
                boolean isVisible = getText().toString().length() >= 1;
                LogUtils.d(TAG, "isVisible:" + isVisible);
                setClearDrawableVisible(isVisible);
            } else {
                // Losing focus always hides the button but still reports the current length.
                setClearDrawableVisible(false);
            }
        }
    }
}
