/*
 * Shows city entries as tappable text rows and adds a load-more footer once the list reaches 20
 * entries. The adapter works out its row count, its view types and canLoadMore from the list size
 * and the loading flag. The owner sets that flag with setLoading, and the footer shows the new
 * state only after it is bound again. Tapping a row passes that entry's id and name to the
 * listener. setData swaps in a new list and redraws.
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
 * @description: list view city adapter to show the item
 */

public class SelectCityAdapter extends RecyclerView.Adapter<SelectCityAdapter.ViewHolder> {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LOAD_MORE = 1;

    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<AreaResponse.ResultBean> cityList;
    /**
     * Starts false. It is checked by canLoadMore and by the footer when it binds.
     */
    private boolean loading = false;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    public SelectCityAdapter(Activity activity, List<AreaResponse.ResultBean> cityList,
                             RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.activity = activity;
        this.cityList = cityList;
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
        // Binding is left to the holder. Normal holders use the position as a list index, so they
        // must never be bound at the footer slot; getItemViewType makes sure of that.
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        // For example, 30 entries give 31 rows with the footer last; 5 entries give 5 rows and no
        // footer.
        return cityList.size() >= 20 ? (cityList.size() + 1) : cityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without the 20-entry threshold there is no footer, so every position is a normal row.
        if (cityList.size() >= 20 && position == getItemCount() - 1) {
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
            name.setText(cityList.get(position).getName());
            // A fresh listener is set on each bind. The entry is looked up in the list at tap
            // time, not at bind time.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerViewItemClickListener.onItemClick(cityList.get(position).getId(),cityList.get(
                            position).getName());
                }
            });

        }

        protected void onItemClick() {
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
            // When loading, the footer is visible with the in-progress text. Otherwise it is
            // hidden, even though its text is updated.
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
     * Loading more is allowed only when the list has at least 20 entries and no load is running.
     * For example, 20 entries with loading true gives false.
     */
    public boolean canLoadMore() {
        return cityList.size() >= 20 && !loading;
    }


    /**
     * The new list is kept by reference and every row is redrawn.
     */
    public void setData(List<AreaResponse.ResultBean> cityList) {
        this.cityList = cityList;
        notifyDataSetChanged();
    }

    public interface RecyclerViewItemClickListener {
        public void onItemClick(String id, String name);
    }
}
