/*
 * Feeds a pager from a fixed list of fragments and a parallel list of tab titles. Pages are never
 * destroyed: instantiateItem lets the base class find or add the fragment and then shows it, while
 * destroyItem only hides it, so each fragment stays in the manager and keeps its state as the user
 * swipes.
 */
package cn.quaderex.feitu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.quaderex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagersAdapter extends FragmentPagerAdapter {

    private String TAG = ViewPagersAdapter.class.getSimpleName();
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;

    /**
     * Read by position in getPageTitle, so it needs at least as many entries as fragmentList or a
     * title lookup throws.
     */
    private List<String> tabTitles;

    public ViewPagersAdapter(FragmentManager fm, List<Fragment> list, ArrayList<String> tabTitles) {
        super(fm);
        fragmentList = list;
        fragmentManager = fm;
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        // Needed because destroyItem hid this fragment earlier; without the show a revisited page
        // would stay hidden.
        fragmentManager.beginTransaction().show(f).commit();
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //只隐藏，不销毁fragment
        Fragment fragment = fragmentList.get(position);
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LogUtils.d(TAG,"viewPagersAdapter.notifyDataSetChanged()"+tabTitles.get(position));
        return tabTitles.get(position);
    }

}
