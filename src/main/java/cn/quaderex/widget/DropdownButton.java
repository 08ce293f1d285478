/*
 * A header view that opens a popup list of DropBean items and keeps one of them marked chosen.
 * Clicking the header flips isCheced and shows or hides the popup through PopWinDownUtil while
 * turning the status arrow; the popup's dismiss callback resets that state and turns the arrow
 * back. setData replaces the list and settles which item is chosen. onItemClick moves the choice.
 * Both update the header text and tell the OnDropItemSelectListener. selectPosition is the index
 * of the chosen item and has to stay in step with the choiced flags that SelectAdapter draws.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.model.entity.DropBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DropdownButton extends RelativeLayout implements BaseQuickAdapter.OnItemClickListener, PopWinDownUtil.OnDismissLisener, View.OnClickListener {

    private static final String TAG = DropdownButton.class.getSimpleName();
    private TextView mSelectedView;
    private PopWinDownUtil mPopWinDownUtil;
    private RecyclerView mRecyclerView;
    private View mPopView;
    private List<DropBean> drops = new ArrayList<>();
    private Context mContext;
    private SelectAdapter mSelectAdapter;
    private OnDropItemSelectListener onDropItemSelectListener;
    /**
     * True while the popup is meant to be open; toggled by header clicks and cleared by onDismiss.
     */
    private boolean isCheced;
    private ImageView mIvStatus;
    private int selectPosition;//下拉框选中的位置
    private View mHeadView;
    private int textNormalColor;
    private int textSelectedColor;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with attachToRoot true returns this layout itself, so the click listener
        // covers the whole button.
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_drop_view, this, true);
        mHeadView.setOnClickListener(this);
        mSelectedView = (TextView) mHeadView.findViewById(R.id.tv_hospital_name);
        mIvStatus = (ImageView) mHeadView.findViewById(R.id.iv_status);
        mPopView = View.inflate(mContext, R.layout.drop_content_layout, null);
        mRecyclerView = (RecyclerView) mPopView.findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mSelectAdapter = new SelectAdapter(R.layout.drop_item_layout, drops);
        mSelectAdapter.bindToRecyclerView(mRecyclerView);
        mSelectAdapter.setOnItemClickListener(this);
        // PopWinDownUtil is given the list view and the header, and its dismiss callback is routed
        // to onDismiss.
        mPopWinDownUtil = new PopWinDownUtil(mContext, mPopView, mHeadView);
        mPopWinDownUtil.setOnDismissListener(this);
        // Colors are read once here and used by SelectAdapter.convert for every row.
        textNormalColor = getResources().getColor(R.color.setting_grey_text);
        textSelectedColor = getResources().getColor(R.color.text_used_color);
    }

    public void setData(List<DropBean> drops) {
        // Null or empty input is ignored, leaving the previous list and selection in place.
        if (drops == null || drops.isEmpty()) return;
        this.drops.clear();
        this.drops.addAll(drops);
        //设置默认选中的下拉选项
        boolean isChecked = false;
        for (int i = 0; i < this.drops.size(); i++) {//找到选中的item及其位置，多个时取最后一个
            DropBean drop = this.drops.get(i);
            if (drop.isChoiced()) {
                // When another chosen item turns up, the earlier one is unmarked so one flag stays
                // set; e.g. flags at 1 and 3 leave only 3 chosen with selectPosition 3.
                if (isChecked) this.drops.get(selectPosition).setChoiced(false);
                mSelectedView.setText(drop.getHospitalName());
                selectPosition = i;
                isChecked = true;
            }
        }
        // No item was flagged, so the first becomes the default; the list is non-empty by the
        // check above.
        if (!isChecked) {
            this.drops.get(0).setChoiced(true);
            mSelectedView.setText(this.drops.get(0).getHospitalName());
            selectPosition = 0;
        }
        // The listener hears the initial choice too, but only if it was set before setData.
        if (onDropItemSelectListener != null) {
            onDropItemSelectListener.onDropItemSelect(this.drops.get(selectPosition));
        }
        mSelectAdapter.notifyDataSetChanged();
    }

    public void setOnDropItemSelectListener(OnDropItemSelectListener onDropItemSelectListener) {
        this.onDropItemSelectListener = onDropItemSelectListener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the current choice just closes the popup and fires no callback.
        if (selectPosition == position) {
            mPopWinDownUtil.hide();
            return;
        }
        drops.get(selectPosition).setChoiced(false);
        DropBean selectBean = drops.get(position);
        selectBean.setChoiced(true);
        // Both rows are refreshed before selectPosition moves, so the old index still points at
        // the row that lost its mark.
        adapter.notifyItemChanged(position);
        adapter.notifyItemChanged(selectPosition);
        selectPosition = position;
        mSelectedView.setText(selectBean.getHospitalName());
        if (onDropItemSelectListener != null) {
            onDropItemSelectListener.onDropItemSelect(selectBean);
        }
        mPopWinDownUtil.hide();
    }

    /**
     * Opening also starts the arrow rotation; closing leaves the reverse rotation to onDismiss.
     */
    public void setChecked(boolean isChecked) {
        this.isCheced = isChecked;
        if (this.isCheced) {
            mPopWinDownUtil.show();
            startRotateAnimation(true);
        } else {
            mPopWinDownUtil.hide();
        }
    }

    private void startRotateAnimation(boolean isExpand) {
        Animation rotateAnimation;
        float fromDegree;
        float toDegree;
        // Expanding turns 0 to -180 degrees and collapsing 180 to 360; -180 and 180 look the same,
        // so each run starts where the last ended, and setFillAfter keeps the final angle.
        if (isExpand) {
            fromDegree = 0;
            toDegree = -180f;
        } else {
            fromDegree = 180f;
            toDegree = 360f;
        }
        rotateAnimation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(300);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        mIvStatus.startAnimation(rotateAnimation);
    }

    @Override
    public void onDismiss() {
        setChecked(false);
        startRotateAnimation(false);

    }

    @Override
    public void onClick(View view) {
        // Each header click toggles between opening and closing the popup.
        setChecked(!isCheced);

    }

    /**
     * Draws each row from the item's choiced flag: selected color and a visible check mark, or
     * normal color and an invisible mark that still keeps its space.
     */
    public class SelectAdapter extends BaseQuickAdapter<DropBean, BaseViewHolder> {


        public SelectAdapter(int layoutResId, @Nullable List<DropBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DropBean item) {
            TextView tvName = helper.getView(R.id.tv_name);
            View ivChecked = helper.getView(R.id.iv_check);
            tvName.setText(item.getHospitalName());
            if (item.isChoiced()) {
                tvName.setTextColor(textSelectedColor);
                ivChecked.setVisibility(View.VISIBLE);
            } else {
                tvName.setTextColor(textNormalColor);
                ivChecked.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface OnDropItemSelectListener {
        void onDropItemSelect(DropBean selectDrop);
    }
}
