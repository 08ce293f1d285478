/*
 * Single-method callback that receives the clicked item's position as an int.
 */
package cn.quaderex.listener;

public interface OnRecyclerViewClickListener {
    void onItemClick(int position);
}
