package cn.quaderex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView adapter over a list of T. Subclasses create the holders and bind them in
 * bindView; this base counts the items (a null list counts as empty) and reports taps on an
 * item's view to the OnItemClickListener.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mDataList;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it is right after inserts and removals.
                int current = holder.getAdapterPosition();
                if (mOnItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseRecyclerViewAdapter.this, v, current, holder);
                }
            }
        });
        bindView(holder, position);
    }

    /**
     * Fills the holder with the item at position.
     */
    protected abstract void bindView(RecyclerView.ViewHolder holder, int position);

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position, RecyclerView.ViewHolder holder);
    }
}
