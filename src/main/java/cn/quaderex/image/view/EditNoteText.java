/*
 * Multi-line text field placed over an image at a given screen point for typing a note label. The
 * six-argument constructor sizes it from the shared note paint size and photo scale and sets a
 * 30-character limit plus a pattern filter. It also attaches a watcher that grows the field's
 * height as the text lengthens. The input connection is wrapped so a registered listener hears
 * each time composing text is finished, and focus changes are forwarded to an optional listener.
 * startX and startY are stored for callers and only read back through getters.
 */
package cn.quaderex.image.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.quaderex.R;
import cn.quaderex.listener.OnEditFocusChangeListener;
import cn.quaderex.utils.CommonUtil;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.utils.TextHeightUtils;

import java.util.regex.Pattern;

/**
 * 标签的输入框
 */
@SuppressLint("AppCompatCustomView")
public class EditNoteText extends EditText {

    private static final String TAG = "EditNoteText";
    private Context mContext;
    /**
     * Self reference used by the text watcher; it is set only in the six-argument constructor.
     */
    private EditNoteText editNoteText;

    public void setOnFinishComposingListener(OnFinishComposingListener mFinishComposingListener) {
        this.mFinishComposingListener = mFinishComposingListener;
    }

    private OnFinishComposingListener mFinishComposingListener;

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the framework connection so that finishComposingText also notifies
        // mFinishComposingListener after delegating.
        return new MyInputConnection(super.onCreateInputConnection(outAttrs),false);
    }

    public OnEditFocusChangeListener getmOnFocusChangeListener() {
        return mOnFocusChangeListener;
    }

    public void setmOnFocusChangeListener(OnEditFocusChangeListener mOnFocusChangeListener) {
        this.mOnFocusChangeListener = mOnFocusChangeListener;
    }

    private OnEditFocusChangeListener mOnFocusChangeListener;
    private float startX , startY ;
    public float getStartX() {
        return startX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public float getStartY() {
        return startY;
    }

    public EditNoteText(Context context) {
        super(context);
    }

    public EditNoteText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditNoteText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets mContext and editNoteText and installs the watcher and the
     * filters; the other constructors leave the view plain.
     */
    public EditNoteText(Context context, AttributeSet attrs, float screenX0, float screenY0, float startX, float startY) {
        super(context,attrs);
        this.mContext = context;
        this.startX = startX;
        this.startY = startY;
        editNoteText = EditNoteText.this;

        // Truncated to a whole number before use, e.g. a product of 14.7 becomes 14.0.
        float textSize = (int)( Constant.NOTE_PAINT_SIZE * Constant.PHOTO_SCALE);

        Paint p = new Paint();
        Rect bounds = new Rect();
        p.setTextSize(textSize);

        // Thirty-character sample text: its measured width sets the box width, and its length sets
        // the input limit below.
        String result = "测试文字长度文字测试测试文字长度文字测试测试文字长度文字测试";
        //获取文字的范围
        p.getTextBounds(result, 0, result.length(), bounds);
        int paintWidth = bounds.width();
        int paintHeight = bounds.height();

        float textTopHeight = TextHeightUtils.getTextTopHeight(textSize);
        paintWidth += (textTopHeight * 3);
        // Width is a third of the padded sample width converted to pixels, so roughly ten
        // characters fit per line; height is one text line.
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams((CommonUtil.dip2px(mContext,paintWidth)/3),
                CommonUtil.dip2px(mContext,TextHeightUtils.getTextViewHeight(textSize)));
        params.leftMargin = (int) screenX0;
        params.topMargin = (int) screenY0;

        // Lifts the box above screenY0 by the font's top height, converted to pixels.
        params.topMargin -= CommonUtil.dip2px(mContext,TextHeightUtils.getFloatTextTopHeight(textSize));

        // The textWatcher and emojiFilter fields are initialised before this constructor body
        // runs, so they are ready here.
        addTextChangedListener(textWatcher);

        setLayoutParams(params);
        setTextSize(textSize);
        setFilters(new InputFilter[]{ emojiFilter, new InputFilter.LengthFilter(result.length())});
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_edittext);
        setSingleLine(false);
        setCursorVisible(true);
        setTextColor(getResources().getColor(R.color.primary_bar_txt));
        requestFocus();
        setIncludeFontPadding(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(mOnFocusChangeListener != null){
            // Called after the framework has handled the change, and passes only the focused flag.
            mOnFocusChangeListener.onFocusChange(focused);
        }
    }

    public class MyInputConnection extends InputConnectionWrapper {

        public MyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean finishComposingText() {
            boolean isOk = super.finishComposingText();
            if(mFinishComposingListener != null) {
                mFinishComposingListener.finishComposing();
            }
            return isOk;
        }

    }

    public interface OnFinishComposingListener{
        public void finishComposing();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Height steps by character count: up to 10 gives one line height, 11 to 20 gives two,
            // over 20 gives three. For example, 15 characters gives twice the single-line height.
            // Width is left unchanged.
            ViewGroup.LayoutParams params = editNoteText.getLayoutParams();
            float textSize = (int)( Constant.NOTE_PAINT_SIZE * Constant.PHOTO_SCALE);
            if(s.toString().length()>20){
                params.height  =
                        (CommonUtil.dip2px(mContext,TextHeightUtils.getTextViewHeight(textSize))) * 3;
                editNoteText.setLayoutParams(params);
            }else if(s.toString().length()>10){
                params.height =
                        (CommonUtil.dip2px(mContext,TextHeightUtils.getTextViewHeight(textSize))) * 2;
                editNoteText.setLayoutParams(params);
            }else{
                params.height =
                        CommonUtil.dip2px(mContext,TextHeightUtils.getTextViewHeight(textSize));
                editNoteText.setLayoutParams(params);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    InputFilter emojiFilter = new InputFilter() {

        // Compiled once per view instance and reused for every insertion.
        Pattern emoji = Pattern.compile(
                "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|" +
                        "[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|" +
                        "[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|" +
                        "[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|" +
                        "[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|" +
                        "[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|" +
                        "[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|" +
                        "[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|" +
                        "\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // If the pattern matches anywhere in the inserted text, the whole insertion is dropped
            // by returning an empty string and a short toast appears. Returning null accepts the
            // input as typed. The match runs on the full source, not only from start to end.
            if (emoji.matcher(source).find()) {
                Toast.makeText(mContext, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

}
