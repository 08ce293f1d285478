/*
 * Creates one CENTER_CROP ImageView per page from the LoopModel's resource id and removes it again
 * in destroyItem. Because instantiateItem returns the page view itself as the key object,
 * isViewFromObject only has to compare identity.
 */
package cn.quaderex.view.autoview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of an AutoSwitchView: one full-size image per LoopModel, in list order.
 */
public class AutoSwitchAdapter extends PagerAdapter {

    private Context mContext;
    private List<LoopModel> mData;

    public AutoSwitchAdapter(Context context, List<LoopModel> data) {
        mContext = context;
        // The caller's list is kept as passed, not copied, so later changes to it show up in
        // getCount and instantiateItem.
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for one.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mData.get(position).getResId());
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
