package cn.quaderex.feitu.activity.real.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.feitu.R;

import java.util.List;

public class SimpleRoleAdapter extends BaseAdapter {
    private List<String> arrays = null;
    private Context mContext;

    public SimpleRoleAdapter(Context context, List<String> array) {
        mContext = context;
        arrays = array;
    }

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
        View v = null;
        ViewHolder holder = null;
        // New views are inflated and tagged with their holder. Reused views take the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.simple_item_list, null);
            holder.textView = (TextView) v.findViewById(R.id.text);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        holder.textView.setText(arrays.get(position));
        return v;
    }

    private static class ViewHolder {
        TextView textView;
    }
}
