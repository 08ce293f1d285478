/*
 * Shows one imaging study's patient header and its image, report and film series, and sends taps
 * on them to viewer screens. onCreate reads a SeriesEntity and three flags from the launching
 * Intent and builds the views and adapters. It then either asks the presenter for the series (when
 * Configs.BASE_URL_STATE is 0) or renders the entity it was given, and initData fills the header.
 * The presenter answers through the IPatientInfoView callbacks, which store results in fields that
 * the click handlers read later. EventBus events update the per-position AI progress flags and the
 * localizer data handed to the next image viewer. onDestroy resets static state shared with other
 * screens.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.adapter.ImageListViewAdapter;
import cn.quaderex.feitu.adapter.ReportListViewAdapter;
import cn.quaderex.feitu.presenter.contract.IPatientInfoPresenter;
import cn.quaderex.feitu.presenter.implement.PatientInfoPresenter;
import cn.quaderex.feitu.presenter.view.IPatientInfoView;
import cn.quaderex.feitu.view.QrCodeDialog;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.image.download.DownloadManager;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.qrcode.encoding.QrCodeUtils;
import cn.quaderex.utils.AIResultUtils;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.ToastUtils;
import cn.quaderex.utils.event.AIEvent;
import cn.quaderex.utils.event.LocationImageUpdate;
import cn.quaderex.view.MeasureListView;
import cn.quaderex.wxapi.SharePopwin;
import cn.quaderex.wxapi.WechatShareUtils;
import cn.dravelin.gusture.utils.DrawCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientInfoActivity extends BaseActivity implements IPatientInfoView, AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final String TAG = "PatientInfoActivity";

    /**
     * Keys for the boolean Intent extras read in onCreate; when absent they default to false, true
     * and true in that order.
     */
    public static final String IS_SHOW_AI = "isShowAi";
    public static final String CAN_ATTENTION = "canAttention";
    public static final String SHOW_FORM = "show_form";


    /**
     * Created in onCreate after the views exist; every server result comes back through this
     * activity's IPatientInfoView methods.
     */
    private IPatientInfoPresenter presenter;

    private TextView checkHospital;
    private TextView patientNo;
    private TextView checkNo;
    private TextView checkTime;
    private TextView checkType;
    private ImageView qrcodeImageView;

    private Button mBtApplcationForm;
    private Button mBtStudyHistory;

    private TextView filmTv;
    private TextView patinentNameTv;
    private TextView ageAndSexTv;
    private LinearLayout filmLayout;

    private View mFormParent;

    private ImageView attentionBtn;

    private MeasureListView reportLv;
    private ReportListViewAdapter reportListViewAdapter;

    private MeasureListView imageLv;
    private ImageListViewAdapter imageListViewAdapter;

    /**
     * Keyed by image list position. A missing key means that position has not been opened from
     * this screen yet; onItemClick and onEvent(AIEvent) are the only writers.
     */
    private Map<Integer, Boolean> mShowAIProgress = new HashMap<>();

    private Bitmap qrcodeBmp;

    /**
     * Backing lists for the image and report adapters and the film entry; showSeriesInfo only
     * appends to them with addAll and nothing here clears them.
     */
    private final List<SeriesEntity.ImageSeriesBean> imageList = new ArrayList<>();
    private final List<SeriesEntity.ReportSeriesBean> reportList = new ArrayList<>();
    private final List<SeriesEntity.FilmSeriesBean> filmList = new ArrayList<>();

    private String id;
    private String hospitalId;
    private String studyId;
    private String seriesId;
    private String studyUuid;
    /**
     * Starts as the Intent's entity and is replaced by the presenter's entity in showSeriesInfo;
     * onItemClick strips its series lists before opening the image viewer.
     */
    private SeriesEntity listStudy;
    /**
     * Latest LocationImageUpdate received over EventBus; stays null until one arrives and is
     * passed as is to ImageActivity.
     */
    private LocationImageUpdate mLocationImageUpdate;

    private boolean mIsShowAi = false;
    private boolean mCanAttention = true;
    private boolean mShowForm = true;
    private ApplicationFormBean mApplicationFormBean;
    private ArrayList<StudyHistoryBean> mStudyHistoryBeans;

    private Context mContext;
    private WechatShareUtils mwechatShareUtils;

    private Map<String, ArrayList<ImageListResponse.ImageListEntity>> mImageUrlListMap;

    /**
     * Non-null only while the share popup is open; each option in itemclick dismisses it and sets
     * it back to null.
     */
    private SharePopwin sharePopwin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        initStatusBar();
        initBackBtn();
        // Must be set before initView, because the adapters are constructed there with mContext.
        mContext = this;
        initTitle();
        initView();
        // Resets the shared static draw key before this screen opens any viewer.
        DrawCache.currentImageRawKey = "";
        // The launching Intent must carry this extra; nothing checks it, so a missing entity
        // throws NullPointerException a few lines below at getStudyId.
        listStudy = (SeriesEntity) getIntent().getSerializableExtra("extra_study_entity");
        mIsShowAi = getIntent().getBooleanExtra(IS_SHOW_AI, false);
        mCanAttention = getIntent().getBooleanExtra(CAN_ATTENTION, true);
        mShowForm = getIntent().getBooleanExtra(SHOW_FORM, true);
        // initView built the adapter while mIsShowAi was still false, so the real flag is pushed
        // in here.
        imageListViewAdapter.setShowAi(mIsShowAi);
        studyId = listStudy.getStudyId();
        studyUuid = listStudy.getStudyUuid();
        hospitalId = listStudy.getHospitalCode();
        id = listStudy.getPatNo();
        if (!mCanAttention) {
            attentionBtn.setVisibility(View.GONE);
        }
        if (mShowForm) {
            mFormParent.setVisibility(View.VISIBLE);
        } else {
            mFormParent.setVisibility(View.GONE);
        }
        // Created before both branches below and before initData, which call presenter methods
        // directly; moving this lower would dereference a null presenter.
        presenter = new PatientInfoPresenter(this);
        // State 0 fetches the series from the server; any other value renders the entity from the
        // Intent immediately, and initData then also hides the attention, share and QR entries.
        if (Configs.BASE_URL_STATE == 0) {
            presenter.getSeriesInfo(studyUuid, studyId);
        } else {
            showSeriesInfo(listStudy);
        }
        initData();
        // Registered last and unregistered in onDestroy; the two @Subscribe methods receive events
        // only while registered.
        EventBus.getDefault().register(this);
    }


    /**
     * Static, so entries (series id to icon path) outlive this activity and are shared with every
     * instance; the image adapter reads it by reference.
     */
    public static HashMap<String, String> iconMap = new HashMap<>();

    @Override
    public void initBackBtn() {
        // Back goes through onBackPressed so pending download tasks are cleared before the screen
        // closes.
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button reportHistoryBtn = (Button) findViewById(R.id.right_btn);
        reportHistoryBtn.setVisibility(View.VISIBLE);
        reportHistoryBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.patient_report_history), null);
        reportHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Attention and share taps are routed to this activity's onClick switch.
        attentionBtn = (ImageView) findViewById(R.id.attention_btn);
        attentionBtn.setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }


    /**
     * Fills the header from whichever entity listStudy holds when it runs, then requests the
     * application form.
     */
    private void initData() {
        checkHospital.setText("检查医院：  " + listStudy.getHospitalName());
        patientNo.setText("病人编号：  " + listStudy.getPatNo());
        checkNo.setText("检查编号：  " + listStudy.getStudyNo());
        // A null or empty modality hides the field; otherwise the raw modality text is shown with
        // no label.
        if (listStudy.getModality() == null) {
            checkType.setVisibility(View.INVISIBLE);
        } else if (listStudy.getModality().length() == 0) {
            checkType.setVisibility(View.INVISIBLE);
        } else {
            checkType.setText(listStudy.getModality());
        }
        checkTime.setText("检查时间：  " + listStudy.getStudyTime());
        // getPatAge must not be null. For gender "男" and age "45" the text is "男 / 45"; an empty
        // age shows the gender alone.
        if (listStudy.getPatAge().length() > 0) {
            ageAndSexTv.setText(listStudy.getPatGender() + " / " + listStudy.getPatAge());
        } else {
            ageAndSexTv.setText(listStudy.getPatGender());
        }
        patinentNameTv.setText(listStudy.getPatName());

        qrcodeImageView.setImageResource(R.drawable.default_qrcode);


        LogUtils.d(TAG, "listStudy initData" + listStudy.toString());
        // 0 means not followed; any other value shows the followed icon, matching the test in
        // changeAttention.
        if (listStudy.getFavor() == 0) {
            attentionBtn.setImageResource(R.mipmap.icon_atteion_btn);
        } else {
            attentionBtn.setImageResource(R.mipmap.icon_atteion_success);
        }


        if (Configs.BASE_URL_STATE != 0) {
            // 隐藏关注、分享和二维码入口
            attentionBtn.setVisibility(View.GONE);
            findViewById(R.id.share_btn).setVisibility(View.GONE);
            // Removing the listener means getQrcodeBmp cannot be reached from the QR image in this
            // mode.
            qrcodeImageView.setOnClickListener(null);
        }

        // Uses the ids copied from the Intent entity in onCreate; the answer arrives in
        // showApplicationForm, which enables or disables the form button.
        presenter.getApplicationFormInfo(studyId, studyUuid, hospitalId);
    }

    /**
     * Only requests the share path; the popup appears later when the presenter calls getShareUrl.
     */
    private void shareBtn() {
        LogUtils.d(TAG, "shareBtn shareBtn");
        presenter.getShareUrl(hospitalId, listStudy.getPntStudyUuid(), listStudy.getStudyTime());
    }

    /**
     * Both list views share this activity as item listener; onItemClick tells them apart by the
     * parent view's id.
     */
    private void initView() {
        qrcodeImageView = (ImageView) findViewById(R.id.patient_qr_code);
        qrcodeImageView.setOnClickListener(this);
        reportLv = (MeasureListView) findViewById(R.id.report_lv);
        imageLv = (MeasureListView) findViewById(R.id.image_lv);
        // The adapter keeps references to imageList and iconMap, so later addAll or put calls
        // followed by notifyDataSetChanged refresh it without a new adapter.
        imageListViewAdapter = new ImageListViewAdapter(mContext, imageList, iconMap, this, mIsShowAi);
        reportListViewAdapter = new ReportListViewAdapter(mContext, reportList);
        reportLv.setAdapter(reportListViewAdapter);
        reportLv.setOnItemClickListener(this);
        imageLv.setAdapter(imageListViewAdapter);
        imageLv.setOnItemClickListener(this);

        patinentNameTv = (TextView) findViewById(R.id.patient_name);
        ageAndSexTv = (TextView) findViewById(R.id.patient_age);
        checkHospital = (TextView) findViewById(R.id.check_hospital);
        patientNo = (TextView) findViewById(R.id.patient_no);
        checkNo = (TextView) findViewById(R.id.check_no);
        checkTime = (TextView) findViewById(R.id.check_time);
        checkType = (TextView) findViewById(R.id.check_type);

        filmLayout = (LinearLayout) findViewById(R.id.film_layout);
        filmTv = (TextView) findViewById(R.id.film_tv);
        filmLayout.setOnClickListener(this);

        mBtApplcationForm = (Button) findViewById(R.id.bt_application_form);
        mBtApplcationForm.setOnClickListener(this);

        mBtStudyHistory = (Button) findViewById(R.id.bt_study_history);
        mBtStudyHistory.setOnClickListener(this);

        mFormParent = findViewById(R.id.ll_form_parent);

    }


    /**
     * Hides any loading dialog first so the error dialog is not shown behind it.
     */
    @Override
    public void error(String errorMsg) {
        dismissLoadingDialog();
        showDialog(errorMsg);
    }

    /**
     * true means the study is now followed. Updating the local favor value makes the next tap call
     * the opposite presenter method, and EventUtils.refreshAttention tells other screens.
     */
    @Override
    public void onAttention(boolean yesOrNo, String typeNo) {
        if (yesOrNo) {
            listStudy.setFavor(1);
            attentionBtn.setImageResource(R.mipmap.icon_atteion_success);
            ToastUtils.showGravity(PatientInfoActivity.this, "关注成功");
        } else {
            listStudy.setFavor(0);
            attentionBtn.setImageResource(R.mipmap.icon_atteion_btn);
            ToastUtils.showGravity(PatientInfoActivity.this, "取消关注成功");
        }
        EventUtils.refreshAttention(yesOrNo, typeNo);
    }

    /**
     * Replaces listStudy, requests one small icon per image series and sums the image counts.
     * Counts "20", "" and "35" give 55, shown as "3序列  共55张".
     */
    @Override
    public void showSeriesInfo(SeriesEntity listStudy) {
        this.listStudy = listStudy;

        int count = 0;
        // getImageSeries, getReportSeries and getFilmSeries must not return null here, since each
        // is iterated or passed to addAll.
        for (SeriesEntity.ImageSeriesBean s : listStudy.getImageSeries()) {
            presenter.getSmallIcon(s.getIconKey(), hospitalId, studyUuid, s.getSeriesUuid());
            count += formateImageCount(s.getImageCount());
        }
        imageList.addAll(listStudy.getImageSeries());
        imageListViewAdapter.notifyDataSetChanged();
        // Each section and its title are hidden when its list is empty, so the screen shows only
        // the kinds of series the study has.
        if (imageList.size() != 0) {
            findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.image_title).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.image_size)).setText(imageList.size() + "序列" + "  共" + count + "张");
        } else {
            findViewById(R.id.image_layout).setVisibility(View.GONE);
            findViewById(R.id.image_title).setVisibility(View.GONE);
        }
        reportList.addAll(listStudy.getReportSeries());
        reportListViewAdapter.notifyDataSetChanged();
        if (reportList.size() == 0) {
            findViewById(R.id.report_lv_layout).setVisibility(View.GONE);
            findViewById(R.id.report_title).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.report_size)).setText(reportList.size() + "份报告");
            findViewById(R.id.report_lv_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.report_title).setVisibility(View.VISIBLE);
        }
        filmList.addAll(listStudy.getFilmSeries());
        if (filmList.size() == 0) {
            filmLayout.setVisibility(View.GONE);
            findViewById(R.id.film_title).setVisibility(View.GONE);
        } else {
            filmLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.film_title).setVisibility(View.VISIBLE);
            filmTv.setText("共" + filmList.size() + "张");
            ((TextView) findViewById(R.id.file_size)).setText("共" + filmList.size() + "张");
        }

        // Both follow-up requests use the new entity, so they see the server's series rather than
        // the Intent's.
        presenter.getEmpi(listStudy.getHospitalCode(), listStudy);
        presenter.getLocalizerInfo(listStudy);
    }

    /**
     * 把字符串类型的数量转化为整数类型
     */
    private int formateImageCount(String string) {
        // Only the exact empty string maps to 0. A null argument throws NullPointerException here,
        // and text such as "abc" or " 12" makes parseInt throw NumberFormatException; "12" returns
        // 12.
        if (string.equalsIgnoreCase("")) {
            return 0;
        }

        return Integer.parseInt(string);
    }

    private ArrayList<String> iconList = new ArrayList<>();

    /**
     * Stores the icon path under its series id in the static map and redraws the list; a second
     * icon for the same id replaces the first.
     */
    @Override
    public void showImageSeriesSmallIcon(String seriesId, String path) {
        iconList.add(path);
        iconMap.put(seriesId, path);
        imageListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Each option runs its action first and then closes the popup; the copy and share actions use
     * mwechatShareUtils, which getShareUrl creates when it opens the popup.
     */
    private View.OnClickListener itemclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_copy_the_link:
                    mwechatShareUtils.copy();
                    if (sharePopwin != null) {
                        sharePopwin.dismiss();
                        sharePopwin = null;
                    }
                    break;
                case R.id.text_share_cancle:
                    if (sharePopwin != null) {
                        sharePopwin.dismiss();
                        sharePopwin = null;
                    }
                    break;
                case R.id.text_share_to_pengyouquan:
                    mwechatShareUtils.wechatShareToPengYouQuan();
                    if (sharePopwin != null) {
                        sharePopwin.dismiss();
                        sharePopwin = null;
                    }
                    break;
                case R.id.text_share_to_wechatfriend:
                    mwechatShareUtils.wchatShareToFriends();
                    if (sharePopwin != null) {
                        sharePopwin.dismiss();
                        sharePopwin = null;
                    }
                    break;
            }
        }
    };

    /**
     * The server path is appended directly to Configs.BASE_URL with no separator added. The share
     * object is built from this URL, a title made from the patient name, and the bundled share
     * image.
     */
    @Override
    public void getShareUrl(@NonNull String path) {
        sharePopwin = new SharePopwin(PatientInfoActivity.this, itemclick);
        sharePopwin.showPopupWindow();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.share_photo);
        String shareUrl = Configs.BASE_URL + path;
        LogUtils.d(TAG, "share getShareUrl  :"+shareUrl);
        mwechatShareUtils = new WechatShareUtils(PatientInfoActivity.this,
                shareUrl, listStudy.getPatName() + " – [智能胶片]", "这是我的影像检查结果和诊断报告，请点击查看", bmp);

    }

    /**
     * Encodes the same BASE_URL plus path form as a 150-pixel QR bitmap and shows it in a dialog
     * with the patient name and study number.
     */
    @Override
    public void getShareBitmap(@NonNull String path) {
        String shareUrl = Configs.BASE_URL + path;
        LogUtils.d(TAG, "share getShareBitmap  :"+shareUrl);
        qrcodeBmp = QrCodeUtils.createQrcode(shareUrl, 150);
        QrCodeDialog qrCodeDialog = new QrCodeDialog(this, R.style.ScheduleExitDialog, qrcodeBmp, listStudy.getPatName(), listStudy.getStudyNo());
        qrCodeDialog.show();
    }

    /**
     * A null bean disables the button, so showFormDetails cannot run before a form is known; an
     * earlier bean is kept, not cleared.
     */
    @Override
    public void showApplicationForm(ApplicationFormBean applicationFormBean) {
        LogUtils.d(TAG, "applicationFormBean:" + applicationFormBean);
        if (applicationFormBean != null) {
            mApplicationFormBean = applicationFormBean;
            mBtApplcationForm.setEnabled(true);
        } else {
            mBtApplcationForm.setEnabled(false);
        }
    }

    /**
     * A null or empty list disables the button; otherwise the list is copied into the ArrayList
     * that StudyHistoryActivity.startSelf takes.
     */
    @Override
    public void showStudyHistory(List<StudyHistoryBean> studyHistoryBeans) {
        LogUtils.d(TAG, "studyHistoryBeans:" + studyHistoryBeans);
        if (studyHistoryBeans != null && studyHistoryBeans.size() > 0) {
            mStudyHistoryBeans = new ArrayList<>(studyHistoryBeans);
            mBtStudyHistory.setEnabled(true);
        } else {
            mBtStudyHistory.setEnabled(false);
        }
    }

    @Override
    public void showImageUrl(Map<String, ArrayList<ImageListResponse.ImageListEntity>> imageUrlListMap) {
        this.mImageUrlListMap = imageUrlListMap;
    }

    /**
     * Clears the static draw cache and resets BASE_URL_STATE to 0 and FeiTuUtils.stmValue to null,
     * so the next screen starts in server-fetch mode whatever mode this one used.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DrawCache.clearDrawCacheAll();
        Configs.BASE_URL_STATE = 0;
        FeiTuUtils.stmValue = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getQrcodeBmp() {
        // Requests the share path for the QR code; the presenter replies through getShareBitmap.
        presenter.getShareBitmap(hospitalId, listStudy.getPntStudyUuid(), listStudy.getStudyTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_btn:
                changeAttention();
                break;
            case R.id.patient_qr_code:
                getQrcodeBmp();
                break;
            case R.id.film_layout:
                // Puts filmList back into the entity first, because an image tap in onItemClick
                // may have set its film series to null.
                listStudy.setFilmSeries(filmList);
                FilmActivity.startMySelf(this, listStudy);
                break;

            case R.id.bt_application_form:
                showFormDetails();
                break;
            case R.id.bt_study_history:
                showStudyHistoryDetails();
                break;
            case R.id.share_btn:
                shareBtn();
                break;
        }
    }

    private void showStudyHistoryDetails() {
        StudyHistoryActivity.startSelf(this, mStudyHistoryBeans);
    }

    private void showFormDetails() {
        ApplicationFormDetailsActivity.startSelf(this, mApplicationFormBean);
    }

    /**
     * Chooses follow or unfollow from the current favor value; onAttention flips that value once
     * the presenter reports success.
     */
    private void changeAttention() {
        if (listStudy.getFavor() == 0) {
            presenter.attention(listStudy);
        } else {
            presenter.attentionCancel(listStudy);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == reportLv.getId()) {

            // The report viewer receives the tapped report bean and the current listStudy, which
            // may already have its series stripped by an earlier image tap.
            SeriesEntity.ReportSeriesBean seriesEntity = (SeriesEntity.ReportSeriesBean) parent.getItemAtPosition(position);
            if (seriesEntity != null) {
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("extra_series_entity", seriesEntity);
                intent.putExtra("extra_study_entity", listStudy);
                startActivity(intent);
            }
        } else if (parent.getId() == imageLv.getId()) {
            LogUtils.d(TAG, "position:" + position);
            SeriesEntity.ImageSeriesBean seriesEntity = (SeriesEntity.ImageSeriesBean) parent.getItemAtPosition(position);
            if (seriesEntity != null) {
                Intent intent = new Intent(this, ImageActivity.class);
                intent.putExtra("extra_study_id", listStudy.getStudyId());
                intent.putExtra("extra_study_uuid", listStudy.getStudyUuid());
                intent.putExtra("extra_series_id", seriesEntity.getSeriesId());
                intent.putExtra("extra_series_uuid", seriesEntity.getSeriesUuid());
                intent.putExtra("extra_hosptial_id", listStudy.getHospitalCode());
                // listStudy1 is the same object as this.listStudy, not a copy. Nulling its series
                // here also strips them from the activity's entity, so later report and image
                // taps pass this stripped entity (a film tap puts filmList back first). The
                // on-screen lists keep their data because showSeriesInfo copied the series into
                // imageList, reportList and filmList.
                SeriesEntity listStudy1 = this.listStudy;
                listStudy1.setFilmSeries(null);
                listStudy1.setImageSeries(null);
                listStudy1.setReportSeries(null);
                LogUtils.d(TAG, " ImageSeries()==null:" + (this.listStudy.getImageSeries() == null));
                intent.putExtra("extra_study_entity", listStudy1);
                intent.putExtra("location_data", mLocationImageUpdate);
                AIDataBean aiDataBean = new AIDataBean();
                // AI is shown only when this screen allows it and the tapped series has an AI
                // result.
                aiDataBean.isShowAi = mIsShowAi && AIResultUtils.hasAIResult(seriesEntity);
                aiDataBean.imageSeriesBean = seriesEntity;
                aiDataBean.index = position;
                // The progress flag is kept per list position. The first open of a position shows
                // progress; later opens use the stored value, which onEvent(AIEvent) sets to true
                // when the viewer was left while the progress ran. Each open stores false.
                Boolean aBoolean = mShowAIProgress.get(position);
                LogUtils.d(TAG, "aBoolean:" + aBoolean);
                if (aBoolean == null) {
                    aiDataBean.isShowAiProgress = true;
                    mShowAIProgress.put(position, false);
                } else {
                    aiDataBean.isShowAiProgress = aBoolean;
                    mShowAIProgress.put(position, false);
                }
                intent.putExtra("ai_data", aiDataBean);
                startActivity(intent);
            }
        }
    }

    /**
     * Only positions already opened from this screen are updated; an event for any other position
     * is ignored, so its first open still shows progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AIEvent aiEvent) {
        int position = aiEvent.position;
        LogUtils.d(TAG, "onEvent position:" + position);
        Boolean aBoolean = mShowAIProgress.get(position);
        LogUtils.d(TAG, "onEvent aBoolean:" + aBoolean);
        if (aBoolean != null) {
            mShowAIProgress.put(position, aiEvent.isShowAiProgress);
        }
    }


    /**
     * Keeps only the latest update, which the next image tap passes to ImageActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationImageUpdate locationImageUpdate) {
        LogUtils.d(TAG, "LocationImageUpdate");
        this.mLocationImageUpdate = locationImageUpdate;
    }

    @Override
    public void onBackPressed() {
        // Pending download tasks are cleared before the normal back handling finishes the
        // activity.
        DownloadManager.getInstance().clearTask();
        super.onBackPressed();
    }
}
