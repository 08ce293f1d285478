/*
 * First-run guide screen. It builds three full-screen pages, each an image from imgArray inside a
 * LinearLayout colored from cogArray at the same index, and shows them in a ViewPager through
 * GuidePageAdapter. The enter button stays hidden until the last page is selected. Tapping it
 * opens LoginActivity and finishes this screen, so the guide is not left in the back stack.
 * initData runs before the adapter is set, because getCount reads linList.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private Button btnEnter;

    /**
     * The two arrays are read with the same index, so cogArray must be at least as long as
     * imgArray or initData throws.
     */
    private int[] imgArray = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
    private int[] cogArray = {R.color.guide_1_color, R.color.guide_2_color, R.color.guide_3_color};

    private ViewPager vpGuide;
    /**
     * Each page view is built once and stored here. The adapter adds and removes these same
     * objects rather than making new ones.
     */
    private List<LinearLayout> linList = new ArrayList<>();
    private LinearLayout layout;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);
        AppController.currentActivityIndex = 1;
        mContext = this;
        initData();
        btnEnter = (Button) findViewById(R.id.btn_enter_main);
        btnEnter.setOnClickListener(this);
        // Hidden at the start because the ViewPager does not report the first page through
        // onPageSelected.
        btnEnter.setVisibility(View.GONE);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        GuidePageAdapter mAdapter = new GuidePageAdapter();
        vpGuide.setAdapter(mAdapter);
        vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three pages the button appears only at position 2, and it hides again if
                // the user swipes back.
                if (linList != null && position == linList.size() - 1) {
                    btnEnter.setVisibility(View.VISIBLE);
                } else {
                    btnEnter.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // One page per image, in array order.
        for (int i = 0; i < imgArray.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imgArray[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout = new LinearLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layout.setBackgroundResource(cogArray[i]);
            layout.setLayoutParams(params);
            layout.addView(imageView);
            linList.add(layout);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter_main:
                // Leaves the guide for the login screen; finish() removes this activity.
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private class GuidePageAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return linList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Because the stored view is reused, destroyItem must first remove it from the
            // container. A view that still has a parent cannot be added again.
            LinearLayout layout = linList.get(position);
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page so that instantiateItem can add the same view again later.
            container.removeView((View) object);
        }
    }
}
