/*
 * Calls OnLoadMoreListener.LoadMore when a RecyclerView's scroll state changes while the last item
 * is visible and the list holds at least limit items.
 */
package cn.quaderex.feitu.listener;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView上拉加载
 */
public class RecyclerViewLoadMoreListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager linearLayoutManager;
    private final RecyclerViewLoadMoreListener.OnLoadMoreListener onLoadMoreListener;
    private final int limit;
    private static final String TAG = "RecyclerViewLoadMoreListener";
    private Activity activity;

    public RecyclerViewLoadMoreListener(@NonNull LinearLayoutManager linearLayoutManager,
                                        @NonNull RecyclerViewLoadMoreListener.OnLoadMoreListener onLoadMoreListener,
                                        int loadNum, Activity activity) {
        this.linearLayoutManager = linearLayoutManager;
        this.onLoadMoreListener = onLoadMoreListener;
        // loadNum is the minimum item count; for example with 20, a list of 15 never loads more,
        // while 20 items with position 19 visible do.
        this.limit = loadNum;
        this.activity = activity;
    }


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Runs on every state change whatever newState is, so one gesture passing through several
        // states can call LoadMore more than once.
        if (linearLayoutManager.getItemCount() >= limit
                && linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
            onLoadMoreListener.LoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void LoadMore();
    }
}
