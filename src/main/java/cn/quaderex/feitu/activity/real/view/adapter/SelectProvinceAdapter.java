/*
 * Shows provinces as plain tappable text rows, with one view type and no footer. Each bind sets
 * the row's name and a click handler that passes that province's id and name to the listener.
 * setData replaces the list being shown and redraws it; the province fragment uses it to switch
 * between the full list and keyword-filtered copies.
 */
package cn.quaderex.feitu.activity.real.view.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.model.response.AreaResponse;

import java.util.List;

/**
 * @description: list view province adapter to show the item
 */

public class SelectProvinceAdapter extends RecyclerView.Adapter<SelectProvinceAdapter.NormalViewHolder> {


    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<AreaResponse.ResultBean> provinceList;
    private boolean loading = false;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    public SelectProvinceAdapter(Activity activity, List<AreaResponse.ResultBean> provinceList,
                                 RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.activity = activity;
        this.provinceList = provinceList;
        this.layoutInflater = LayoutInflater.from(activity);
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(
                layoutInflater.inflate(R.layout.layout_item_select_hospital, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, final int position) {
        // The handler is set again on every bind. It looks up the province in the list that is
        // current when the tap happens.
        holder.name.setText(provinceList.get(position).getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewItemClickListener.onItemClick(provinceList.get(position).getId(), provinceList.get
                        (position).getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter given null shows no rows instead of failing
        // here.
        return provinceList == null ? 0 : provinceList.size();
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {

        private TextView name;

        protected NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.select_hospital_item_text);
        }
    }


    /**
     * The new list is stored by reference, not copied. If the caller later changes that list, the
     * changes appear on the next redraw.
     */
    public void setData(List<AreaResponse.ResultBean> provinceList) {
        this.provinceList = provinceList;
        notifyDataSetChanged();
    }

    public interface RecyclerViewItemClickListener {
        public void onItemClick(String id, String name);
    }
}
