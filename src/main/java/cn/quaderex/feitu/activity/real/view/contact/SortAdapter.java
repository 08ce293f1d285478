/*
 * Backs a list of User rows: getCount sizes the list, and getView fills a recycled or newly
 * inflated simple_item_list row with the user's name.
 */
package cn.quaderex.feitu.activity.real.view.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.feitu.R;

import java.util.ArrayList;

/**
 * List of users, one name a row, in the order given.
 */
public class SortAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, so after the caller changes it, notifyDataSetChanged is
     * needed before the rows show the change.
     */
    private ArrayList<User> list;
    private Context mContext;

    public SortAdapter(Context context, ArrayList<User> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the User itself, so callers can read it through AdapterView.getItemAtPosition.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params without adding the row to it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_item_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.text);
            // The holder is kept in the tag, so reused rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
    }
}
