/*
 * Shows a fixed list of prebuilt views as ViewPager pages. Each view is added to the container
 * when its page is created and removed when it is destroyed. Each view serves as its own page key,
 * and its tag supplies the page title.
 */
package cn.quaderex.feitu.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ReportPagerAdapter extends PagerAdapter {
    List<View> mViewList;

    public ReportPagerAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == o;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The tag must be a CharSequence or null, otherwise the cast throws.
        return (CharSequence) mViewList.get(position).getTag();
    }
}
