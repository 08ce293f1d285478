/*
 * EditText whose only input filter is the emoji filter from InputFilterUtils.
 */
package cn.quaderex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.quaderex.utils.InputFilterUtils;

/**
 * 屏蔽Emoji的EditText控件
 */
@SuppressLint("AppCompatCustomView")
public class NoEmojiEditText extends EditText {
    public NoEmojiEditText(Context context) {
        super(context);
        init(context);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // Replaces the whole filter array, so a maxLength or any other filter set in the layout is
        // dropped; CleanableEditText appends to the existing filters instead.
        InputFilter[] filters = new InputFilter[]{InputFilterUtils.getEmojiInputFilter(context)};
        setFilters(filters);
    }
}
