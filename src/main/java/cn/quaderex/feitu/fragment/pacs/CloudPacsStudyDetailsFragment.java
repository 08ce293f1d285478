/*
 * Shows one PACS study: the patient header, a five-step report-status bar, and the report, image
 * and film sections, plus one action button whose action depends on the study status. newInstance
 * stores the study entity in the arguments. onViewCreated registers with EventBus, creates the two
 * presenters and calls initData, which either asks the presenter for fresh details or renders the
 * argument entity directly. The presenters answer through the show* callbacks, and
 * showStudyDetails starts further requests whose results set the status, the report list and the
 * button states. The status is kept in mPacsStatus; mIsWriting, mIsAuditing, mNeedUnLock and
 * mPacsReportBeanResult track an in-progress report, and unlockReport and onBackPressed read them.
 */
package cn.quaderex.feitu.fragment.pacs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quaderex.base.BaseFragment;
import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.ApplicationFormDetailsActivity;
import cn.quaderex.feitu.activity.FilmActivity;
import cn.quaderex.feitu.activity.ReportActivity;
import cn.quaderex.feitu.activity.StudyHistoryActivity;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.feitu.adapter.ImageListViewAdapter;
import cn.quaderex.feitu.adapter.ReportListViewAdapter;
import cn.quaderex.feitu.presenter.contract.IPacsDetailsPresenter;
import cn.quaderex.feitu.presenter.contract.IPacsReportOperatePresenter;
import cn.quaderex.feitu.presenter.implement.CloudPacsStudyDetailsPresenterImpl;
import cn.quaderex.feitu.presenter.implement.PacsReportOperatePresenterImpl;
import cn.quaderex.feitu.presenter.view.IPacsReportOperateView;
import cn.quaderex.feitu.presenter.view.IPacsStudyDetailsView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.ReadReportListDialog;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.LocationImageUpdate;
import cn.quaderex.utils.event.PacsStatusChangedEvent;
import cn.quaderex.view.CommonDialog2;
import cn.quaderex.widget.stepview.HorizontalStepView;
import cn.quaderex.widget.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for two presenters, receiving study data through IPacsStudyDetailsView and
 * unlock results through IPacsReportOperateView, and handles every button click through the single
 * onClick switch.
 */
public class CloudPacsStudyDetailsFragment extends BaseFragment implements IPacsStudyDetailsView, IPacsReportOperateView, View.OnClickListener {

    private static final String TAG = "CloudPacsStudyDetailsFragment";
    /**
     * The study being shown. showStudyDetails replaces it, while showPacsStudyDetails and
     * onPacsStatusChanged only change its status in place.
     */
    private SeriesEntity mSeriesEntity;
    private TextView mTvPatName;
    private TextView mTvHospital;
    private TextView mTvModality;
    private TextView mTvPatAgeAndGender;
    private TextView mTvPatNum;
    private TextView mTvStudyNum;
    private TextView mMTvStudyTime;

    private ImageView mIvLock;
    private HorizontalStepView mViewPaceStatus;
    private Button mBtApplicationForm;
    private Button mBtStudyHistory;
    private View mBtUnlockReport;

    private IPacsDetailsPresenter mPatientInfoPresenter;
    private IPacsReportOperatePresenter mOperatePresenter;

    private TextView mTvReportSize;
    private ListView mLvReport;
    private ListView mLvImageList;

    /**
     * The three lists are final because the adapters are built over these exact instances, so they
     * are cleared and refilled and never reassigned. mFilmList has no adapter and is only counted.
     */
    private final List<SeriesEntity.ImageSeriesBean> mImageList = new ArrayList<>();
    private final List<SeriesEntity.ReportSeriesBean> mReportList = new ArrayList<>();
    private final List<SeriesEntity.FilmSeriesBean> mFilmList = new ArrayList<>();
    private ImageListViewAdapter mImageListViewAdapter;
    private ReportListViewAdapter mReportListViewAdapter;

    private View mImageTitle;
    private View mReportListParent;
    private View mReportTitle;
    private View mTvFilmTitle;
    private TextView mTvFilmSize;
    private TextView mTvFilmDesc;
    private TextView mTvImageSize;
    private View mImageListParent;
    private View mFilmLayout;

    private static final String PACS_SERIES = "pacs_series";
    /**
     * Step labels for the status bar; the list index equals the status code the bar is moved to.
     */
    private List<StepBean> mStepsBeanList = new ArrayList<>();
    /**
     * Maps an image series icon key to its thumbnail URL. The image adapter holds this same map,
     * so a new entry only needs notifyDataSetChanged.
     */
    private Map<String, String> mIconMap = new HashMap<>();
    private View mViewWriteReport;
    private TextView mTvBtName;
    private ImageView mIvBtIcon;
    private ApplicationFormBean mApplicationFormBean;
    private ArrayList<StudyHistoryBean> mStudyHistoryBeans;
    /**
     * Study status copied from mSeriesEntity by setShowData and capped at 5. It selects the step,
     * the button label and the action that switchAction runs.
     */
    private int mPacsStatus;
    private static final int WRITE_REPORT = 0X01;
    private static final int AUDIT_REPORT = 0X02;
    private static final int EDIT_REPORT = 0X03;
    private List<PacsReportBean> mPacsReportBeans;
    private int mCurrentOperate;
    /**
     * One request code serves both writing and auditing, so onActivityResult treats both results
     * the same way.
     */
    private static final int WRITE_REPORT_REQUEST_CODE = 0x01;
    /**
     * Report returned by PacsReportActivity. It is passed back in on the next launch and used by
     * unlockReport while writing. It is cleared when the status becomes 2 or 4, after a successful
     * unlock, and in onDestroy.
     */
    private PacsReportBean mPacsReportBeanResult;
    /**
     * Set when a status event reports 1. Together with mIsAuditing it decides whether
     * onBackPressed asks before leaving.
     */
    private boolean mIsWriting = false;
    private CommonDialog2 mDialog;
    private LocationImageUpdate mLocationImageUpdate;
    private boolean mIsAuditing = false;
    /**
     * True only when the signed-in user is the reporting doctor (status 1) or the auditing doctor
     * (status 3) of the first fetched report. setShowData resets it and showStudyReportList sets
     * it again.
     */
    private boolean mNeedUnLock = false;
    private ReadReportListDialog mReadReportListDialog;
    /**
     * Set when the user confirms leaving, so a late unlock success does not show a toast for a
     * finished screen.
     */
    private boolean mIsExit;

    /**
     * The entity goes into the arguments under PACS_SERIES, so initData can read it back whenever
     * the view is created.
     */
    public static CloudPacsStudyDetailsFragment newInstance(SeriesEntity seriesEntity) {
        CloudPacsStudyDetailsFragment patientInfoFragment = new CloudPacsStudyDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PACS_SERIES, seriesEntity);
        patientInfoFragment.setArguments(bundle);
        return patientInfoFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reset on each view creation, because a previous confirmed exit may have left it true.
        mIsExit = false;
        View view = inflater.inflate(R.layout.fragment_pacs_study_detail, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBtUnlockReport = view.findViewById(R.id.view_unlock_report);
        mBtUnlockReport.setOnClickListener(this);
        mIvLock = view.findViewById(R.id.iv_icon_lock);
        mViewPaceStatus = view.findViewById(R.id.hsv_pacs_status);
        // Five steps in status order: index 0 is 未报告 and index 4 is 已审核, matching the status
        // codes.
        StepBean stepBean = new StepBean("未报告", 1);
        StepBean stepBean1 = new StepBean("报告中", 1);
        StepBean stepBean2 = new StepBean("已报告", 1);
        StepBean stepBean3 = new StepBean("审核中", 1);
        StepBean stepBean4 = new StepBean("已审核", 1);
        mStepsBeanList.clear();
        mStepsBeanList.add(stepBean);
        mStepsBeanList.add(stepBean1);
        mStepsBeanList.add(stepBean2);
        mStepsBeanList.add(stepBean3);
        mStepsBeanList.add(stepBean4);
        // 1 步骤条
        mViewPaceStatus.setStepViewTexts(mStepsBeanList);
        mTvPatName = (TextView) view.findViewById(R.id.tv_patient_name);
        mTvPatAgeAndGender = (TextView) view.findViewById(R.id.tv_patient_age_and_gender);
        mTvModality = (TextView) view.findViewById(R.id.tv_modality);
        mTvHospital = (TextView) view.findViewById(R.id.tv_hospital);
        mTvPatNum = (TextView) view.findViewById(R.id.tv_patient_no);
        mTvStudyNum = (TextView) view.findViewById(R.id.tv_study_num);
        mMTvStudyTime = (TextView) view.findViewById(R.id.tv_study_time);
        mBtApplicationForm = (Button) view.findViewById(R.id.bt_application_form);
        mBtStudyHistory = (Button) view.findViewById(R.id.bt_study_history);
        mBtApplicationForm.setOnClickListener(this);
        mBtStudyHistory.setOnClickListener(this);
        // 2 报告部分
        mLvReport = (ListView) view.findViewById(R.id.report_lv);
        mReportTitle = view.findViewById(R.id.report_title);
        mTvReportSize = (TextView) view.findViewById(R.id.report_size);
        mReportListParent = view.findViewById(R.id.report_lv_layout);

        // 3 胶片部分
        mTvFilmTitle = view.findViewById(R.id.film_title);
        mTvFilmSize = (TextView) view.findViewById(R.id.file_size);
        mTvFilmDesc = (TextView) view.findViewById(R.id.film_tv);
        mFilmLayout = view.findViewById(R.id.film_layout);
        mFilmLayout.setOnClickListener(this);

        // 4 图片部分
        mImageTitle = view.findViewById(R.id.image_title);
        mTvImageSize = (TextView) view.findViewById(R.id.image_size);
        mLvImageList = (ListView) view.findViewById(R.id.image_lv);
        mImageListParent = view.findViewById(R.id.image_layout);
        // 5. 写报告按钮
        mViewWriteReport = view.findViewById(R.id.rl_write_report);
        // Stays disabled until setShowData matches a status from 0 to 5 or showApplicationForm
        // runs.
        mViewWriteReport.setEnabled(false);
        mViewWriteReport.setOnClickListener(this);
        mTvBtName = (TextView) view.findViewById(R.id.tv_bt_name);
        mIvBtIcon = (ImageView) view.findViewById(R.id.iv_bt_icon);
        // 初始化适配器
        mImageListViewAdapter = new ImageListViewAdapter(getContext(), mImageList, mIconMap, getActivity(), false);
        mReportListViewAdapter = new ReportListViewAdapter(getContext(), mReportList);
        mLvReport.setAdapter(mReportListViewAdapter);
        mLvImageList.setAdapter(mImageListViewAdapter);
        mLvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against a position outside the current report list.
                if (mReportList.size() > i) {
                    SeriesEntity.ReportSeriesBean reportSeriesBean = mReportList.get(i);
                    // Maps the report source to a display title. Any other source, or an empty
                    // one, passes a null title to ReportActivity.
                    String reportSource = reportSeriesBean.getReportSource();
                    String reportName = null;
                    if (!TextUtils.isEmpty(reportSource)) {
                        if ("FtReport".equals(reportSource)) {
                            reportName = "云PACS报告";
                        } else if ("QuadeRex".equals(reportSource)) {
                            reportName = "院内报告";
                        }
                    }
                    ReportActivity.startMySelf(CloudPacsStudyDetailsFragment.this, mSeriesEntity, reportSeriesBean, reportName);
                }
            }
        });
        mLvImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition can return null, and then no activity is started. The intent
                // carries the study and series identifiers plus the last localizer update, which
                // is null if no LocationImageUpdate event has arrived yet.
                SeriesEntity.ImageSeriesBean imageSeriesBean = (SeriesEntity.ImageSeriesBean) adapterView.getItemAtPosition(i);
                if (imageSeriesBean != null) {
                    Intent intent = new Intent(getContext(), ImageActivity.class);
                    intent.putExtra("extra_study_id", mSeriesEntity.getStudyId());
                    intent.putExtra("extra_study_uuid", mSeriesEntity.getStudyUuid());
                    intent.putExtra("extra_series_id", imageSeriesBean.getSeriesId());
                    intent.putExtra("extra_series_uuid", imageSeriesBean.getSeriesUuid());
                    intent.putExtra("extra_hosptial_id", mSeriesEntity.getHospitalCode());
                    intent.putExtra("extra_study_entity", mSeriesEntity);
                    intent.putExtra("location_data", mLocationImageUpdate);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * If the fragment has arguments, initData overwrites this value with the argument entity.
     */
    public void setData(SeriesEntity seriesEntity) {
        mSeriesEntity = seriesEntity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked first, because onViewCreated can run again for the same instance when its view
        // is rebuilt, and registering twice with EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both presenters must exist before initData, which may call them right away.
        mPatientInfoPresenter = new CloudPacsStudyDetailsPresenterImpl(this);
        mOperatePresenter = new PacsReportOperatePresenterImpl(this);
        initData();
    }

    private void initData() {
        // Without arguments nothing is loaded, and the screen keeps its empty layout.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSeriesEntity = (SeriesEntity) arguments.getSerializable(PACS_SERIES);
            setShowData();
            // When BASE_URL_STATE is 0 the details come from the presenter; in any other state the
            // serialized entity is rendered as is. setShowData has already filled the header in
            // both cases.
            if (Configs.BASE_URL_STATE == 0) {
                mPatientInfoPresenter.getStudyDetails(mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId());
            } else {
                showStudyDetails(mSeriesEntity);
            }
        }
    }

    private void setShowData() {
        // Statuses above 5 are capped, so 7 becomes 5 and behaves like 4 (view report). Negative
        // values are not changed, match no branch below, and leave the buttons as they were.
        mPacsStatus = mSeriesEntity.getStatus();
        if (mPacsStatus > 5) {
            mPacsStatus = 5;
        }
        // STATUS 0->未报告 1->报告中 2->已报告 3->审核中 4->已审核
        mViewPaceStatus.setCurrrentStep(mPacsStatus);
        mTvPatName.setText(mSeriesEntity.getPatName());
        // Cleared before every redraw. showStudyReportList decides it again once the report list
        // for the current status arrives.
        mNeedUnLock = false;
        // Statuses 0 and 1 write, 2 and 3 audit, 4 and 5 review. Only 1 and 3, where a report is
        // locked by someone working on it, show the lock icon and enable the unlock view.
        if (mPacsStatus == 0) {// 写报告
            mViewWriteReport.setBackgroundColor(getResources().getColor(R.color.text_used_color));
            mViewWriteReport.setEnabled(true);
            mTvBtName.setText(R.string.write_report);
            mIvBtIcon.setImageResource(R.mipmap.icon_write_report);
            mBtUnlockReport.setEnabled(false);
            mIvLock.setImageResource(R.mipmap.icon_unlock_report);
        } else if (mPacsStatus == 2) {
            mViewWriteReport.setEnabled(true);
            mViewWriteReport.setBackgroundColor(getResources().getColor(R.color.text_used_color));
            mTvBtName.setText(R.string.audit_report);
            mIvBtIcon.setImageResource(R.mipmap.icon_audit_report);
            mBtUnlockReport.setEnabled(false);
            mIvLock.setImageResource(R.mipmap.icon_unlock_report);
        } else if (mPacsStatus == 4 || mPacsStatus == 5) {// 查看报告
            mViewWriteReport.setEnabled(true);
            mViewWriteReport.setBackgroundColor(getResources().getColor(R.color.text_used_color));
            mTvBtName.setText(R.string.review_report);
            mIvBtIcon.setImageResource(R.mipmap.icon_read_report);
            mViewWriteReport.setEnabled(true);
            mBtUnlockReport.setEnabled(false);
            mIvLock.setImageResource(R.mipmap.icon_unlock_report);
        } else if (mPacsStatus == 1) {// 报告中
            mViewWriteReport.setEnabled(true);
            mViewWriteReport.setBackgroundColor(getResources().getColor(R.color.text_used_color));
            mTvBtName.setText(R.string.write_report);
            mIvBtIcon.setImageResource(R.mipmap.icon_read_report);
            mIvLock.setImageResource(R.mipmap.icon_lock_report);
            mBtUnlockReport.setEnabled(true);
        } else if (mPacsStatus == 3) {// 审核中
            mViewWriteReport.setEnabled(true);
            mViewWriteReport.setBackgroundColor(getResources().getColor(R.color.text_used_color));
            mTvBtName.setText(R.string.audit_report);
            mIvBtIcon.setImageResource(R.mipmap.icon_read_report);
            mIvLock.setImageResource(R.mipmap.icon_lock_report);
            mBtUnlockReport.setEnabled(true);
        }
        String patAge = mSeriesEntity.getPatAge();
        // Shows gender then age, for example "F/42". A null part is concatenated as the text
        // "null".
        String gender = mSeriesEntity.getPatGender() + "/" + patAge;
        mTvPatAgeAndGender.setText(gender);
        mTvModality.setText(mSeriesEntity.getModality());
        mTvHospital.setText(mSeriesEntity.getHospitalName());
        mTvPatNum.setText(mSeriesEntity.getPatNo());
        mTvStudyNum.setText(mSeriesEntity.getStudyNo());
        mMTvStudyTime.setText(mSeriesEntity.getStudyTime());
    }

    @Override
    public void showPacsStudyDetails(SeriesEntity pacsStudyDetails) {
        // 更新检查状态
        if (pacsStudyDetails == null) {
            return;
        }
        int status = pacsStudyDetails.getStatus();
        mSeriesEntity.setStatus(status);
        setShowData();
        List<SeriesEntity.ReportSeriesBean> reportSeries = pacsStudyDetails.getReportSeries();
        if (reportSeries != null && reportSeries.size() > 0) {
            // The report list is fetched for the first report series only, and only when it has a
            // series UUID.
            SeriesEntity.ReportSeriesBean reportSeriesBean = reportSeries.get(0);
            String seriesUuid = reportSeriesBean.getSeriesUuid();
            if (!TextUtils.isEmpty(seriesUuid))
                mPatientInfoPresenter.getStudyReportList(seriesUuid, pacsStudyDetails.getHospitalCode());
        }
    }

    @Override
    public void showStudyDetails(SeriesEntity seriesEntity) {
        // Replaces the current entity, so later requests and clicks use this version.
        if (seriesEntity == null) return;
        mSeriesEntity = seriesEntity;
        mReportList.clear();
        List<SeriesEntity.ReportSeriesBean> reportSeries = mSeriesEntity.getReportSeries();
        if (reportSeries != null) {
            mReportList.addAll(reportSeries);
        }
        int size = mReportList.size();
        if (size > 0) {
            mReportListParent.setVisibility(View.VISIBLE);
            mReportTitle.setVisibility(View.VISIBLE);
            mTvReportSize.setText("共" + size + "份");
        } else {
            mReportListParent.setVisibility(View.GONE);
            mReportTitle.setVisibility(View.GONE);
        }
        mReportListViewAdapter.notifyDataSetChanged();
        // 图片信息
        int totalImageCount = 0;
        // Each image series asks for its thumbnail asynchronously and adds its image count to the
        // total. For counts "20", "" and "35" the total is 20 + 0 + 35 = 55, shown as "3序列  共55张".
        for (SeriesEntity.ImageSeriesBean imageSeriesBean : mSeriesEntity.getImageSeries()) {
            mPatientInfoPresenter.getSmallIcon(imageSeriesBean.getIconKey(), mSeriesEntity.getHospitalCode(), mSeriesEntity.getStudyUuid(), imageSeriesBean.getSeriesUuid());
            totalImageCount += formateImageCount(imageSeriesBean.getImageCount());
        }
        mImageList.clear();
        mImageList.addAll(mSeriesEntity.getImageSeries());
        if (mImageList.size() > 0) {
            mImageTitle.setVisibility(View.VISIBLE);
            mTvImageSize.setVisibility(View.VISIBLE);
            mTvImageSize.setText(mImageList.size() + "序列" + "  共" + totalImageCount + "张");
            mImageListParent.setVisibility(View.VISIBLE);
        } else {
            mImageTitle.setVisibility(View.GONE);
            mTvImageSize.setVisibility(View.GONE);
            mImageListParent.setVisibility(View.GONE);
        }
        mImageListViewAdapter.notifyDataSetChanged();
        // Films have no list view; only the count is shown, in both the title and the description.
        mFilmList.clear();
        if (mSeriesEntity.getFilmSeries() != null) {
            mFilmList.addAll(mSeriesEntity.getFilmSeries());
        }
        mFilmLayout.setVisibility(mFilmList.size() > 0 ? View.VISIBLE : View.GONE);
        mTvFilmTitle.setVisibility(mFilmList.size() > 0 ? View.VISIBLE : View.GONE);
        mTvFilmSize.setText("共" + mFilmList.size() + "张");
        mTvFilmDesc.setText("共" + mFilmList.size() + "张");
        // Follow-up requests: the status and report list, the application form, the EMPI (only
        // when an ID card number exists) and the localizer info.
        mPatientInfoPresenter.getPacsStudyDetails(mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId());
        mPatientInfoPresenter.getApplicationFormInfo(mSeriesEntity.getStudyId(), mSeriesEntity.getStudyUuid(), mSeriesEntity.getHospitalCode());
        String idCard = mSeriesEntity.getIdCard();
        if (!TextUtils.isEmpty(idCard))
            mPatientInfoPresenter.getEmpi(idCard);
        mPatientInfoPresenter.getLocalizerInfo(seriesEntity);
    }

    /**
     * An empty string counts as 0. Other non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int formateImageCount(String instanceCountStr) {
        if (instanceCountStr.equalsIgnoreCase("")) return 0;
        return Integer.parseInt(instanceCountStr);
    }

    @Override
    public void showImageSeriesSmallIcon(String iconKey, String iconUrl) {
        // A repeated key overwrites the earlier URL before the list redraws.
        LogUtils.d(TAG, "iconUrl" + iconUrl);
        mIconMap.put(iconKey, iconUrl);
        mImageListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void showApplicationForm(ApplicationFormBean applicationFormBean) {
        LogUtils.d(TAG, "applicationFormBean:" + applicationFormBean);
        // The action button is enabled whether or not a form exists. A null form only disables the
        // form button and keeps any earlier mApplicationFormBean.
        mViewWriteReport.setEnabled(true);
        if (applicationFormBean != null) {
            mApplicationFormBean = applicationFormBean;
            mBtApplicationForm.setEnabled(true);
        } else {
            mBtApplicationForm.setEnabled(false);
        }
    }

    @Override
    public void showStudyHistory(List<StudyHistoryBean> studyHistoryBeans) {
        if (studyHistoryBeans != null && studyHistoryBeans.size() > 0) {
            // Copied into an ArrayList, the type StudyHistoryActivity.startSelf takes. An empty or
            // null result disables the button and keeps the earlier list.
            mStudyHistoryBeans = new ArrayList<>(studyHistoryBeans);
            mBtStudyHistory.setEnabled(true);
        } else {
            mBtStudyHistory.setEnabled(false);
        }
    }

    @Override
    public void showStudyReportList(List<PacsReportBean> pacsReportBeans) {
        // Only the first report decides unlock rights, and only if it has an instance UUID. For
        // example, with status 1, rptDoctor "u7" and user "u7", mNeedUnLock becomes true. The list
        // is stored even when it is null or empty, because readReport passes it on.
        boolean isEmpty = pacsReportBeans == null || pacsReportBeans.size() == 0;
        if (!isEmpty) {
            PacsReportBean pacsReportBean = pacsReportBeans.get(0);
            if (!TextUtils.isEmpty(pacsReportBean.getInstanceUuid())) {
                if (mPacsStatus == 1) {// 报告中
                    String rptDoctor = pacsReportBean.getRptDoctor();
                    if (!TextUtils.isEmpty(rptDoctor)) {
                        String userId = UserShared.getUserInfo(getContext()).getUserId();
                        if (rptDoctor.equals(userId))
                            mNeedUnLock = true;
                    }
                } else if (mPacsStatus == 3) {
                    String adtDoctor = pacsReportBean.getAdtDoctor();
                    if (!TextUtils.isEmpty(adtDoctor)) {
                        String userId = UserShared.getUserInfo(getContext()).getUserId();
                        if (adtDoctor.equals(userId))
                            mNeedUnLock = true;
                    }
                }
            }
        }
        this.mPacsReportBeans = pacsReportBeans;
    }

    @Override
    public void canOperateReport(PacsReportBean pacsReportBean) {

    }

    @Override
    public void onClick(View view) {
        // Each clickable view from initView goes to its own action. The write/audit/review button
        // goes through switchAction, which reads the current status.
        switch (view.getId()) {
            case R.id.bt_application_form:
                ApplicationFormDetailsActivity.startSelf(this, mApplicationFormBean);
                break;
            case R.id.bt_study_history:
                StudyHistoryActivity.startSelf(this, mStudyHistoryBeans);
                break;
            case R.id.film_layout:
                FilmActivity.startMySelf(CloudPacsStudyDetailsFragment.this, mSeriesEntity);
                break;
            case R.id.rl_write_report:
                switchAction();
                break;
            case R.id.view_unlock_report:
                unlockReport();
                break;
        }

    }

    /**
     * Refused unless the current user owns the lock. The report sent is the returned result while
     * writing, otherwise the first fetched report. The presenter receives the status, the report's
     * series UUID, the study id, the report's instance UUID and the hospital code, in that order.
     */
    private void unlockReport() {
        if (!mNeedUnLock) {
            showDialog("非医生本人不能进行操作!");
            return;
        }
        LogUtils.d(TAG, "unlockReport");
        PacsReportBean pacsReportBean = null;
        // Only the writing flag selects the returned result. While auditing, the first fetched
        // report is used.
        if (mIsWriting && mPacsReportBeanResult != null) {
            LogUtils.d(TAG, "unlockReport mIsWriting " + mPacsReportBeanResult);
            pacsReportBean = mPacsReportBeanResult;
        } else if (mPacsReportBeans != null && mPacsReportBeans.size() > 0) {
            pacsReportBean = mPacsReportBeans.get(0);
        }
        if (pacsReportBean != null) {
            LogUtils.d(TAG, "can unlockReport");
            String seriesId = pacsReportBean.getSeriesUuid();
            String instanceId = mSeriesEntity.getStudyId();
            String seriesUid = pacsReportBean.getInstanceUuid();
            mOperatePresenter.unlockReport(mPacsStatus, seriesId, instanceId, seriesUid, mSeriesEntity.getHospitalCode());
        }
    }

    /**
     * Pairs the button label set in setShowData with its action. A status outside 0 to 5 does
     * nothing.
     */
    private void switchAction() {
        // STATUS 0->未报告 1->报告中 2->已报告 3->审核中 4->已审核
        LogUtils.d(TAG, "mPacsStatus:" + mPacsStatus);
        switch (mPacsStatus) {
            case 0:
                writeReport();
                break;
            case 1:
                writeReport();
                break;
            case 2:
                auditReport();
                break;
            case 3:
                auditReport();
                break;
            case 4:
                readReport();
                break;
            case 5:
                readReport();
                break;
        }
    }

    /**
     * The dialog is created once and reused, and it gets the latest report list and entity each
     * time it opens.
     */
    private void readReport() {
        if (mReadReportListDialog == null) {
            mReadReportListDialog = new ReadReportListDialog(getContext());
        }
        mReadReportListDialog.setReportList(mPacsReportBeans, mSeriesEntity);
        mReadReportListDialog.show();
    }

    /**
     * Same launch as writeReport. Either way the result returns to onActivityResult with
     * WRITE_REPORT_REQUEST_CODE.
     */
    private void auditReport() {
        PacsReportActivity.startOperateReportForResult(this, mPacsReportBeanResult, mSeriesEntity, mApplicationFormBean, WRITE_REPORT_REQUEST_CODE);
    }

    private void writeReport() {
        PacsReportActivity.startOperateReportForResult(this, mPacsReportBeanResult, mSeriesEntity, mApplicationFormBean, WRITE_REPORT_REQUEST_CODE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationImageUpdate locationImageUpdate) {
        LogUtils.d(TAG, "LocationImageUpdate");
        mLocationImageUpdate = locationImageUpdate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPacsStatusChanged(PacsStatusChangedEvent pacsStatusChangedEvent) {
        LogUtils.d(TAG, "onPacsStatusChanged" + pacsStatusChangedEvent.toString());
        String studyId = pacsStatusChangedEvent.getStudyId();
        int newStatus = pacsStatusChangedEvent.getNewStatus();
        if (mSeriesEntity.getStudyId().equals(studyId)) {
            mSeriesEntity.setStatus(newStatus);
            setShowData();
        }
        mPatientInfoPresenter.getPacsStudyDetails(mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId());
        // 2->已报告 4->已审核 1->报告中 3->审核中
        if (newStatus == 2 || newStatus == 4) {
            mPacsReportBeanResult = null;
            mIsWriting = false;
            mIsAuditing = false;
        } else if (newStatus == 1) {
            mIsWriting = true;
        } else if (newStatus == 3) {
            mIsAuditing = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPacsReportBeanResult = null;
    }

    @Override
    public void unlockReportSuccess(boolean res) {
        if (res && !mIsExit) {
            Toast.makeText(getContext(), "解锁成功", Toast.LENGTH_SHORT).show();
            mIsWriting = false;
            mIsAuditing = false;
            mPacsReportBeanResult = null;
        }
    }

    @Override
    public void error(String err) {
        super.error(err);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WRITE_REPORT_REQUEST_CODE) {
            if (data != null) {
                mPacsReportBeanResult = data.getParcelableExtra("result");
            }
        }
    }

    /**
     * Not a Fragment callback, so it runs only when called explicitly. With no write or audit in
     * progress it finishes the activity at once.
     */
    public void onBackPressed() {
        if (!mIsWriting && !mIsAuditing) {
            getActivity().finish();
        } else {
            if (mDialog == null) {
                // The dialog is built once and reused, and it is not shown again while already
                // visible.
                mDialog = new CommonDialog2(getContext(), "退出检查详情", "离开当前页面，则放弃报告修改", "确定", "取消");
                mDialog.setCommonDialogListener(new OnCommonDialogListener() {
                    @Override
                    public void selectSure() {
                        // mIsExit is set before the unlock request so its success callback stays
                        // quiet. The unlock is requested, then the dialog is dismissed and the
                        // activity finished.
                        mIsExit = true;
                        unlockReport();
                        mDialog.dismiss();
                        getActivity().finish();
                    }

                    @Override
                    public void selectCancel() {
                        mDialog.dismiss();
                    }
                });
            }
            if (!mDialog.isShowing())
                mDialog.show();
        }
    }
}
