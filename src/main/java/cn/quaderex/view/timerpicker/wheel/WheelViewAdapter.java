package cn.quaderex.view.timerpicker.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * <p>
 * Wheel view adapter interface, implementation of provide data, such as view
 * from resources, items or other.
 *
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);


    /**
     * Returns an item's view.
     *
     * @param index         the item's position in the wheel
     * @param convertView   the old view to reuse if possible
     * @param parent        the container this item's view will be added to
     * @return the wheel item's view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Count available items in current wheel view
     *
     * @return available items count
     */
    int getItemsCount();

    /**
     * Returns a view for an empty wheel item.
     *
     * @param convertView   the old view to reuse if possible
     * @param parent        the container this view will be added to
     * @return the empty item's view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
