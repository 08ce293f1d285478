/*
 * Shows a caller-supplied list of prebuilt views as ViewPager pages, with each view serving as its
 * own page key. Taps on any page go to one optional listener. The pager container gets views added
 * and removed on request, and after a data-set change only the first view keeps its place.
 */
package cn.quaderex.feitu.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.quaderex.utils.LogUtils;

import java.util.List;

public class ConfereenceDataViewAdapter extends PagerAdapter {
    private final static String TAG = ConfereenceDataViewAdapter.class.getSimpleName();
    private List<View> mViewList;

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public ConfereenceDataViewAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final View view = mViewList.get(position);
        // A view can have only one parent, so destroyItem must remove it before this position is
        // instantiated again.
        container.addView(view);
        // 设置页面点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view);
                }
            }
        });
        // The page key is the view itself, which is why isViewFromObject compares by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        LogUtils.d(TAG, "container.getChildCount():" + container.getChildCount());
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate that page after
        // notifyDataSetChanged, while the first view stays in place. An empty list skips the
        // get(0) lookup.
        if (!mViewList.isEmpty() && object == mViewList.get(0))
            return POSITION_UNCHANGED;
        else
            return POSITION_NONE;
    }
}
