/*
 * Builds one list row per image series, showing its description, time, image count, an optional
 * AI-result badge and a thumbnail. Rows are recycled through a ViewHolder kept in the row's tag.
 * Every bind resets each of these fields, so nothing from a series shown earlier stays in a reused
 * row. The thumbnail URL is looked up in the icon map by the series' icon key, and it is loaded
 * through ImageUtils only when both a URL and an activity are present.
 */
package cn.quaderex.feitu.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.listener.OnRefreshDataListener;
import cn.quaderex.image.ImageUtils;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.AIResultUtils;

import java.util.List;
import java.util.Map;

public class ImageListViewAdapter extends BaseAdapter {
    private static final String TAG = "ImageListViewAdapter";
    private Context mContext;//上下文对象
    private Activity activity;
    private List<SeriesEntity.ImageSeriesBean> seriesList;//显示的信息
    /**
     * Maps a series icon key to its thumbnail URL; a key with no entry shows the default photo.
     */
    private Map<String, String> iconMap;
    private Handler mHander = new Handler();
    /**
     * This field is static. It is shared by every instance, and the most recent constructor call
     * wins for all.
     */
    private static boolean isCheckMemory;
    private OnRefreshDataListener onRefreshDataListener;
    /**
     * Read on each bind. setShowAi does not refresh the list, so a change appears only when rows
     * are next bound, for example after setSeriesList.
     */
    private boolean mIsShowAi = false;

    public void setShowAi(boolean showAi) {
        this.mIsShowAi = showAi;
    }

    public OnRefreshDataListener getOnRefreshDataListener() {
        return onRefreshDataListener;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    public ImageListViewAdapter(Context context, List<SeriesEntity.ImageSeriesBean> seriesList, Map iconMap, Activity activity, boolean showAi) {
        this.mContext = context;
        this.activity = activity;
        this.seriesList = seriesList;
        this.isCheckMemory = false;
        this.iconMap = iconMap;
        this.mIsShowAi = showAi;
    }

    /**
     * Replaces the whole data set and redraws. The list must not be null, since getCount reads its
     * size.
     */
    public void setSeriesList(List<SeriesEntity.ImageSeriesBean> seriesList) {
        this.seriesList = seriesList;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids are not stable across data changes.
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
        // Child views are inflated and looked up only for a new row; a recycled row gets its
        // holder back from the tag set here.
        if (convertView == null) {
            viewholder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view1 = inflater.inflate(R.layout.layout_image_list_item, parent, false);
            viewholder.seriesIconImageView = (ImageView) view1
                    .findViewById(R.id.patient_info_series_list_image);
            viewholder.descriptionTv = (TextView) view1
                    .findViewById(R.id.patient_info_series_list_description);
            viewholder.imagesAndDateTv = (TextView) view1
                    .findViewById(R.id.patient_info_series_list_images_date);
            viewholder.imagesPageTv = (TextView) view1
                    .findViewById(R.id.patient_info_series_list_id_page);
            viewholder.seriesLayout = (LinearLayout) view1.findViewById(R.id.patient_info_series_detail);
            viewholder.mTvHasAIResult = (TextView) view1.findViewById(R.id.tv_has_ai_result);
            view1.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            view1 = convertView;
        }

        SeriesEntity.ImageSeriesBean imageSeriesBean = seriesList.get(position);
        viewholder.descriptionTv.setText(imageSeriesBean.getSeriesDesc());
        viewholder.imagesAndDateTv.setText(imageSeriesBean.getSeriesTime());
        // The badge needs both the adapter flag and a result on the series. Otherwise it is set
        // GONE explicitly, because a recycled row may still show it.
        if (mIsShowAi && AIResultUtils.hasAIResult(imageSeriesBean)) {
            viewholder.mTvHasAIResult.setVisibility(View.VISIBLE);
        } else {
            viewholder.mTvHasAIResult.setVisibility(View.GONE);
        }
        String iconUrl = iconMap.get(imageSeriesBean.getIconKey());
        if (null != iconUrl && null != activity) {
            ImageUtils.showUrlImage(activity, iconUrl, R.mipmap.photo_def, viewholder.seriesIconImageView);
        } else {
            // Clearing cancels any thumbnail load still pending for this reused view, so an
            // earlier row's image cannot land after the default is set.
            Glide.clear(viewholder.seriesIconImageView);
            viewholder.seriesIconImageView.setImageResource(R.mipmap.photo_def);
        }
        // Image count text: for example, 12 images gives 共12张.
        viewholder.imagesPageTv.setText("共" + imageSeriesBean.getImageCount() + "张");

        return view1;
    }

    private static class ViewHolder {
        private ImageView seriesIconImageView;
        private TextView descriptionTv;
        private TextView imagesAndDateTv;
        private TextView imagesPageTv;
        private LinearLayout seriesLayout;
        private TextView mTvHasAIResult;
        private Boolean isDownload = false;
    }
}
