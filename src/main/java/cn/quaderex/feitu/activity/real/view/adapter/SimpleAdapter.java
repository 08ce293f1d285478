/*
 * Supplies a list widget with one text row per SelectEntity, showing its name. Each row view is
 * inflated once and then reused: a tagged holder keeps its text view, so a recycled row skips the
 * lookup. A null list means no rows.
 */
package cn.quaderex.feitu.activity.real.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.entity.SelectEntity;

import java.util.List;

public class SimpleAdapter extends BaseAdapter {
    private List<SelectEntity> arrays = null;
    private LayoutInflater inflater;
    private Context mContext;

    public SimpleAdapter(Context context, List<SelectEntity> array) {
        mContext = context;
        arrays = array;
        System.out.println(array);
    }

    @Override
    public int getCount() {
        return arrays == null ? 0 : arrays.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, so callers must read entries from their own list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is just the position, so ids change when the list order changes.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View v = null;
        ViewHolder holder = null;
        // A new view is inflated only when there is nothing to recycle. A recycled view gets its
        // holder back from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.simple_item_list, null);
            holder.textView = (TextView) v.findViewById(R.id.text);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        holder.textView.setText(arrays.get(position).getName());
        return v;
    }

    private static class ViewHolder {
        TextView textView;
    }
}
