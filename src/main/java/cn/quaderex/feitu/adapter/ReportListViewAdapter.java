/*
 * Supplies report rows to a ListView-style widget from a list of report series beans. getView
 * inflates a row or reuses a recycled one through the ViewHolder kept in the view's tag. It then
 * writes the check part, the review time and a source label chosen from the report source string.
 * setReportList swaps the backing list and calls notifyDataSetChanged so the widget redraws, and
 * getCount treats a null list as empty. A refresh listener can be stored and read back through its
 * setter and getter.
 */
package cn.quaderex.feitu.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.listener.OnRefreshDataListener;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.LogUtils;

import java.util.List;

public class ReportListViewAdapter extends BaseAdapter {
    private static final String TAG = ReportListViewAdapter.class.getSimpleName();
    /**
     * The backing list may be null, in which case getCount reports zero rows.
     */
    private List<SeriesEntity.ReportSeriesBean> reportList;
    private Context mContext;
    /**
     * Static, so every adapter instance shares it; each constructor call resets it to false.
     */
    private static boolean isCheckMemory;
    /**
     * Created with the looper of the thread that constructs the adapter.
     */
    private Handler mHander = new Handler();
    private OnRefreshDataListener onRefreshDataListener;

    public OnRefreshDataListener getOnRefreshDataListener() {
        return onRefreshDataListener;
    }

    /**
     * Replaces the listener for this instance of the adapter.
     */
    public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    /**
     * After the reference is replaced, notifying makes the widget query getCount and getView
     * again. A null list is accepted and shows no rows.
     */
    public void setReportList(List<SeriesEntity.ReportSeriesBean> reportList) {
        this.reportList = reportList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public ReportListViewAdapter(Context context, List<SeriesEntity.ReportSeriesBean> reportList) {
        this.mContext = context;
        this.reportList = reportList;
        isCheckMemory = false;
    }


    @Override
    public int getCount() {
        return null == reportList ? 0 : reportList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads the list directly, so the list must be non-null and the
        // position within its size.
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // A null convertView means no recycled row is available, so one is inflated and its child
        // views are cached in a ViewHolder set as the tag. Otherwise the tag gives back the cache
        // and findViewById is skipped.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.layout_report_list_item, parent, false);
            viewHolder.seriesIconImageView = (ImageView) view.findViewById(R.id.patient_info_series_list_image);
            viewHolder.descriptionTv = (TextView) view.findViewById(R.id.patient_info_series_list_description);
            viewHolder.imagesAndDateTv = (TextView) view.findViewById(R.id.patient_info_series_list_images_date);
            viewHolder.seriesLayout = (LinearLayout) view.findViewById(R.id.patient_info_series_detail);
            viewHolder.tvReportType = (TextView) view.findViewById(R.id.tv_report_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final SeriesEntity.ReportSeriesBean series = reportList.get(position);
        LogUtils.d(TAG, "ReportResponse series " + series.toString());
        // Concatenating with "" turns a null check part or review time into the text "null"
        // instead of passing null to setText.
        viewHolder.descriptionTv.setText("" + series.getCheckPart());
        viewHolder.imagesAndDateTv.setText("" + series.getReviewTime());
        String reportIsFtReport = series.getReportSource();
        // The match is case-sensitive. "FtReport" shows 云PACS and "QuadeRex" shows 院内. Null, empty
        // or any other source hides the label with INVISIBLE, so the row keeps its width.
        if (TextUtils.isEmpty(reportIsFtReport)) {
            viewHolder.tvReportType.setVisibility(View.INVISIBLE);
        } else if ("FtReport".equals(reportIsFtReport)) {
            viewHolder.tvReportType.setVisibility(View.VISIBLE);
            viewHolder.tvReportType.setText("云PACS");
        } else if ("QuadeRex".equals(reportIsFtReport)) {
            viewHolder.tvReportType.setVisibility(View.VISIBLE);
            viewHolder.tvReportType.setText("院内");
        } else {
            viewHolder.tvReportType.setVisibility(View.INVISIBLE);
        }
        // Returns either the newly inflated row or the recycled convertView.
        return view;
    }

    /**
     * Cache of one row's child views, stored in that row's tag.
     */
    private static class ViewHolder {
        private ImageView seriesIconImageView;
        private TextView descriptionTv;
        private TextView imagesAndDateTv;
        private LinearLayout seriesLayout;
        public TextView tvReportType;
    }

    /**
     * BaseAdapter returns 0 here for every position, so all rows share one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
