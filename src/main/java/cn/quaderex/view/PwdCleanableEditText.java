/*
 * An EditText whose right compound drawable works as a clear button: it shows only while there is
 * text, is hidden when focus is lost, and clears the field when tapped. It can also switch between
 * masked and plain text on request. The right drawable is saved once in init and then added or
 * removed. Every change of visibility goes through setClearDrawableVisible, which tells
 * editPwdCallBack whether the button is now shown and tells cleanableCallBack the current text
 * length. Both callbacks are tagged with the id captured at construction.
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

/**
 * 带清除按钮和密码小眼睛的EditText类
 */
@SuppressLint("AppCompatCustomView")
public class PwdCleanableEditText extends EditText {

    /**
     * Read once when the field initializers run, right after EditText's constructor has applied
     * the XML attributes, so a later setId call is not reflected in the callbacks.
     */
    private int editTextId = getId();
    private EditPwdCallBack editPwdCallBack;
    private CleanableCallBack cleanableCallBack;
    private boolean isHasFocus;
    private Drawable mRightDrawable;

    public EditPwdCallBack getEditPwdCallBack() {
        return editPwdCallBack;
    }

    public void setEditPwdCallBack(EditPwdCallBack editPwdCallBack) {
        this.editPwdCallBack = editPwdCallBack;
    }

    public CleanableCallBack getCleanableCallBack() {
        return cleanableCallBack;
    }

    public void setCleanableCallBack(CleanableCallBack cleanableCallBack) {
        this.cleanableCallBack = cleanableCallBack;
    }

    /**
     * Alias of getCleanableCallBack: both getter and setter pairs share the cleanableCallBack
     * field. The setter differs from the protected no-argument setCallBack, which fires the
     * callback.
     */
    public CleanableCallBack getCallBack() {
        return cleanableCallBack;
    }

    public void setCallBack(CleanableCallBack cleanableCallBack) {
        this.cleanableCallBack = cleanableCallBack;
    }


    public PwdCleanableEditText(Context context) {
        super(context);
        init(context);
    }

    public PwdCleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PwdCleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after every constructor. The right drawable must be saved before
     * setClearDrawableVisible(false) removes it from the view, because mRightDrawable is its only
     * reference afterwards. setFilters replaces any filter array the XML attributes installed.
     * Both callbacks are still null here, so the initial hide notifies nobody.
     */
    private void init(Context context) {
        // 设置输入过滤器
        setFilters(new InputFilter[]{InputFilterUtils.getEmojiInputFilter(context)});

        // 获取右边的图片资源
        mRightDrawable = getCompoundDrawables()[2];
        // 设置焦点的监听
        setOnFocusChangeListener(new FocusChangeListenerImpl());
        // 设置输入框文本变化的监听
        addTextChangedListener(new TextWatcherImpl());
        // Fixed 4-pixel padding on all sides, overriding XML padding; the right padding also
        // bounds the tap strip tested in onTouchEvent.
        setPadding(4, 4, 4, 4);
        // 初始图片不可见
        setClearDrawableVisible(false);
    }

    /**
     * 设置密码输入框的小眼睛
     *
     * @param isPassword true 以密码方式隐藏，false 以明文显示
     */
    public void setPasswordState(Boolean isPassword) {
        // Changing the transformation method can move the cursor, so the end of the selection is
        // saved here and restored afterwards. isPassword must not be null, since it is unboxed.
        int pos = getSelectionEnd();
        if (isPassword) {
            // 设置为以密码方式隐藏
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        super.setSelection(pos);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up action is tested, and the event still goes to EditText in every case,
        // so focus and cursor handling keep working.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean isInnerWidth;
            // True when x lies in the strip between the text area and the right padding, where the
            // right drawable sits. Example, with no drawable padding: width 300, paddingRight 4
            // and a 40-pixel drawable give totalPaddingRight 44, so any x between 256 and 296
            // clears the text. While the drawable is hidden, both paddings are equal and no x
            // qualifies.
            isInnerWidth = ((event.getX() > (getWidth() - getTotalPaddingRight())) &&
                    (event.getX() < (getWidth() - getPaddingRight())));

            if (isInnerWidth) {
                // Clearing fires afterTextChanged, which hides the button and reports length 0.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否显示清除按钮叉叉
     *
     * @param visible
     */
    protected void setClearDrawableVisible(boolean visible) {
        // Called on every text change and focus change. Only the right slot is swapped; the left,
        // top and bottom drawables are read back and kept. editPwdCallBack receives the visibility
        // first, and then cleanableCallBack receives the length.
        Drawable rightDrawable;
        if (visible) {
            rightDrawable = mRightDrawable;
            setEditPwdCallBack(true);
        } else {
            rightDrawable = null;
            setEditPwdCallBack(false);
        }
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
        setCallBack();
    }

    protected void setCallBack() {
        if (cleanableCallBack != null) {
            // Reports the text length, not the text: 0 after clearing or when empty.
            cleanableCallBack.callBack(editTextId, getText().toString().length());
        }
    }

    protected void setEditPwdCallBack(Boolean state) {
        if (editPwdCallBack != null) {
            // Receives whether the clear button is now shown, not the masking state set by
            // setPasswordState.
            editPwdCallBack.passwordCallBack(editTextId, state);
        }
    }


    /**
     * Only afterTextChanged acts; the other two callbacks are left empty.
     */
    private class TextWatcherImpl implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Visibility here depends only on length, not on focus, so text set from code on an
         * unfocused field also shows the button.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 当写有数值的时候出现删除按钮
            boolean visible = getText().toString().length() >= 1;
            // 设置是否显示删除按钮
            setClearDrawableVisible(visible);
        }
    }

    /**
     * A View holds one OnFocusChangeListener, so an outside setOnFocusChangeListener call replaces
     * this one, and the button then stops following focus.
     */
    private class FocusChangeListenerImpl implements OnFocusChangeListener {
        /**
         * 再次 isHasFocus 状态
         * 1 点击到 聚焦状态
         * 1.1 无文本
         * 不显示删除图标
         * 1.2 有文本
         * 显示删除图标
         * 2 点击到非聚焦状态
         * 不显示删除图标
         *
         * @param v
         * @param hasFocus
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            isHasFocus = hasFocus;
            if (isHasFocus) {
                boolean isVisible = getText().toString().length() >= 1;
                setClearDrawableVisible(isVisible);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }
}
