/*
 * Shows the cloud study list in CloudPacsStudyListFragment, with a search button added to the
 * title bar. Tapping the button opens SearchActivity for a result under SEARCH_REQUEST_CODE. Every
 * result the activity receives is passed on to the fragment, so the fragment must be created in
 * onCreate before any result can arrive.
 */
package cn.quaderex.feitu.activity.pacs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.SearchActivity;
import cn.quaderex.feitu.fragment.pacs.CloudPacsStudyListFragment;
import cn.quaderex.utils.LogUtils;

public class CloudPacsStudyListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CloudPacsStudyListActivity";

    private CloudPacsStudyListFragment mCloudPacsStudyListFragment;

    public static void startMySelf(Context context) {
        Intent intent = new Intent(context, CloudPacsStudyListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 0x11 is request code 17. The fragment receives it through onActivityResult below and must
     * check for the same value.
     */
    public static final int SEARCH_REQUEST_CODE = 0x11;

    private Button mRightBtn;
    private FrameLayout mFlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_pacs_study_list);
        initStatusBar();
        initBackBtn();
        initTitle();

        initView();
    }

    private void initView() {
        mRightBtn = findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        Drawable drawable = getDrawable(R.mipmap.list_search_icon);
        // setCompoundDrawables uses the drawable's existing bounds; without setting them to the
        // intrinsic size, the icon would have zero bounds and stay invisible.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mRightBtn.setCompoundDrawables(drawable, null, null, null);
        mRightBtn.setOnClickListener(this);

        mFlContent = findViewById(R.id.fl_content);
        mCloudPacsStudyListFragment = new CloudPacsStudyListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mCloudPacsStudyListFragment).show(mCloudPacsStudyListFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener; other ids fall through to the
        // empty default.
        switch (v.getId()) {
            case R.id.right_btn:
                LogUtils.d(TAG, "search");
                // 2: cloud PACS search type
                SearchActivity.startMySelfForResult(this, 2, SEARCH_REQUEST_CODE);
                break;
            default:

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG,"requestCode:"+requestCode);
        // The search was started by the activity, so the framework delivers the result only here;
        // forwarding it by hand is what lets the fragment see it.
        mCloudPacsStudyListFragment.onActivityResult(requestCode,resultCode,data);
    }
}
