/*
 * Binds study entries to patient rows in a RecyclerView through BaseQuickAdapter. convert fills
 * the name, time, hospital, study number, modality and gender/age, and shows a report icon when
 * either report flag is 1. Two switches set from outside decide whether a favourite icon with a
 * click callback appears and whether a coloured status tag appears. setCanAttention and
 * isShowPacsStatus only change fields, so they affect rows bound after the call. The attention
 * listener receives whether the entry is currently not favourited, the entry itself and its layout
 * position.
 */
package cn.quaderex.feitu.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.DensityUtil;
import cn.quaderex.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @describe 检查信息列表
 */
public class StudyListAdapter extends BaseQuickAdapter<SeriesEntity, BaseViewHolder> {

    private OnAttentionListener mOnAttentionListener;
    private static final String TAG = "StudyListAdapter";
    /**
     * Defaults to true, so the favourite icon shows unless it is switched off.
     */
    private boolean mCanAttention = true;
    //是否显示pacs的报告状态
    private boolean mIsShowPacsStatus = false;

    public StudyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public StudyListAdapter(int layoutResId, @Nullable List<SeriesEntity> data) {
        super(layoutResId, data);
    }

    public StudyListAdapter(@Nullable List<SeriesEntity> data) {
        super(data);
    }

    /**
     * No refresh is triggered; rows already on screen keep their state until they are rebound.
     */
    public void setCanAttention(boolean canAttention) {
        mCanAttention = canAttention;
    }

    public void setOnAttentionListener(OnAttentionListener listener) {
        this.mOnAttentionListener = listener;
    }

    /**
     * @describe 设置显示云pacs的报告状态
     */
    public void isShowPacsStatus(boolean isShow) {
        mIsShowPacsStatus = isShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, SeriesEntity item) {
        // The chained setters add fixed prefixes before the time, hospital and number, and reset
        // the report icon image on every bind.
        helper.setText(R.id.tv_patient_item_name, item.getPatName())
                .setText(R.id.tv_patient_item_time, "检查时间:  " + item.getStudyTime())
                .setImageResource(R.id.iv_patient_item_is_report, R.mipmap.check_list_check)
                .setText(R.id.tv_patient_item_hospital, "检查医院:  " + item.getHospitalName())
                .setText(R.id.tv_patient_check_no, "检查编号:  " + item.getStudyNo());
        final View reportView = helper.getView(R.id.iv_patient_item_is_report);
        final TextView checkTypeTextView = (TextView) helper.getView(R.id.tv_patient_check_type);

        Drawable background = checkTypeTextView.getBackground();
        TextView pacsStatusView = (TextView) helper.getView(R.id.tv_pacs_status);

        // This comparison is only logged and does not affect binding.
        boolean e = background.equals(pacsStatusView.getBackground());
        LogUtils.d(TAG, "background.equals(background2):" + e);

        // A missing or empty modality hides the tag with GONE; otherwise the tag shows the
        // modality text.
        if (item.getModality() != null && !TextUtils.isEmpty(item.getModality())) {
            checkTypeTextView.setVisibility(View.VISIBLE);
            checkTypeTextView.setText(item.getModality());
        } else {
            helper.setGone(R.id.tv_patient_check_type, true);
            checkTypeTextView.setVisibility(View.GONE);
        }
        TextView checkAgeType = (TextView) helper.getView(R.id.tv_patient_item_sex_age_type);
        // The age is trimmed first. A blank age shows only the gender, e.g. "女"; otherwise both
        // show, e.g. "女 / 35".
        if (item.getPatAge().trim().length() > 0) {
            checkAgeType.setText(item.getPatGender() + " / " + item.getPatAge());
        } else {
            checkAgeType.setText(item.getPatGender());
        }

        final ImageView ivAttention = (ImageView) helper.getView(R.id.iv_patient_item_is_attention);

        int studyReport = item.getRpFlag(); //院内关联报告
        int pacsReport = item.getPacsReport();  //云影像报告
        // A value of 1 in either report source shows the icon; otherwise it becomes INVISIBLE and
        // keeps its space.
        if (studyReport == 1 || pacsReport == 1) {
            LogUtils.d(TAG, "isReport");
            reportView.setVisibility(View.VISIBLE);
        } else {
            LogUtils.d(TAG, "not isReport");
            reportView.setVisibility(View.INVISIBLE);
        }


        // item is already typed as SeriesEntity, so only mCanAttention decides. A favor value of 0
        // shows the uncollect image, and any other value shows the collect image.
        if (mCanAttention && (item instanceof SeriesEntity)) {
            ivAttention.setVisibility(View.VISIBLE);
            if (item.getFavor() == 0) {
                ivAttention.setImageResource(R.mipmap.check_list_uncollect);
            } else {
                ivAttention.setImageResource(R.mipmap.check_list_collect);
            }
            ivAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAttentionListener != null) {
                        // favor is read when the click happens, so true means the entry is
                        // currently not favourited. getLayoutPosition gives the row's position as
                        // laid out at that moment.
                        mOnAttentionListener.onAttention(item.getFavor() == 0, item, helper.getLayoutPosition());
                    }
                }
            });
        } else {
            ivAttention.setVisibility(View.GONE);
        }

        //设置pacs报告的状态显示
        if (mIsShowPacsStatus) {
            pacsStatusView.setVisibility(View.VISIBLE);
            setPacsStatus(pacsStatusView, item);
        } else {
            pacsStatusView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * @describe 设置pacs状态标签的文字和颜色
     */
    private void setPacsStatus(TextView pacsStatusView, SeriesEntity item) {
        // Statuses outside 0 to 5 leave empty text and colour 0, which is fully transparent.
        String pacsStatusText = "";
        int color = 0;
        switch (item.getStatus()) {
            case 0:  //未报告
                pacsStatusText = "未报告";
                color = Color.RED;
                break;
            case 1: //报告中
                pacsStatusText = "报告中";
                // The colour resource is read through the RecyclerView's context, so the adapter
                // must be attached to a RecyclerView when this runs.
                color = getRecyclerView().getContext().getResources().getColor(R.color.text_used_color);
                break;
            case 2://已报告
                pacsStatusText = "已报告";
                color = Color.GREEN;
                break;
            case 3:  //审核中
                pacsStatusText = "审核中";
                color = getRecyclerView().getContext().getResources().getColor(R.color.text_used_color);
                break;
            case 4:  //已审核
            // Status 5 falls through to case 4 and shows the same reviewed label in black.
            case 5:
                pacsStatusText = "已审核";
                color = Color.BLACK;
                break;
        }

        // The background must be a GradientDrawable or the cast fails. mutate gives this view its
        // own drawable state, so changing the stroke does not recolour other views that share the
        // drawable.
        GradientDrawable drawable = (GradientDrawable) pacsStatusView.getBackground().mutate();
        pacsStatusView.setText(pacsStatusText);
        pacsStatusView.setTextColor(color);
        // The border is 1dp wide and uses the same colour as the text.
        drawable.setStroke(DensityUtil.dip2px(1.0f), color);
    }

    /**
     * Callback for taps on the favourite icon.
     */
    public interface OnAttentionListener {
        /**
         * 关注
         *
         * @param bl       关注状态
         * @param position 下标
         */
        void onAttention(boolean bl, SeriesEntity item, int position);
    }
}
