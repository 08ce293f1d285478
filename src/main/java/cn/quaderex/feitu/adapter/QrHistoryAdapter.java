/*
 * Binds stored QR study-history records to patient rows in a RecyclerView. onCreateViewHolder
 * inflates one patient row, and QrHistoryViewHolder looks up its child views once. bindView then
 * reads the record at the given position from the base adapter's mDataList and fills the name,
 * modality, time, hospital, study number, gender/age and report marker. A listener stored through
 * setAttentionListener is called from a click handler on the attention icon, with the row's
 * current adapter position.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.adapter.BaseRecyclerViewAdapter;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.utils.TextUtil;
import cn.quaderex.greendao.entity.QrStudyHistoryEntity;
import cn.quaderex.utils.LogUtils;

import java.util.List;

/**
 * 设置RecyclerView的Adapter
 */
public class QrHistoryAdapter extends BaseRecyclerViewAdapter<QrStudyHistoryEntity> {

    /**
     * Stays null until setAttentionListener is called; while null, clicks on the attention icon do
     * nothing.
     */
    private OnAttentionListener mOnAttentionListener;

    public QrHistoryAdapter(Context context, List<QrStudyHistoryEntity> dataList) {
        super(context, dataList);
    }

    /**
     * The holder is cast to QrHistoryViewHolder, so it must come from onCreateViewHolder. Every
     * view is set on each bind because holders are recycled and would otherwise keep the previous
     * record's text and visibility.
     */
    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int i) {
        LogUtils.d("QrHistoryAdapter", "position" + i + "  " + mDataList.get(i));
        final QrStudyHistoryEntity historyEntity = mDataList.get(i);
        QrHistoryViewHolder viewHolder = (QrHistoryViewHolder) holder;
        viewHolder.mTvName.setText(historyEntity.getPatName());
        String modality = historyEntity.getModality();

        // An empty modality hides the label with GONE so it takes no space. The VISIBLE branch
        // brings it back for recycled rows that were hidden before.
        if (TextUtil.isEmpty(modality)) {
            viewHolder.mTvCheckType.setVisibility(View.GONE);
        } else {
            viewHolder.mTvCheckType.setVisibility(View.VISIBLE);
            viewHolder.mTvCheckType.setText(modality);
        }

        viewHolder.mTvTime.setText(String.format("检查时间:  %s", historyEntity.getStudyTime()));
        viewHolder.mTvHospital.setText(String.format("检查医院:  %s", historyEntity.getHospitalName()));
        viewHolder.mTvCheckNo.setText(String.format("检查编号:  %s", historyEntity.getStudyNo()));
        // The age is trimmed before the length check. An age made only of spaces therefore shows
        // the gender alone, e.g. "男" rather than "男 / ".
        if (historyEntity.getPatAge().trim().length() > 0) {
            viewHolder.mTvAgeSexType.setText(historyEntity.getPatGender() + " / " + historyEntity.getPatAge());
        } else {
            viewHolder.mTvAgeSexType.setText(historyEntity.getPatGender());
        }

        // On every bind the attention icon is hidden and the report icon is reset to the same
        // check image.
        viewHolder.mIvIsAttention.setVisibility(View.GONE);
        viewHolder.mIvIsReport.setImageResource(R.mipmap.check_list_check);

        int studyReport = historyEntity.getRpFlag(); //院内关联报告
        int pacsReport = historyEntity.getPacsReport();  //云影像报告
        // A value of 1 in either report field shows the icon. Any other pair, e.g. 0 and 2, makes
        // it INVISIBLE, so the row layout keeps its space.
        if (studyReport == 1 || pacsReport == 1) {
            viewHolder.mIvIsReport.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvIsReport.setVisibility(View.INVISIBLE);
        }
        viewHolder.mIvIsAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAttentionListener != null) {
                    // getAdapterPosition is read when the click happens, not taken from i, so the
                    // index reflects any moves or removals since the row was bound.
                    mOnAttentionListener.onAttention(historyEntity, holder.getAdapterPosition());
                }
            }
        });
    }

    public void setAttentionListener(OnAttentionListener onAttentionListener) {
        this.mOnAttentionListener = onAttentionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_patient, viewGroup, false);

        return new QrHistoryViewHolder(view);
    }

    /**
     * Receives the clicked record and its adapter position.
     */
    public interface OnAttentionListener {
        void onAttention(QrStudyHistoryEntity historyEntity, int position);
    }

    /**
     * 重写ViewHolder
     */
    public static class QrHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvName;
        public TextView mTvAgeSexType;
        public TextView mTvCheckType;
        public TextView mTvCheckNo;
        public TextView mTvTime;
        public TextView mTvHospital;
        public ImageView mIvIsAttention;
        public ImageView mIvIsReport;
        public LinearLayout topClickLayout;
        public LinearLayout middleClickLayout;

        /**
         * The lookups run once per inflated row, so bindView only works with the cached
         * references.
         */
        public QrHistoryViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_patient_item_name);
            mTvAgeSexType = itemView.findViewById(R.id.tv_patient_item_sex_age_type);
            mTvCheckType = itemView.findViewById(R.id.tv_patient_check_type);
            mTvCheckNo = itemView.findViewById(R.id.tv_patient_check_no);
            mTvTime = itemView.findViewById(R.id.tv_patient_item_time);
            mTvHospital = itemView.findViewById(R.id.tv_patient_item_hospital);
            mIvIsAttention = itemView.findViewById(R.id.iv_patient_item_is_attention);
            mIvIsReport = itemView.findViewById(R.id.iv_patient_item_is_report);
        }
    }
}
