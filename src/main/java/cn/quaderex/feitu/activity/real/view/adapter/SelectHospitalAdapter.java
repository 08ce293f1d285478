/*
 * Shows hospitals as tappable text rows, marks the last tapped hospital with a right-side drawable
 * and adds a load-more footer once the list reaches 20 entries. The row count, view type and
 * canLoadMore depend on the list size and on the loading flag that the owner sets with setLoading.
 * A tap sends the hospital's id, name and codeX to the listener. It then records that hospital as
 * currentHosptial and redraws every row so the mark moves. The selection is matched by id, so it
 * survives setData as long as the same id comes back.
 */
package cn.quaderex.feitu.activity.real.view.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.model.response.HospitalResponse;

import java.util.List;

/**
 * @description: list view hospital adapter to show the item
 */

public class SelectHospitalAdapter extends RecyclerView.Adapter<SelectHospitalAdapter.ViewHolder> {

    private static String TAG = "SelectHospitalAdapter";
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LOAD_MORE = 1;

    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<HospitalResponse.ResultBean> hospitalList;
    private boolean loading = false;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * The hospital tapped last, or null before any tap. Rows whose id matches it, ignoring case,
     * get the mark.
     */
    private HospitalResponse.ResultBean currentHosptial;

    public SelectHospitalAdapter(Activity activity, List<HospitalResponse.ResultBean> hospitalList,
                                 RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.activity = activity;
        this.hospitalList = hospitalList;
        this.layoutInflater = LayoutInflater.from(activity);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreViewHolder(
                    layoutInflater.inflate(R.layout.layout_item_load_more, parent, false));
        }
        return new NormalViewHolder(layoutInflater.inflate(R.layout.layout_item_select_hospital, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is left to the holder type. Normal holders index hospitalList directly, which is
        // why the footer gets its own view type.
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        // For example, 20 hospitals give 21 rows with the footer at position 20; 12 hospitals give
        // 12 rows.
        return hospitalList.size() >= 20 ? (hospitalList.size() + 1) : hospitalList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot after the last hospital can be the footer, so lower positions always map
        // to list indices.
        if (hospitalList.size() >= 20 && position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }
        return TYPE_NORMAL;
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        protected ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        protected abstract void update(int position);
    }

    class NormalViewHolder extends ViewHolder {

        protected TextView name;

        protected NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.select_hospital_item_text);

        }

        @Override
        protected void update(final int position) {
            // Holders are recycled, so both branches are needed. Without clearRight, a reused view
            // could still show the mark from another row.
            if (currentHosptial != null && currentHosptial.getId().equalsIgnoreCase(
                    hospitalList.get(position).getId())) {
                setRight(name);
            } else {
                clearRight(name);
            }
            name.setText(hospitalList.get(position).getName());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hospital id is passed as the listener's code argument, followed by the
                    // name and codeX.
                    recyclerViewItemClickListener.onItemClick(hospitalList.get(position).getId(), hospitalList.get(
                            position)
                            .getName(), hospitalList.get(position).getCodeX());
                    // The selection is stored after the listener has run. The full redraw then
                    // clears the old row's mark and draws the new one.
                    currentHosptial = hospitalList.get(position);
                    notifyDataSetChanged();
                }
            });

        }

        /**
         * The drawable's bounds come from its minimum width and height, so it is drawn at its
         * natural size.
         */
        private void setRight(TextView view) {
            //Right
            Drawable rightDrawable = activity.getResources().getDrawable(R.mipmap.right_select);
            //此为必须写的，不然控件显示不出来。
            rightDrawable.setBounds(0, 0,
                    rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            // Only the right-hand slot is filled. Any drawable in the left, top or bottom slots is
            // removed at the same time.
            view.setCompoundDrawables(null, null, rightDrawable, null);
        }

        // 清除TextView各种drawable
        private void clearRight(TextView view) {
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    class LoadMoreViewHolder extends ViewHolder {

        protected TextView textView;

        protected LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.load_more_test);
        }

        @Override
        protected void update(int position) {
            // When not loading, the footer text is updated but hidden, so no text shows in that
            // slot.
            if (loading) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
            } else {
                textView.setVisibility(View.GONE);
                textView.setText("加载完成!");
            }
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * For example, 40 hospitals with no load running gives true; 19 hospitals always gives false.
     */
    public boolean canLoadMore() {
        return hospitalList.size() >= 20 && !loading;
    }


    /**
     * The list is kept by reference and all rows are redrawn. currentHosptial is not reset, so the
     * mark stays on any hospital whose id matches.
     */
    public void setData(List<HospitalResponse.ResultBean> hospitalList) {
        this.hospitalList = hospitalList;
        notifyDataSetChanged();
    }

    public interface RecyclerViewItemClickListener {
        public void onItemClick(String code, String name, String codeX);
    }
}
