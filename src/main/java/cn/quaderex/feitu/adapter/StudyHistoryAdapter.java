/*
 * Renders study history entries as a timeline that groups neighbouring entries sharing a study
 * day. convert parses each entry's time with the yyyy-MM-dd pattern and compares it with the
 * entries before and after it in getData(). The background image marks the entry as alone, first,
 * middle or last in a same-day run. The date title shows only when the previous entry has a
 * different day. The vertical line's layout rules and top margin are adjusted to match, then
 * applied back to the line view. Entries group only when same-day items are next to each other in
 * the list.
 */
package cn.quaderex.feitu.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.utils.DateUtils;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.utils.DensityUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.List;

/**
 * @describe 检查信息列表
 */
public class StudyHistoryAdapter extends BaseQuickAdapter<StudyHistoryBean, BaseViewHolder> {
    private static final String TAG = "StudyHistoryAdapter";

    public StudyHistoryAdapter(int layoutResId, @Nullable List<StudyHistoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyHistoryBean item) {
        List<StudyHistoryBean> data = getData();
        String studyTime = item.getStudyTime();
        // Neighbours are parsed with the same pattern so Date.equals compares like with like. A
        // null result never matches, because of the null guards and equals(null) being false.
        Date date = DateUtils.parseOf(studyTime, "yyyy-MM-dd");
        View lineView = helper.getView(R.id.v_line);
        View parent = helper.getView(R.id.ll_data_parent);
        // The params come from a recycled line view, so rules from an earlier bind persist unless
        // overwritten; every branch sets ALIGN_TOP and ALIGN_BOTTOM again.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();

        helper.setText(R.id.tv_date_time, DateUtils.dateToString(date, "yyyy-MM-dd"));

        helper.setText(R.id.tv_hospital_name, item.getHospitalName());
        String modality = item.getModality();
        if (!TextUtils.isEmpty(modality)) {
            helper.setText(R.id.tv_modality, modality + "检查");
        } else {
            helper.setText(R.id.tv_modality, "");
        }

        View titleView = helper.getView(R.id.rl_title);
        int adapterPosition = helper.getAdapterPosition();


        // The first row always shows the title, and its line starts 15dp down, aligned with the
        // title's top.
        if (adapterPosition == 0) {
            titleView.setVisibility(View.VISIBLE);
            layoutParams.setMargins(layoutParams.getMarginStart(), DensityUtil.dip2px(lineView.getContext(), 15f), 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.item_end_line);

            // With a single item the plain background is used.
            if (data.size() >= 2) {
                // For the first row only the next entry matters; a matching day gives the
                // top-of-group background.
                Date nextDate = DateUtils.parseOf(data.get(1).getStudyTime(), "yyyy-MM-dd");
                if (date != null && date.equals(nextDate)) {
                    parent.setBackgroundResource(R.mipmap.bg_item_study_history_top);
                } else {
                    parent.setBackgroundResource(R.mipmap.bg_item_study_history);
                }
            } else {
                parent.setBackgroundResource(R.mipmap.bg_item_study_history);
            }
        } else {
            // Later rows compare with both neighbours, and nextDate stays null for the last row.
            // For example, days A, A, A, B give top, center, bottom and plain backgrounds.
            Date preDate = DateUtils.parseOf(data.get(adapterPosition - 1).getStudyTime(), "yyyy-MM-dd");
            Date nextDate = null;
            if (data.size() - 1 > adapterPosition) {
                nextDate = DateUtils.parseOf(data.get(adapterPosition + 1).getStudyTime(), "yyyy-MM-dd");
            }
            boolean isSamePre = false;
            boolean isSameNext = false;
            if (date != null) {
                isSamePre = date.equals(preDate);
                isSameNext = date.equals(nextDate);

            }
            if (isSamePre && isSameNext) {
                parent.setBackgroundResource(R.mipmap.bg_item_study_history_center);
            } else if (isSamePre) {
                parent.setBackgroundResource(R.mipmap.bg_item_study_history_bottom);
            } else if (isSameNext) {
                parent.setBackgroundResource(R.mipmap.bg_item_study_history_top);
            } else {
                parent.setBackgroundResource(R.mipmap.bg_item_study_history);
            }

            // A row that continues a same-day run hides its title and aligns the line's top with
            // item_start_line instead of the title.
            if (isSamePre) {
                titleView.setVisibility(View.GONE);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.item_start_line);
            } else {
                titleView.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
            }
            // Rows after the first use no top margin.
            layoutParams.setMargins(layoutParams.getMarginStart(), 0, 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.item_end_line);

        }
        // Setting the params again makes the line view lay out with the changed rules and margin.
        lineView.setLayoutParams(layoutParams);
    }
}
