/*
 * RecyclerView adapter that shows preset names as text rows, drawing the row at mSelectPosition in
 * the highlight colour and every other row in the normal bar text colour. Taps go out only as the
 * adapter position. The caller decides which row is highlighted and sets it through
 * setSelectPosition, which then rebinds every row.
 */
package cn.quaderex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnRecyclerViewClickListener;

import java.util.List;

/**
 * 窗宽窗位预设列表, 选中的一项高亮
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

    private List<String> mDatas;
    private OnRecyclerViewClickListener mListener;
    /**
     * -2: 没有选中项
     */
    private int mSelectPosition = -2;

    public PresetAdapter(List<String> datas) {
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnRecyclerViewClickListener listener) {
        this.mListener = listener;
    }

    public void setSelectPosition(int selectPosition) {
        this.mSelectPosition = selectPosition;
        // Rebinds all rows, because both the old and the new highlighted row must change colour.
        notifyDataSetChanged();
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset_layout, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PresetViewHolder holder, int position) {
        holder.nameTv.setText(mDatas.get(position));
        holder.nameTv.setTextColor(holder.itemView.getResources().getColor(
                position == mSelectPosition ? R.color.draw_blue_text : R.color.primary_bar_txt));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Read when the tap happens rather than captured at bind time, so it follows
                    // rows that moved after binding.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class PresetViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;

        PresetViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_preset_name);
        }
    }
}
