/*
 * Adapts TemplateItemBean items into rows with a name, an add button and a preview button. A click
 * is passed to the matching listener along with the item the row shows at that moment, read
 * through a position stored in the button's tag on every bind.
 */
package cn.quaderex.widget.templateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.model.entity.TemplateItemBean;

import java.util.List;

public class TemplateSecondLevelAdapter extends BaseAdapter {
    private Context mContext;
    private List<TemplateItemBean> mTemplateItemBeans;
    private OnSelectListener mOnSelectListener;
    private OnPreviewListener mOnPreviewListener;

    protected interface OnSelectListener {
        void onSelect(TemplateItemBean itemBean);
    }
    protected interface OnPreviewListener {
        void onPreview(TemplateItemBean itemBean);
    }

    public TemplateSecondLevelAdapter(Context context, List<TemplateItemBean> templateBeanList) {
        mContext = context;
        mTemplateItemBeans = templateBeanList;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        mOnPreviewListener = onPreviewListener;
    }

    public void setTemplateItemBeans(List<TemplateItemBean> templateItemBeans) {
        mTemplateItemBeans = templateItemBeans;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_template_second_level_layout, null);
            viewHold.mTextView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHold.mBtAdd = (TextView) convertView.findViewById(R.id.bt_add);
            viewHold.mBtPreview = (TextView) convertView.findViewById(R.id.bt_preview);
            // The click listeners are attached once per inflated row and read the position from
            // the tag instead of capturing the one passed to getView.
            viewHold.mBtAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the click is ignored.
                    if (mOnSelectListener != null) {
                        // 取当前绑定的位置，复用的行不再用创建时的位置
                        mOnSelectListener.onSelect(getItem((Integer) v.getTag()));
                    }
                }
            });
            viewHold.mBtPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPreviewListener != null) {
                        mOnPreviewListener.onPreview(getItem((Integer) v.getTag()));
                    }
                }
            });
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // The tags are reset on every bind, for new and reused rows alike, so the shared click
        // listeners always see this row's current position.
        viewHold.mBtAdd.setTag(position);
        viewHold.mBtPreview.setTag(position);
        viewHold.mTextView.setText(getItem(position).getName());
        return convertView;
    }

    private static class ViewHold {
        private TextView mTextView;
        private TextView mBtAdd;
        private TextView mBtPreview;
    }
}
