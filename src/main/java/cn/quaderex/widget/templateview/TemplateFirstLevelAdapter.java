/*
 * Adapts a list of TemplateItemBean into list rows that show only each item's name, and reuses
 * inflated rows through a holder kept in the view tag. setTemplateItemBeans only swaps the list
 * and does not notify observers itself.
 */
package cn.quaderex.widget.templateview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.model.entity.TemplateItemBean;

import java.util.List;

public class TemplateFirstLevelAdapter extends BaseAdapter {
    private Context mContext;
    private List<TemplateItemBean> mTemplateItemBeans;

    public TemplateFirstLevelAdapter(Context context, List<TemplateItemBean> templateBeanList) {
        mContext = context;
        mTemplateItemBeans = templateBeanList;
    }

    public void setTemplateItemBeans(List<TemplateItemBean> templateItemBeans) {
        mTemplateItemBeans = templateItemBeans;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not asked for any position.
        return mTemplateItemBeans == null ? 0 : mTemplateItemBeans.size();
    }

    @Override
    public TemplateItemBean getItem(int position) {
        return mTemplateItemBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_template_first_level_layout, null);
            viewHold.mTextView = (TextView) convertView.findViewById(R.id.tv_content);
            // The holder is kept in the tag so that recycled rows skip findViewById.
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }

        String name = getItem(position).getName();
        Log.d("TemplateFirstLevelAdapt", "name" + name);
        viewHold.mTextView.setText(name);
        return convertView;
    }

    private static class ViewHold {
        private TextView mTextView;
    }
}
