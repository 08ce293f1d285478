/*
 * Lists check types as checkboxes on a search screen and reports selections through
 * OnCheckTypeListener. getView fills each checkbox from a CheckEntity. The item whose trimmed type
 * equals "全选" acts as select-all and reports index -1; every other item reports its own position.
 * Click listeners report user taps, and the select-all box also has a checked-change listener. The
 * shared flag mIsFromItem, set after an item click, makes that change listener skip one report.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.listener.OnCheckTypeListener;
import cn.quaderex.model.entity.CheckEntity;

import java.util.List;

/**
 * 查询界面的检查类型   搜索的checkBox显示界面
 */

public class SearchCheckBoxAdapater extends BaseAdapter {
    /**
     * Holds the row's single checkbox so recycled rows skip findViewById.
     */
    class ViewHolder {
        CheckBox checkBox;
    }

    private static final String TAG = "SearchCheckBoxAdapater";
    private List<CheckEntity> serachTypes;
    private LayoutInflater inflater;
    private OnCheckTypeListener checkTypeListener;
    private Context mContext;
    /**
     * Set to true after a non-select-all click. It is cleared by a select-all click or by the
     * select-all change listener. While it is true, the next select-all change is not reported.
     */
    boolean mIsFromItem = false;

    public SearchCheckBoxAdapater(Context context, List<CheckEntity> serachTypes) {
        this.inflater = LayoutInflater.from(context);
        this.serachTypes = serachTypes;
        mContext = context;
    }

    public OnCheckTypeListener getCheckTypeListener() {
        return checkTypeListener;
    }

    public void setCheckTypeListener(OnCheckTypeListener checkTypeListener) {
        this.checkTypeListener = checkTypeListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        // There is no null check, so the list passed to the constructor must not be null.
        return serachTypes.size();
    }

    @Override
    public CheckEntity getItem(int position) {
        return serachTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_type_checkbox_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_check_box);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(serachTypes.get(position).getType());
        boolean select = serachTypes.get(position).getSelect();
        // The old listener is removed before setChecked. Restoring a recycled row's saved state
        // then cannot fire a change callback meant for the item that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(select);
        // The select-all entry is recognised by its trimmed type text, ignoring case, and gets
        // blue text; all others get grey.
        if (serachTypes.get(position).getType().trim().equalsIgnoreCase("全选")) {// 全选
            holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.select_blue_text));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // The type at the captured position is checked again when the callback runs,
                    // against the list as it is at that time.
                    if (checkTypeListener != null
                            && serachTypes.get(position).getType()
                            .trim().equalsIgnoreCase("全选")) {
                        if (!mIsFromItem) {
                            // -1 tells the listener that the select-all box changed, along with
                            // its new checked state.
                            checkTypeListener.selectType(-1, isChecked);
                        }
                        mIsFromItem = false;
                    }
                }
            });
        } else {// 其它checkbox
            holder.checkBox.setTextColor(mContext.getResources().getColor(R.color.select_text_gery));
        }

        // A new click listener replaces the old one on every bind, so the captured position always
        // matches the row being shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    if (checkTypeListener != null) {
                        if (serachTypes.get(position).getType().trim()
                                .equalsIgnoreCase("全选")) {
                            mIsFromItem = false;
                            checkTypeListener.selectType(-1,
                                    ((CheckBox) v).isChecked());
                        } else {
                            // The adapter does not change the CheckEntity selection itself; it
                            // only passes on the position and the new checked state.
                            checkTypeListener.selectType(position,
                                    ((CheckBox) v).isChecked());
                            mIsFromItem = true;
                        }
                    }
                }
            }
        });
        return convertView;
    }
}
