/*
 * Shows the result of a report submission and lets the user move on to the matching report screen.
 * newInstance packs the report, series, success flag, message and edit type into the arguments;
 * onViewCreated reads them back, sets the success or failure icon and texts, and labels the action
 * button from the edit type. Tapping the action button requests study details for the stored
 * series. showPacsStudyDetails keeps the returned series and its status and requests the report
 * list of its first report series. showStudyReportList keeps the first report and lets
 * switchAction open PacsReportActivity in a mode picked by that status, while the close button
 * finishes the host activity.
 */
package cn.quaderex.feitu.fragment.pacs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.feitu.presenter.implement.CloudPacsStudyDetailsPresenterImpl;
import cn.quaderex.feitu.presenter.view.IPacsStudyDetailsView;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.utils.LogUtils;

import java.util.List;

/**
 * 提交报告的结果Fragment
 */
public class WriteReportResultFragment extends BaseFragment implements IPacsStudyDetailsView {
    private static final String TAG = "WriteReportResultFragment";
    /**
     * Argument keys shared by newInstance and onViewCreated; a key changed on one side only makes
     * the read return null, false or 0.
     */
    private static final String PACS_REPORT = "pacs_report";
    private static final String PACS_SERIES = "pacs_series";
    private static final String PACS_RESULT = "pacs_result";
    private static final String PACS_EDIT_TYPE = "pacs_edit_type";
    private static final String PACS_RESULT_MESSAGE = "pacs_result_message";
    /**
     * Created in onViewCreated with this fragment as its view, so it is null until then; the
     * action button listener is set after it in the same method, so clicks find it in place.
     */
    private CloudPacsStudyDetailsPresenterImpl mCloudPacsStudyDetailsPresenter;

    /**
     * 报告实体类
     */
    private PacsReportBean mPacsReportBean;
    /**
     * 记录序列实体类
     */
    private SeriesEntity mSeriesEntity;
    /**
     * 提交结果
     */
    private boolean mIsSuccessful;
    /**
     * 提交成功或失败对应图标显示View
     */
    private ImageView mIvResult;
    /**
     * 提交成功或失败对应文字显示View
     */
    private TextView mTvResult;
    /**
     * 提交成功或失败后面对应的原因文字显示
     */
    private TextView mTvResultReason;
    /**
     * 提交失败后的点击按钮或者提交成的点击按钮
     */
    private Button mBtAction;
    /**
     * 点击关闭按钮
     */
    private Button mBtClose;
    /**
     * 提交结果返回的文字信息
     */
    private String mMessage;
    /**
     * 审核或者修改报告
     */
    private int mEditType;
    /**
     * 记录状态
     */
    private int mPacsStatus;

    /**
     * The report goes in as a Parcelable and the series as a Serializable, so onViewCreated must
     * read them with the matching getters; edit 2 or 1 picks the action button label and any other
     * value keeps the layout's label.
     */
    public static WriteReportResultFragment newInstance(PacsReportBean reportBean, SeriesEntity seriesEntity,
                                                        boolean isSuccessful, String message, int edit) {
        WriteReportResultFragment writeReportResultFragment = new WriteReportResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PACS_REPORT, reportBean);
        bundle.putSerializable(PACS_SERIES, seriesEntity);
        bundle.putBoolean(PACS_RESULT, isSuccessful);
        bundle.putInt(PACS_EDIT_TYPE, edit);
        bundle.putString(PACS_RESULT_MESSAGE, message);
        writeReportResultFragment.setArguments(bundle);
        return writeReportResultFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_write_report_result, container, false);
        initView(view);
        return view;
    }

    /**
     * Only binds views and the close listener; onViewCreated fills them later, which works because
     * onCreateView runs first.
     */
    private void initView(View view) {
        mIvResult = (ImageView) view.findViewById(R.id.iv_result);
        mTvResult = (TextView) view.findViewById(R.id.tv_result);
        mTvResultReason = (TextView) view.findViewById(R.id.tv_result_reason);
        mBtAction = (Button) view.findViewById(R.id.bt_action);
        mBtClose = (Button) view.findViewById(R.id.bt_close);
        mBtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // getActivity() returns null once the fragment is detached, so a late click does
                // nothing instead of throwing.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle extras = getArguments();
        LogUtils.d(TAG, "arguments ==null:" + (extras == null));
        // With no arguments every field keeps its default: mIsSuccessful false shows the failure
        // state, mMessage null leaves the reason text empty and mEditType 0 keeps the default
        // button label.
        if (extras != null) {
            mPacsReportBean = extras.getParcelable(PACS_REPORT);
            mSeriesEntity = (SeriesEntity) extras.getSerializable(PACS_SERIES);
            mIsSuccessful = extras.getBoolean(PACS_RESULT);
            mMessage = extras.getString(PACS_RESULT_MESSAGE);
            mEditType = extras.getInt(PACS_EDIT_TYPE);
        }

        if (mIsSuccessful) {
            mTvResult.setText(R.string.submit_success);
            mIvResult.setImageResource(R.mipmap.icon_submit_success);
        } else {
            mTvResult.setText(R.string.submit_failed);
            mIvResult.setImageResource(R.mipmap.icon_submit_failed);
        }
        mTvResultReason.setText(mMessage);

        mCloudPacsStudyDetailsPresenter = new CloudPacsStudyDetailsPresenterImpl(this);
        // Example: mEditType 2 with a series gives the audit label and 1 gives the review label; a
        // null series or any other type leaves the button text unchanged.
        if (mEditType == 2 && mSeriesEntity != null) {
            mBtAction.setText(R.string.audit_report);
        } else if (mEditType == 1 && mSeriesEntity != null) {
            mBtAction.setText(R.string.review_report);
        }


        mBtAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "onClick");
                // Without a series there is no study uuid or id to ask for, so the click is
                // ignored.
                if (mSeriesEntity == null) return;
                mCloudPacsStudyDetailsPresenter.getPacsStudyDetails(mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId());
            }
        });
    }

    /**
     * Keeps the fetched series in place of the one from the arguments and records its status for
     * switchAction; a null result stops the chain with nothing opened.
     */
    @Override
    public void showPacsStudyDetails(SeriesEntity resultBean) {
        LogUtils.d(TAG, "resultBean:" + resultBean);
        if (resultBean == null) return;
        mSeriesEntity = resultBean;
        // Stored now because switchAction reads it only later, when showStudyReportList delivers
        // the reports; until then it stays 0, which opens nothing.
        mPacsStatus = resultBean.getStatus();
        LogUtils.d(TAG, "showPacsStudyDetails mPacsStatus:" + mPacsStatus);
        List<SeriesEntity.ReportSeriesBean> reportSeries = resultBean.getReportSeries();
        // Only the first report series is used; a null or empty list, or an empty uuid, means no
        // report request and no screen change.
        if (reportSeries != null && reportSeries.size() > 0) {
            String seriesUuid = reportSeries.get(0).getSeriesUuid();
            if (!TextUtils.isEmpty(seriesUuid)) {
                mCloudPacsStudyDetailsPresenter.getStudyReportList(seriesUuid, resultBean.getHospitalCode());
            }
        }
    }

    @Override
    public void showStudyReportList(List<PacsReportBean> pacsReportBeans) {
        // A null or empty list keeps the previous mPacsReportBean and opens no screen.
        boolean empty = pacsReportBeans == null || pacsReportBeans.size() == 0;

        if (!empty) {
            // Only the first report is kept, and reviewReport passes it on.
            mPacsReportBean = pacsReportBeans.get(0);
            switchAction();
        }
    }

    private void switchAction() {
        LogUtils.d(TAG, "switchAction mPacsStatus:" + mPacsStatus);
        // Status 2 or 3 calls auditReport, 4 or 5 calls reviewReport, and any other value, such as
        // the initial 0, does nothing.
        switch (mPacsStatus) {
            case 2:
            case 3:
                auditReport();
                break;
            case 4:
            case 5:
                reviewReport();
                break;
            default:
                break;
        }
    }

    /**
     * 阅读报告
     */
    private void reviewReport() {
        // Passes the report picked in showStudyReportList together with the refreshed series.
        PacsReportActivity.startReadReport(this, mPacsReportBean, mSeriesEntity);
    }

    /**
     * 操作报告
     */
    private void auditReport() {
        // Only the series is passed; the report and the last argument are null here.
        PacsReportActivity.startOperateReport(this, null, mSeriesEntity, null);
    }

    /**
     * IPacsStudyDetailsView callbacks this screen does not use; their results are dropped.
     */
    @Override
    public void showApplicationForm(ApplicationFormBean applicationFormBean) {

    }

    @Override
    public void showStudyHistory(List<StudyHistoryBean> studyHistory) {

    }

    @Override
    public void showStudyDetails(SeriesEntity details) {

    }

    @Override
    public void showImageSeriesSmallIcon(String smallIcon, String seriesUuId) {

    }
}
