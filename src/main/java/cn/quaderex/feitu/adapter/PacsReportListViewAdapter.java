/*
 * Lists PacsReportBean entries, one row each showing the body part examined and the report time.
 * The list is supplied later through setReportList, which replaces it and redraws; until then the
 * adapter reports zero rows. Rows are recycled through a ViewHolder stored in the row's tag.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.model.entity.PacsReportBean;

import java.util.List;

public class PacsReportListViewAdapter extends BaseAdapter {
    private static final String TAG = "PacsReportListViewAdapter";
    private Context mContext;//上下文对象
    /**
     * Null until setReportList is called. getCount treats null as empty, so getItem and getView
     * are not reached before then.
     */
    private List<PacsReportBean> reportList;//显示的信息

    public PacsReportListViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setReportList(List<PacsReportBean> reportList) {
        this.reportList = reportList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reportList == null ? 0 : reportList.size();
    }

    @Override
    public PacsReportBean getItem(int position) {
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder;
        View view1;

        // A new row is inflated and its two text views cached in the tag; a recycled row reuses
        // them.
        if (convertView == null) {
            viewholder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view1 = inflater.inflate(R.layout.layout_report_list_item, parent,
                    false);

            viewholder.descriptionTv = (TextView) view1
                    .findViewById(R.id.patient_info_series_list_description);
            viewholder.imagesAndDateTv = (TextView) view1
                    .findViewById(R.id.patient_info_series_list_images_date);
            view1.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            view1 = convertView;
        }

        // Both texts are set on every bind, so a reused row shows only this report.
        PacsReportBean reportBean = getItem(position);
        viewholder.descriptionTv.setText(reportBean.getStudyBodyPart());
        viewholder.imagesAndDateTv.setText(reportBean.getRptTime());
        return view1;
    }

    private static class ViewHolder {
        private TextView descriptionTv;
        private TextView imagesAndDateTv;
    }
}
