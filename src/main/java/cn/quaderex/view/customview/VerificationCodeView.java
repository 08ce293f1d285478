/*
 * Six-digit code input built from two stacked layers: a centred row of TextView boxes, and over it
 * a transparent number-only EditText of the same height that takes all typing. The EditText holds
 * the real text, capped at CODE_LENGTH characters. After each edit, showCode copies one character
 * into each box and recolours the frames, and then the listener is told. getInputContent reads the
 * EditText directly.
 */
package cn.quaderex.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-box code entry. The typing goes into one transparent EditText laid over the boxes; each
 * box shows one character, and the box waiting for the next character is outlined in blue.
 * Every change of the text is reported to the OnTextWatcher.
 */
public class VerificationCodeView extends FrameLayout {

    /**
     * Sets both the number of boxes and the EditText's length limit, so the two always match.
     */
    private static final int CODE_LENGTH = 6;
    private static final int NORMAL_COLOR = 0xFFCCCCCC;
    private static final int FOCUS_COLOR = 0xFF1E88E5;

    private final TextView[] mBoxes = new TextView[CODE_LENGTH];
    private final EditText mEditText;
    private OnTextWatcher mOnTextWatcher;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int boxSize = dp(44);
        int margin = dp(6);

        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        boxLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(0xFF333333);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(boxSize, boxSize);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            boxLayout.addView(box, lp);
            mBoxes[i] = box;
        }
        // Added before the EditText, so the EditText is drawn above the boxes and gets the
        // touches.
        addView(boxLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEditText = new EditText(context);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and no cursor leave the boxes as the only visible digits.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Boxes are redrawn before the listener runs, so a listener sees them already
                // matching the new text.
                showCode();
                if (mOnTextWatcher != null) {
                    mOnTextWatcher.onTextWatcher();
                }
            }
        });
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxSize, Gravity.CENTER));
        // Draws the empty state at once: every box blank, with the first one outlined in
        // FOCUS_COLOR.
        showCode();
    }

    public void setOnTextWatcher(OnTextWatcher onTextWatcher) {
        mOnTextWatcher = onTextWatcher;
    }

    public String getInputContent() {
        return mEditText.getText().toString();
    }

    private void showCode() {
        String code = getInputContent();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // With code "12", boxes 0 and 1 show 1 and 2 and only box 2 gets FOCUS_COLOR; with all
            // six digits no index equals the length, so no box is highlighted.
            mBoxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setCornerRadius(dp(4));
            frame.setStroke(dp(1), i == code.length() ? FOCUS_COLOR : NORMAL_COLOR);
            mBoxes[i].setBackground(frame);
        }
    }

    private int dp(float value) {
        // Converts dp to px, truncating the fraction: at density 2, dp(44) gives 88.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
