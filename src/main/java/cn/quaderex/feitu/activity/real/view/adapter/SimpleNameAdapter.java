package cn.quaderex.feitu.activity.real.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.feitu.R;

import java.util.List;

/**
 * One text row (simple_item_list) for each entry of a list, as SimpleApartmentAdapter shows a
 * department; subclasses say which text of their entry the row shows.
 */
public abstract class SimpleNameAdapter<T> extends BaseAdapter {
    private final List<T> arrays;
    private final Context mContext;

    protected SimpleNameAdapter(Context context, List<T> array) {
        mContext = context;
        arrays = array;
    }

    protected abstract String name(T entry);

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return arrays == null ? 0 : arrays.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Always returns null. Callers look up the entry by position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The position serves as the row id.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // New views are inflated with their text view as the tag; reused views take it from the tag.
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.simple_item_list, null);
            v.setTag(v.findViewById(R.id.text));
        }
        ((TextView) v.getTag()).setText(name(arrays.get(position)));
        return v;
    }
}
