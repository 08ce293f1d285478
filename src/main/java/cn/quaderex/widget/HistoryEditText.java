/*
 * A composite input made of an EditText row, with an icon on the left and an arrow on the right,
 * and a popup list of history entries that drops down below the row. Tapping the arrow area flips
 * mIsScroll through setScroll, which shows or hides the popup through PopWinDownUtil. The popup's
 * own dismiss listener routes every close back into onDismiss, which resets the flag and turns the
 * arrow back. The popup's RecyclerView shows mAllList, which setData refills, and its height is
 * capped at mListMaxLines rows. Picking a row copies its account number into the EditText and
 * closes the list; deleting a row removes it in the adapter and passes the event on to the
 * caller's listener.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quaderex.R;
import cn.quaderex.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.utils.InputFilterUtils;
import cn.quaderex.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 该控件主要由顶部的一个EditText控件以及一个展开列表形式的View组成
 * <p>
 * 1. EditText 控件以及右侧的箭头图标，用于提示有下拉列表
 * 2. 点击箭头所在的区域，会弹出或关闭一个数据列表
 * 3. 数据列表每一项都有删除按钮，点击后从列表中删除该项并回调
 * 4. 可以配置数据列表最大只能显示多少行，也就是数据列表的View的最大高度是列表中每行数据项高度*配置的最大行数
 */

public class HistoryEditText extends FrameLayout implements View.OnClickListener, PopWinDownUtil.OnDismissLisener {

    private static final java.lang.String TAG = HistoryEditText.class.getSimpleName();
    private Context mContext;

    //顶部区域的编辑框
    private EditText mEditText;
    //顶部区域左侧的图标
    private ImageView mIvIcon;
    //顶部区域右侧的图标，该图标用于提示点击后会展开列表
    private ImageView mIvStatus;
    //顶部区域右侧状态图标的图片
    private Drawable mStatusDrawable;
    //编辑框中的输入提示
    private String mHintString;
    //编辑框中提示的颜色
    private int mHintColor;
    //编辑框文字的颜色
    private int mTextColor;
    //编辑框的正文
    private String mTextString;
    //编辑框的图标
    private Drawable mIconDrawable;
    //顶部区域的View
    private View mHeadView;
    //状态图标所在的布局，点击后展开或关闭列表
    private View mLlStatusParent;
    //整个View用于显示下拉列表的部分
    private View mPopView;
    //显示历史数据的列表
    private RecyclerView mRecyclerView;
    //列表展开/关闭管理类
    private PopWinDownUtil mPopWinDownUtil;
    //顶部区域的宽度，用作下拉列表的宽度
    private int mHeadWidth;
    //列表是否是在关闭状态的标志
    private boolean mIsScroll = true;
    //顶部编辑框中显示的最大行数
    private int mEditTextMaxLines;
    //列表中显示的最大行数
    private int mListMaxLines;
    //列表数据项删除的回调
    private OnItemDeleteListener mOnItemDeleteListener;
    //列表数据项选择的回调
    private OnItemSelectListener mOnItemSelectListener;
    //列表数据
    private EditTextHistoryAdapter mAdapter;
    /**
     * Rows for the popup. setData refills this list in place rather than replacing it, and the
     * layout manager's height cap counts its size.
     */
    private List<EditTextHistoryEntity> mAllList = new ArrayList<>();

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    public HistoryEditText(Context context) {
        this(context, null);
    }

    public HistoryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Read only while the list is measured, so a new value shows on the list's next measure; 0
     * removes the cap.
     */
    public void setListMaxLines(int listMaxLines) {
        mListMaxLines = listMaxLines;
    }

    /**
     * All styled attributes are read before init because init applies them to the inflated views.
     * Missing colours fall back to fixed defaults, and both max-line values default to 0, which
     * means no limit.
     */
    public HistoryEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HistoryEditText);
        mStatusDrawable = typedArray.getDrawable(R.styleable.HistoryEditText_statusDrawable);
        mHintString = typedArray.getString(R.styleable.HistoryEditText_hint);
        int colorHint = Color.parseColor("#B4BCCC");
        int colorEditText = Color.parseColor("#FFFFFFFF");
        mHintColor = typedArray.getColor(R.styleable.HistoryEditText_hintColor, colorHint);
        mTextColor = typedArray.getColor(R.styleable.HistoryEditText_editTextColor, colorEditText);
        mTextString = typedArray.getString(R.styleable.HistoryEditText_editText);
        mIconDrawable = typedArray.getDrawable(R.styleable.HistoryEditText_icon);
        mEditTextMaxLines = typedArray.getInt(R.styleable.HistoryEditText_editTextMaxLines, 0);
        mListMaxLines = typedArray.getInt(R.styleable.HistoryEditText_listMaxLines, 0);
        typedArray.recycle();
        init();
    }

    /**
     * Delegates to the inner EditText, as setText and addTextChangedListener do, so callers can
     * use the widget like a plain text field.
     */
    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setText(@StringRes int stringId) {
        mEditText.setText(stringId);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    private void init() {
        // With attachToRoot true, inflate returns the root, so mHeadView is this widget itself. It
        // is both the anchor the popup drops below and the source of the popup's width.
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_history_edittext, this, true);
        // No layout has run during construction, so the width is still 0 at this point. This
        // listener fires after each layout pass and pushes the real width into the popup, so the
        // list stays as wide as the widget after a resize too.
        mHeadView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = mHeadView.getWidth();
                mHeadWidth = width;
                LogUtils.d(TAG, "mHeadWidth:" + mHeadWidth);
                if (mPopWinDownUtil != null) {
                    mPopWinDownUtil.setWidth(width);
                }
            }
        });
        mIvIcon = mHeadView.findViewById(R.id.iv_icon);
        mLlStatusParent = mHeadView.findViewById(R.id.ll_status_parent);
        mEditText = mHeadView.findViewById(R.id.edit);
        mIvStatus = mHeadView.findViewById(R.id.iv_status);

        // Only the arrow area is registered here, so taps on the EditText itself edit text and do
        // not toggle the list.
        mLlStatusParent.setOnClickListener(this);
        if (mIconDrawable != null) {
            mIvIcon.setImageDrawable(mIconDrawable);
        }
        if (mStatusDrawable != null) {
            mIvStatus.setImageDrawable(mStatusDrawable);
        }
        if (mHintString != null) {
            mEditText.setHint(mHintString);
        }
        mEditText.setHintTextColor(mHintColor);
        mEditText.setTextColor(mTextColor);
        if (mTextString != null) {
            mEditText.setText(mTextString);
        }
        // 0 is the attribute default and leaves the EditText's own line limit unchanged.
        if (mEditTextMaxLines != 0) {
            mEditText.setMaxLines(mEditTextMaxLines);
        }

        // Inflated without a parent because it becomes the popup window's content, not a child of
        // this layout.
        mPopView = View.inflate(mContext, R.layout.layout_edittext_history_list, null);
        mRecyclerView = mPopView.findViewById(R.id.rv_list);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(mContext.getDrawable(R.drawable.divider_login));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // A spare row is inflated into a temporary LinearLayout so its layout params resolve. It
        // is then measured with spec 0, which is UNSPECIFIED, to get its natural height; the list
        // height is computed as if every row had this height.
        View itemView = View.inflate(mContext, R.layout.item_edittext_history_layout, new LinearLayout(mContext));
        itemView.measure(0, 0);
        final int itemHeight = itemView.getMeasuredHeight();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
                // Caps the height. With mListMaxLines 3, 5 items and 48 px rows, itemCount becomes
                // 3 and the height is 3 * 48 = 144 px; with 2 items it is 96 px. A cap of 0 or an
                // empty list falls back to normal measuring.
                int itemCount = mAllList.size();
                if (mListMaxLines != 0 && itemCount > 0) {
                    itemCount = itemCount > mListMaxLines ? mListMaxLines : itemCount;
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), itemCount * itemHeight);
                } else {

                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }
        });

        mAdapter = new EditTextHistoryAdapter(R.layout.item_edittext_history_layout, mAllList);
        mRecyclerView.setAdapter(mAdapter);
        // The widget itself is the anchor, so the list opens directly below the input row.
        mPopWinDownUtil = new PopWinDownUtil(mContext, mPopView, mHeadView);
        // Still 0 here; the global layout listener supplies the measured width later.
        mPopWinDownUtil.setWidth(mHeadWidth);
        //设置整个底部View背景色为透明
        mPopWinDownUtil.setBackgroundColor(0);
        // Turns off the Activity dimming that PopWinDownUtil applies by default while the popup is
        // shown.
        mPopWinDownUtil.setIsTranslucentBackground(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EditTextHistoryEntity item = (EditTextHistoryEntity) adapter.getItem(position);
                // Closes the popup before setting the text. The close comes back through
                // onDismiss, which turns the arrow back.
                setScroll(true);
                mEditText.setText(item.getAccountNumber());
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemSelect(item, position);
                }
            }
        });
        // By the time this fires, the adapter has already removed the row and refreshed. This only
        // forwards the item and its position to the caller.
        mAdapter.setOnItemDeleteListener(new EditTextHistoryAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(EditTextHistoryEntity item, int position) {
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onItemDelete(item, position);
                }
            }
        });
        // Any close, including a touch outside the popup, reaches onDismiss through this listener,
        // which keeps mIsScroll in step with the popup.
        mPopWinDownUtil.setOnDismissListener(this);
    }

    /**
     * Copies the current filters into an array one slot longer and puts the emoji filter last, so
     * earlier filters keep working. With one filter already set, the new array holds two and the
     * emoji filter sits at index 1. Each call appends another copy.
     */
    public void setNoEmoji() {
        InputFilter[] filters = mEditText.getFilters();
        InputFilter[] homeFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, homeFilters, 0, filters.length);
        homeFilters[homeFilters.length - 1] = InputFilterUtils.getEmojiInputFilter(mContext);
        mEditText.setFilters(homeFilters);
    }

    /**
     * Same append pattern as setNoEmoji but with the space filter; the two can be combined in
     * either order.
     */
    public void setNoSpaces() {
        InputFilter[] filters = mEditText.getFilters();
        InputFilter[] homeFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, homeFilters, 0, filters.length);
        homeFilters[homeFilters.length - 1] = InputFilterUtils.getSpacesInputFilter(mContext);
        mEditText.setFilters(homeFilters);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // mIsScroll true means the list is closed, so negating it opens a closed list and closes
        // an open one.
        if ((id == R.id.edit) || (id == R.id.ll_status_parent)) {
            setScroll(!mIsScroll);
        }
    }

    /**
     * false shows the popup and rotates the arrow to 180 degrees. true only hides the popup; the
     * arrow turns back in onDismiss once the popup reports it has closed.
     */
    public void setScroll(boolean isScroll) {
        mIsScroll = isScroll;
        if (!mIsScroll) {
            mPopWinDownUtil.show();
            startRotateAnimation(true);
        } else {
            mPopWinDownUtil.hide();
        }
    }

    /**
     * Opening turns the arrow from 0 to 180 degrees and closing turns it from 180 to 360, so it
     * keeps turning the same way and ends looking as it started. fillAfter keeps the final angle
     * after the 300 ms run.
     */
    private void startRotateAnimation(boolean isStart) {
        float fromDegrees;
        float toDegrees;
        if (isStart) {
            fromDegrees = 0f;
            toDegrees = 180f;
        } else {
            fromDegrees = 180f;
            toDegrees = 360f;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        mIvStatus.startAnimation(rotateAnimation);
    }

    /**
     * A null or empty list is ignored and the previous rows stay, so this method cannot clear the
     * list.
     */
    public void setData(List<EditTextHistoryEntity> list) {
        if (list != null && list.size() > 0) {
            mAllList.clear();
            mAllList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss() {
        // Runs for every close of the popup, including an outside touch, so the flag is reset here
        // and not only in setScroll.
        mIsScroll = true;
        startRotateAnimation(false);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(EditTextHistoryEntity item, int position);
    }

    public interface OnItemSelectListener {
        void onItemSelect(EditTextHistoryEntity item, int position);
    }

    /**
     * Binds each entry's account number to a row and gives every row its own delete button.
     */
    public static class EditTextHistoryAdapter extends BaseQuickAdapter<EditTextHistoryEntity, BaseViewHolder> {

        private static final String TAG = HistoryEditText.class.getSimpleName() + "$" + EditTextHistoryAdapter.class.getSimpleName();
        private OnItemDeleteListener mOnItemDeleteListener;

        public EditTextHistoryAdapter(int layoutResId, @Nullable List<EditTextHistoryEntity> data) {
            super(layoutResId, data);
        }

        public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
            mOnItemDeleteListener = onItemDeleteListener;
        }

        @Override
        protected void convert(BaseViewHolder helper, EditTextHistoryEntity item) {
            // The position is captured when the row is bound. notifyDataSetChanged in the click
            // handler rebinds every row, which refreshes the positions captured for the remaining
            // rows.
            final int adapterPosition = helper.getAdapterPosition();
            helper.setText(R.id.tv_accountNumber, item.getAccountNumber());
            helper.getView(R.id.iv_del).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData().remove(adapterPosition);
                    notifyDataSetChanged();
                    if (mOnItemDeleteListener != null) {
                        mOnItemDeleteListener.onItemDelete(item, adapterPosition);
                    }
                }
            });
        }

        interface OnItemDeleteListener {
            void onItemDelete(EditTextHistoryEntity item, int position);
        }

    }
}
