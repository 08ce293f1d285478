/*
 * Shows a report for one series in one of three modes chosen by an operate type in the launching
 * intent. Write (2) and audit (1) use WriteReportFragment, and read (3) uses ReadReportFragment.
 * switchOperate reads the intent in onCreate and again in onNewIntent, replacing the fields and
 * the shown fragment. In read mode, the modify button pushes a WriteReportFragment onto the back
 * stack. That fragment reports back through OnEditReportResultListener, and finish turns its
 * getResult into the activity result.
 */
package cn.quaderex.feitu.activity.pacs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.fragment.pacs.ReadReportFragment;
import cn.quaderex.feitu.fragment.pacs.WriteReportFragment;
import cn.quaderex.feitu.fragment.pacs.WriteReportResultFragment;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.LogUtils;

public class PacsReportActivity extends BaseActivity implements WriteReportFragment.OnEditReportResultListener {
    private static final String TAG = "PacsReportActivity";
    private static final String PACS_REPORT = "pacs_report";
    private static final String PACS_SERIES = "pacs_series";
    private static final String OPERATE_TYPE = "operate_type";
    private static final String PACS_FORM = "pacs_form";

    private ReadReportFragment mReadReportFragment;
    private WriteReportFragment mWriteReportFragment;

    private PacsReportBean mPacsReportBean;
    private SeriesEntity mSeriesEntity;
    private Button mBtRight;

    // 2: write report, 1: audit report, 3: read report
    private int mOperateType;

    /**
     * The series status picks the mode: 0 or 1 gives write (2), 2 or 3 gives audit (1), and any
     * other value, such as 4, gives read (3). seriesEntity must be non-null because its status is
     * read.
     */
    public static void startOperateReportForResult(Activity activity, PacsReportBean pacsReportBean, SeriesEntity seriesEntity, ApplicationFormBean applicationFormBean, int requestCode) {
        Intent intent = new Intent(activity, PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, seriesEntity);
        intent.putExtra(PACS_FORM, applicationFormBean);

        switch (seriesEntity.getStatus()) {
            case 0:
            case 1:
                intent.putExtra(OPERATE_TYPE, 2);
                break;
            case 2:
            case 3:
                intent.putExtra(OPERATE_TYPE, 1);
                break;
            default:
                intent.putExtra(OPERATE_TYPE, 3);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same status-to-mode mapping, but started from the fragment, so the result returned by finish
     * arrives in that fragment's onActivityResult.
     */
    public static void startOperateReportForResult(Fragment fragment, PacsReportBean pacsReportBean, SeriesEntity seriesEntity, ApplicationFormBean applicationFormBean, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, seriesEntity);
        intent.putExtra(PACS_FORM, applicationFormBean);

        switch (seriesEntity.getStatus()) {
            case 0:
            case 1:
                intent.putExtra(OPERATE_TYPE, 2);
                break;
            case 2:
            case 3:
                intent.putExtra(OPERATE_TYPE, 1);
                break;
            default:
                intent.putExtra(OPERATE_TYPE, 3);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same mapping as the ForResult variants, but nothing listens for the result set in finish.
     */
    public static void startOperateReport(Fragment fragment, PacsReportBean pacsReportBean, SeriesEntity seriesEntity, ApplicationFormBean applicationFormBean) {
        Intent intent = new Intent(fragment.getContext(), PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, seriesEntity);
        intent.putExtra(PACS_FORM, applicationFormBean);

        switch (seriesEntity.getStatus()) {
            case 0:
            case 1:
                intent.putExtra(OPERATE_TYPE, 2);
                break;
            case 2:
            case 3:
                intent.putExtra(OPERATE_TYPE, 1);
                break;
            default:
                intent.putExtra(OPERATE_TYPE, 3);
        }
        fragment.startActivity(intent);
    }

    /**
     * Always opens in read mode whatever the status; a null report is allowed here.
     */
    public static void startReadReport(Fragment fragment, @Nullable PacsReportBean pacsReportBean, SeriesEntity seriesEntity) {
        Intent intent = new Intent(fragment.getContext(), PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, seriesEntity);
        intent.putExtra(OPERATE_TYPE, 3);
        fragment.startActivity(intent);
    }

    /**
     * Both values may be null; with a null series, switchOperate keeps the modify button hidden.
     */
    public static void startReadReport(Context context, @Nullable PacsReportBean pacsReportBean, @Nullable SeriesEntity seriesEntity) {
        LogUtils.d(TAG, "startOperateReport");
        Intent intent = new Intent(context, PacsReportActivity.class);
        intent.putExtra(PACS_REPORT, pacsReportBean);
        intent.putExtra(PACS_SERIES, seriesEntity);
        intent.putExtra(OPERATE_TYPE, 3);
        context.startActivity(intent);
    }


    /**
     * When a running instance receives a new intent, the screen is rebuilt from it. setIntent is
     * not called, so getIntent still returns the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        switchOperate(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initStatusBar();
        initTitle();
        initBackBtn();

        LogUtils.d(TAG, "onCreate");

        // The button must be looked up before switchOperate runs, because that method sets its
        // visibility.
        mBtRight = findViewById(R.id.right_btn);
        mBtRight.setText(R.string.modify);
        mBtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " onclick edit ");
                // Modify reuses the current series and report with no application form.
                // addToBackStack lets back, or the pop in onEditReportSuccess, return to the read
                // view.
                mWriteReportFragment = WriteReportFragment.newInstance(mSeriesEntity, mPacsReportBean, null);
                mWriteReportFragment.setOnEditReportResultListener(PacsReportActivity.this);
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mWriteReportFragment).addToBackStack(null).commit();
                initTitle(getResources().getString(R.string.modify));
            }
        });

        switchOperate(getIntent());
    }

    private void switchOperate(Intent intent) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A missing extra gives 0, which matches neither branch, so no fragment is shown and the
        // button keeps its layout visibility.
        mOperateType = intent.getIntExtra(OPERATE_TYPE, 0);
        mSeriesEntity = (SeriesEntity) intent.getSerializableExtra(PACS_SERIES);
        // Report and form are read as Parcelables and the series as a Serializable, so the types
        // passed to putExtra must keep matching these getters.
        mPacsReportBean = intent.getParcelableExtra(PACS_REPORT);
        ApplicationFormBean applicationFormBean = intent.getParcelableExtra(PACS_FORM);

        if (mOperateType == 2 || mOperateType == 1) {
            mWriteReportFragment = WriteReportFragment.newInstance(mSeriesEntity, mPacsReportBean, applicationFormBean);
            mWriteReportFragment.setOnEditReportResultListener(this);
            transaction.replace(R.id.fl_content, mWriteReportFragment).commit();
            if (mOperateType == 2) {
                initTitle(getResources().getString(R.string.write_report));
            } else if (mOperateType == 1) {
                initTitle(getResources().getString(R.string.audit_report));
            } else {
                initTitle(getResources().getString(R.string.modify));
            }
            // While writing or auditing, the modify button is hidden so a second editor cannot be
            // pushed.
            mBtRight.setVisibility(View.INVISIBLE);


        } else if (mOperateType == 3) {
            mReadReportFragment = ReadReportFragment.newInstance(mPacsReportBean, mSeriesEntity);
            // The read fragment accepts a null report, as the starters allow.
            transaction.replace(R.id.fl_content, mReadReportFragment).commit();

            if (mSeriesEntity != null) {
                mBtRight.setVisibility(View.VISIBLE);
            } else {
                mBtRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void finish() {
        LogUtils.d(TAG, "finish");
        // A result is returned only if a WriteReportFragment was created by write, audit or modify
        // mode and its getResult is non-null; pure reading always returns RESULT_CANCELED.
        if (mWriteReportFragment != null) {
            Intent result = mWriteReportFragment.getResult();
            if (result != null) {
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED, null);
            }
        } else {
            setResult(RESULT_CANCELED, null);
        }
        super.finish();
    }

    @Override
    public void onEditReportSuccess(int operateType) {

        LogUtils.d(TAG, "onEditReportSuccess");
        // Write and audit successes replace the editor with a WriteReportResultFragment, each with
        // its own message. Any other operate type shows a dialog and pops the back stack,
        // returning from a modify to the read view.
        if (operateType == 2) {
            WriteReportResultFragment writeReportResultFragment = WriteReportResultFragment.newInstance(mPacsReportBean, mSeriesEntity, true, getResources().getString(R.string.report_submit_success), 2);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, writeReportResultFragment).commit();

        } else if (operateType == 1) {
            WriteReportResultFragment writeReportResultFragment1 = WriteReportResultFragment.newInstance(mPacsReportBean, mSeriesEntity, true, getResources().getString(R.string.audit_submit_success), 1);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, writeReportResultFragment1).commit();
        } else {

            showDialog("修改成功");
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onEditReportFailed(String msg, int operateType) {

    }
}
