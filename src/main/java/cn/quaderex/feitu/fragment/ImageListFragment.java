/*
 * Hosts two tabbed pages, MyPatientFragment then MyAttentionFragment2, in a ViewPager driven by a
 * SmallTabIndicator, and controls a search button in the header. The button is shown only when the
 * stored user's auditing status is "2"; onResume and UpdateUserInfo also require
 * CurrentUtils.getCurFrament(), while page changes also require the first page. A SearchActivity
 * result or an UpdateUserInfo event calls ListMyPatientPresenter.refreshBegin and then flushDate
 * on the first page. EventBus is registered in onCreateView and unregistered in onDestroy.
 */
package cn.quaderex.feitu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.presenter.implement.ListMyPatientPresenter;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.CurrentUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.UpdateUserInfo;
import cn.quaderex.utils.event.ViewPagerEvent;
import cn.quaderex.view.SmallTabIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ImageListFragment.class.getSimpleName();

    private View rootView;

    protected SmallTabIndicator mTabIndicator;
    protected ViewPager viewPager;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Index of the last page selected, updated by onPageChangeListener.
     */
    private int currentPosition = 0;
    /**
     * Order matters: index 0 is cast to MyPatientFragment for refreshes, and pages line up with
     * titles by index.
     */
    private List<Fragment> listFragments = new ArrayList<>();
    private String[] titles = new String[]{"检查列表", "我的关注"};

    private Context mContext;
    /**
     * Public and static, so it is shared by all instances; showSearchDialog only opens search
     * while it equals MyPatientFragment.TAG.
     */
    public static String currentTag = MyPatientFragment.TAG;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_list, container, false);
        initStatusBar(rootView);

        // Kept for showSearchDialog, which uses it for the user lookup and the search intent.
        mContext = getActivity();
        initView();
        initData();
        // onCreateView can run again on the same instance while unregistering waits for onDestroy,
        // so the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initView() {
        mTabIndicator = (SmallTabIndicator) rootView.findViewById(R.id.my_patient_tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.my_patient_viewpager);
        // The menu button is never used on this screen.
        rootView.findViewById(R.id.show_menu).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.search_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                showSearchDialog();
                break;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            currentPosition = i;
            // Search is offered only on the first page and only for auditing status "2", compared
            // ignoring case.
            if (currentPosition == 0 && UserShared.getUserInfo(getActivity()).getAuditingStatus().equalsIgnoreCase("2")) {
                rootView.findViewById(R.id.search_button).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * 接受ViewPager切换页面事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewPagerEvent event) {
        // Only events tagged with MyAttentionFragment2.TAG move the pager, to the index the event
        // carries.
        if (event.getCurrentView().equals(MyAttentionFragment2.TAG)) {
            LogUtils.d(TAG, "event.getIndex():" + event.getIndex());
            viewPager.setCurrentItem(event.getIndex());
        }
    }

    private void showSearchDialog() {
        // Search needs status "2" and currentTag equal to MyPatientFragment.TAG. Its result
        // returns with request code SEARCH_REQUEST_CODE.
        if (UserShared.getUserInfo(mContext).getAuditingStatus().equalsIgnoreCase("2")) {
            if (currentTag.equalsIgnoreCase(MyPatientFragment.TAG)) {
                // 带返回值的
                startActivityForResult(new Intent(mContext, SearchActivity.class), MainActivity.SEARCH_REQUEST_CODE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUserInfo updateUserInfo) {
        UserInfoBean userInfoBean = UserShared.getUserInfo(getActivity());
        if (userInfoBean == null) {
            return;
        }
        // The status is checked for null before comparing; the button also depends on
        // CurrentUtils.getCurFrament().
        if (userInfoBean.getAuditingStatus() != null && userInfoBean.getAuditingStatus().equalsIgnoreCase("2") && CurrentUtils.getCurFrament()) {
            rootView.findViewById(R.id.search_button).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
        }
        // The presenter's refresh state is reset before the patient page reloads its data.
        ListMyPatientPresenter.refreshBegin();

        MyPatientFragment myPatientFragment = (MyPatientFragment) listFragments
                .get(0);
        if (myPatientFragment == null) {
            return;
        }

        myPatientFragment.flushDate();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The search button is recomputed each time the screen returns, because the user's status
        // may have changed meanwhile.
        if (UserShared.getUserInfo(getActivity()).getAuditingStatus().equalsIgnoreCase("2") && CurrentUtils.getCurFrament()) {
            rootView.findViewById(R.id.search_button).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        listFragments.add(new MyPatientFragment());
        listFragments.add(new MyAttentionFragment2());
        mTabIndicator.setTitles(Arrays.asList(titles));
        // A child fragment manager is used because the pages are nested inside this fragment.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // The indicator is bound to the pager and starts on tab 0.
        mTabIndicator.setViewPager(viewPager, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an intent is ignored, so SearchActivity must return data for the list
        // to refresh.
        if (data == null)
            return;
        if (requestCode == MainActivity.SEARCH_REQUEST_CODE) {
            ListMyPatientPresenter.refreshBegin();

            MyPatientFragment myPatientFragment = (MyPatientFragment) listFragments
                    .get(0);
            if (myPatientFragment == null) {
                return;
            }
            myPatientFragment.flushDate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * getCount uses titles.length, which is 2, so listFragments must hold at least that many pages
     * for getItem.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    interface OnFragmentLoaderListener {
        void onFragmentLoad();
    }
}
