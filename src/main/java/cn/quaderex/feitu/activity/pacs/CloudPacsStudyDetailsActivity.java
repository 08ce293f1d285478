/*
 * Hosts one CloudPacsStudyDetailsFragment in fl_content for the SeriesEntity carried in the
 * launching intent. Both startMySelf overloads build the same intent, one from a Context and one
 * from a Fragment.
 */
package cn.quaderex.feitu.activity.pacs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.fragment.pacs.CloudPacsStudyDetailsFragment;
import cn.quaderex.model.entity.SeriesEntity;

public class CloudPacsStudyDetailsActivity extends BaseActivity {
    private static String SERIES = "series_entity";

    private CloudPacsStudyDetailsFragment mCloudPacsStudyDetailsFragment;

    public static void startMySelf(Context context, SeriesEntity seriesEntity) {
        Intent intent = new Intent(context, CloudPacsStudyDetailsActivity.class);
        intent.putExtra(SERIES,seriesEntity);
        context.startActivity(intent);
    }

    public static void startMySelf(Fragment fragment, SeriesEntity seriesEntity){
        Intent intent = new Intent(fragment.getContext(),CloudPacsStudyDetailsActivity.class);
        intent.putExtra(SERIES,seriesEntity);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_pacs_study_details);
        initStatusBar();
        initTitle();
        initBackBtn();

        // The series is passed to the fragment as a Serializable extra; if the extra is missing,
        // the cast passes null to newInstance.
        mCloudPacsStudyDetailsFragment = CloudPacsStudyDetailsFragment.newInstance((SeriesEntity) getIntent().getSerializableExtra(SERIES));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,mCloudPacsStudyDetailsFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the screen closes depends entirely on the
        // fragment's own handling.
        mCloudPacsStudyDetailsFragment.onBackPressed();
    }
}
