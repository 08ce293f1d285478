// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), not served by any registry:
// only the members this app calls, on RecyclerView.Adapter.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list (the caller's own list object): each row is layoutResId inflated and
 * bound by convert. After the rows come the footer views, then a load-more row while a
 * RequestLoadMoreListener is set and there is data; with no data and an empty view set, the empty
 * view is the only row. Rows are BaseViewHolders, so K must be BaseViewHolder itself.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int LOADING_VIEW = 0x00000222;
    private static final int FOOTER_VIEW = 0x00000333;
    private static final int EMPTY_VIEW = 0x00000555;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    private final int layoutResId;
    private final List<T> data;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loading;
    private int loadMoreStatus = STATUS_DEFAULT;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    /** The list the adapter shows; changes to it show after a notify. */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void replaceData(Collection<? extends T> newData) {
        if (newData != data) {
            data.clear();
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyItemRangeInserted(data.size() - newData.size(), newData.size());
        if (data.size() == newData.size()) {
            notifyDataSetChanged();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            throw new RuntimeException("Don't bind twice");
        }
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Asks the listener for the next page when the load-more row is bound, until loadMoreEnd. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loading = false;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    /** The page has arrived and more may follow: the load-more row waits to be reached again. */
    public void loadMoreComplete() {
        if (loadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreStatus = STATUS_DEFAULT;
        notifyItemChanged(loadMorePosition());
    }

    /** A page is being asked for and has not yet completed, ended or failed. */
    public boolean isLoading() {
        return loading;
    }

    /** The page failed: the load-more row says so and asks again when tapped. */
    public void loadMoreFail() {
        if (loadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreStatus = STATUS_FAIL;
        notifyItemChanged(loadMorePosition());
    }

    /** No more pages: the load-more row shows its end text and asks no more. */
    public void loadMoreEnd() {
        if (loadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreStatus = STATUS_END;
        notifyItemChanged(loadMorePosition());
    }

    public void setEmptyView(int layoutResId) {
        setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
    }

    public void setEmptyView(View emptyView) {
        boolean insert = false;
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams own = emptyView.getLayoutParams();
            if (own != null) {
                params.width = own.width;
                params.height = own.height;
            }
            emptyLayout.setLayoutParams(params);
            insert = true;
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        if (insert && emptyViewCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public int addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int index = footerLayout.getChildCount();
        footerLayout.addView(footer, index);
        if (footerLayout.getChildCount() == 1 && emptyViewCount() == 0) {
            notifyItemInserted(data.size());
        }
        return index;
    }

    private int emptyViewCount() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && data.isEmpty() ? 1 : 0;
    }

    private int footerCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int loadMoreViewCount() {
        return loadMoreListener != null && !data.isEmpty() ? 1 : 0;
    }

    private int loadMorePosition() {
        return data.size() + footerCount();
    }

    @Override
    public int getItemCount() {
        if (emptyViewCount() == 1) {
            return 1;
        }
        return data.size() + footerCount() + loadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (emptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        if (position < data.size()) {
            return 0;
        }
        return position < data.size() + footerCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case EMPTY_VIEW:
                return createHolder(detached(emptyLayout));
            case FOOTER_VIEW:
                return createHolder(detached(footerLayout));
            case LOADING_VIEW:
                final K loadMoreHolder = createHolder(loadMoreView(parent));
                loadMoreHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadMoreStatus == STATUS_FAIL) {
                            loadMoreStatus = STATUS_DEFAULT;
                            notifyItemChanged(loadMorePosition());
                        }
                    }
                });
                return loadMoreHolder;
            default:
                final K holder = createHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
                if (onItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = holder.getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                            }
                        }
                    });
                }
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case 0:
                convert(holder, getItem(position));
                break;
            case LOADING_VIEW:
                TextView text = (TextView) holder.itemView;
                text.setText(loadMoreStatus == STATUS_LOADING ? "正在加载中..." : loadMoreStatus == STATUS_END ? "没有更多数据"
                        : loadMoreStatus == STATUS_FAIL ? "加载失败，请点我重试" : "");
                break;
            default:
                break;
        }
    }

    private void autoLoadMore(int position) {
        if (loadMoreViewCount() == 0 || position < getItemCount() - 1 || loadMoreStatus != STATUS_DEFAULT) {
            return;
        }
        loadMoreStatus = STATUS_LOADING;
        if (!loading) {
            loading = true;
            if (recyclerView != null) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMoreRequested();
                    }
                });
            } else {
                loadMoreListener.onLoadMoreRequested();
            }
        }
    }

    private View loadMoreView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getResources().getDisplayMetrics());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static View detached(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        return (K) new BaseViewHolder(view);
    }
}
