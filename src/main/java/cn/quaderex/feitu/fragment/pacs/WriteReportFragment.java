/*
 * Hosts the screen where a PACS study report is written, audited or modified, chosen from the
 * study status in the series passed to newInstance. onViewCreated builds three presenters. It then
 * either uses the report passed in the arguments or asks the operate presenter for one. Once a
 * report is in hand, directly or through canOperateReport, setData fills the views, the template
 * presenter loads three template maps and submit is enabled. Edits live in the EditTexts and are
 * copied back into the shared PacsReportBean by setPacsReportBean before a submit, a template
 * insert or getResult. Submission outcomes reach the host through OnEditReportResultListener.
 */
package cn.quaderex.feitu.fragment.pacs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IEditReportPresenter;
import cn.quaderex.feitu.presenter.contract.IPacsReportOperatePresenter;
import cn.quaderex.feitu.presenter.contract.IReportTemplatePresenter;
import cn.quaderex.feitu.presenter.implement.PacsReportOperatePresenterImpl;
import cn.quaderex.feitu.presenter.implement.ReportTemplatePresenterImpl;
import cn.quaderex.feitu.presenter.implement.WriteReportPresenterImpl;
import cn.quaderex.feitu.presenter.view.IEditReportView;
import cn.quaderex.feitu.presenter.view.IPacsReportOperateView;
import cn.quaderex.feitu.presenter.view.IReportTemplateView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.entity.SubmitReportBean;
import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.widget.SubmitProgressButton;
import cn.quaderex.widget.templateview.TemplateSelectDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;
import java.util.Map;

/**
 * Acts as the view for three presenters at once (edit, template and report-operate), so all their
 * callbacks land on this one instance and share its fields.
 */
public class WriteReportFragment extends BaseFragment implements View.OnClickListener, IEditReportView, IReportTemplateView, TemplateSelectDialog.OnSelectListener, IPacsReportOperateView {


    private static final String TAG = "WriteReportFragment";
    /**
     * Bundle keys written by newInstance and read back in onViewCreated; both sides must use the
     * same constants.
     */
    private static final String PACS_REPORT = "pacs_report";
    private static final String PACS_SERIES = "pacs_series";
    private static final String PACS_EDIT_TYPE = "pacs_edit_type";
    private static final String PACS_FORM = "pacs_form";

    private IEditReportPresenter mEditReportPresenter;

    private EditText mEtPatName;
    private EditText mEtPatGender;
    private EditText mEtPatAge;
    private TextView mTvModality;
    private EditText mEtStudyNum;
    private TextView mTvStudyTime;
    private EditText mEtCheckPart;
    private View mBtReportTemplate;
    private EditText mEtFinding;
    private EditText mEtConclusion;
    private TextView mTvReportDoctorName;
    private ImageView mIvReportEsignature;
    private TextView mTvAuditDoctorName;
    private ImageView mIvAuditEsignature;
    private SubmitProgressButton mBtSubmit;

    private PacsReportBean mPacsReportBean;
    /**
     * Mode code set from the study status in onViewCreated: 2 writes, 1 audits, 4 modifies. It
     * decides which signature setData fetches, which image showEsignature fills and which fields
     * studyReplaceReport overwrites, and it is sent with each submit.
     */
    private int mEditType = 0;
    /**
     * Signature keys handed to the edit presenter's getEsignature; they come from the report or,
     * when it has none and the mode allows, from the logged-in user.
     */
    private String mReportEsignature;
    private String mAuditEsignature;

    private TemplateSelectDialog mTemplateSelectDialog;
    private IReportTemplatePresenter mReportTemplatePresenter;

    private SeriesEntity mSeriesEntity;

    /**
     * Filled asynchronously by the template presenter callbacks; they stay null until those
     * callbacks run and are passed as-is to the dialog each time it opens.
     */
    private Map<Integer, List<TemplateItemBean>> mPublicTemplateData;
    private Map<Integer, List<TemplateItemBean>> mCustomTemplateData;
    private Map<Integer, List<TemplateItemBean>> mHospitalTemplateData;
    private IPacsReportOperatePresenter mIPacsReportOperatePresenter;
    private View mViewProgress;
    private OnEditReportResultListener mOnEditReportResultListener;
    /**
     * Set only once a usable report is in hand; while it is false getResult returns null.
     */
    private boolean mIsCanOperate = false;
    private ApplicationFormBean mApplicationFormBean;

    /**
     * The series goes in as Serializable and the report and form as Parcelable, so they come back
     * through getArguments after re-creation; a null report makes onViewCreated fetch one from the
     * server.
     */
    public static WriteReportFragment newInstance(SeriesEntity seriesEntity, PacsReportBean pacsReportBean, ApplicationFormBean applicationFormBean) {
        WriteReportFragment writeReportFragment = new WriteReportFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PACS_SERIES, seriesEntity);
        bundle.putParcelable(PACS_REPORT, pacsReportBean);
        bundle.putParcelable(PACS_FORM, applicationFormBean);
        writeReportFragment.setArguments(bundle);
        return writeReportFragment;
    }

    public void setOnEditReportResultListener(OnEditReportResultListener onEditReportResultListener) {
        mOnEditReportResultListener = onEditReportResultListener;
    }

    public WriteReportFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_report_layout, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds the views and starts in a waiting state: the progress overlay shows and submit is
     * disabled until onViewCreated or canOperateReport has a report to work on.
     */
    private void initView(View view) {
        mEtPatName = (EditText) view.findViewById(R.id.et_pat_name);
        mEtPatGender = (EditText) view.findViewById(R.id.et_pat_gender);
        mEtPatAge = (EditText) view.findViewById(R.id.et_pat_age);
        mTvModality = (TextView) view.findViewById(R.id.tv_modality);
        mEtStudyNum = (EditText) view.findViewById(R.id.et_study_num);
        mTvStudyTime = (TextView) view.findViewById(R.id.tv_study_time);
        mEtCheckPart = (EditText) view.findViewById(R.id.et_check_part);
        mBtReportTemplate = view.findViewById(R.id.bt_report_template);
        mBtReportTemplate.setOnClickListener(this);
        mEtFinding = (EditText) view.findViewById(R.id.et_finding);
        mEtConclusion = (EditText) view.findViewById(R.id.et_conclusion);
        mTvReportDoctorName = (TextView) view.findViewById(R.id.tv_report_doctor_name);
        mIvReportEsignature = (ImageView) view.findViewById(R.id.iv_report_esignature);
        mTvAuditDoctorName = (TextView) view.findViewById(R.id.tv_audit_doctor_name);
        mIvAuditEsignature = (ImageView) view.findViewById(R.id.iv_audit_esignature);
        mViewProgress = view.findViewById(R.id.rl_progress);
        mViewProgress.setVisibility(View.VISIBLE);
        mBtSubmit = (SubmitProgressButton) view.findViewById(R.id.bt_submit);
        mBtSubmit.setOnClickListener(this);
        mBtSubmit.setEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The presenters are created before the status switch because both branches below call
        // into them.
        mEditReportPresenter = new WriteReportPresenterImpl(this);
        mReportTemplatePresenter = new ReportTemplatePresenterImpl(this);
        mIPacsReportOperatePresenter = new PacsReportOperatePresenterImpl(this);
        ((BaseActivity) getActivity()).findViewById(R.id.right_btn).setVisibility(View.INVISIBLE);
        if (arguments != null) {
            mSeriesEntity = (SeriesEntity) arguments.getSerializable(PACS_SERIES);
            mPacsReportBean = arguments.getParcelable(PACS_REPORT);
            mApplicationFormBean = arguments.getParcelable(PACS_FORM);
            String action = null;
            // mSeriesEntity must be non-null whenever arguments exist, since getStatus is read on
            // it without a check.
            int status = mSeriesEntity.getStatus();
            // The study status decides whether the report is written, audited or modified
            switch (status) {
                // Status 0 or 1 maps to write mode (2, action start) and 2 or 3 to audit mode (1,
                // action audit); e.g. status 3 gives mEditType 1.
                case 0:
                case 1:
                    mEditType = 2;
                    ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.write_report));
                    action = "start";
                    break;
                case 2:
                case 3:
                    mEditType = 1;
                    ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.audit_report));
                    action = "audit";
                    break;
                // Any other status, negatives included, is modify mode; the passed report is
                // dropped so the server's copy is always fetched through operateReport.
                default:
                    mEditType = 4;
                    ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.modify));
                    action = "edit";
                    mPacsReportBean = null;
                    break;
            }
            LogUtils.d(TAG, "mPacsReportBean != null:" + (mPacsReportBean != null));
            // With a report from the arguments the screen is usable at once and no operate request
            // is sent; otherwise the overlay stays until canOperateReport or error hides it.
            if (mPacsReportBean != null) {
                mIsCanOperate = true;
                mBtSubmit.setEnabled(true);
                setData();
                mReportTemplatePresenter.getPublicTemplate();
                mReportTemplatePresenter.getCustomTemplate();
                mReportTemplatePresenter.getHospitalTemplate();
                mViewProgress.setVisibility(View.GONE);
            } else {
                // Asks the server whether this user may act on the study; the answer comes back
                // through canOperateReport or error.
                mIPacsReportOperatePresenter.operateReport(action, mSeriesEntity.getStudyUuid(), mSeriesEntity.getStudyId());
            }
        }
    }


    /**
     * Copies the report into the views and resolves signatures, each non-empty key going to the
     * presenter, whose answer arrives at showEsignature. It runs again after each template insert,
     * so the lookups repeat then too.
     */
    private void setData() {
        if (mPacsReportBean != null) {
            mEtPatName.setText(mPacsReportBean.getPatName());
            mEtPatGender.setText(mPacsReportBean.getPatGender());
            mEtPatAge.setText(mPacsReportBean.getPatAge());
            mTvModality.setText(mPacsReportBean.getModality());
            mEtStudyNum.setText(mPacsReportBean.getStudyNo());
            mTvStudyTime.setText(mPacsReportBean.getStudyTime());
            mEtCheckPart.setText(mPacsReportBean.getStudyBodyPart());
            mEtFinding.setText(mPacsReportBean.getFinding());
            mEtConclusion.setText(mPacsReportBean.getConclusion());
            mTvReportDoctorName.setText(mPacsReportBean.getRptDoctorName());
            mReportEsignature = mPacsReportBean.getRptESignature();
            mAuditEsignature = mPacsReportBean.getAdtESignature();
            // Only an empty report signature triggers a lookup, so one already on the report is
            // not fetched here. E.g. in write mode with an empty report signature and user key K,
            // K is fetched; in audit mode nothing is fetched for the report side.
            if (TextUtils.isEmpty(mReportEsignature)) {
                if (mEditType == 2) {
                    mReportEsignature = UserShared.getUserInfo(getContext()).getEsignature();
                }
                if (!TextUtils.isEmpty(mReportEsignature)) {
                    mEditReportPresenter.getEsignature(mReportEsignature);
                }
            }
            // The audit side falls back to the user's own signature only in audit mode, and only
            // when the report carries no audit signature.
            if (mEditType == 1 && TextUtils.isEmpty(mAuditEsignature)) {
                mAuditEsignature = UserShared.getUserInfo(getContext()).getEsignature();
                if (!TextUtils.isEmpty(mAuditEsignature)) {
                    mEditReportPresenter.getEsignature(mAuditEsignature);
                }

            }

        }
    }

    /**
     * Flushes the current edits into the bean and wraps it under the extra "result". It returns
     * null if no report was obtained or access was refused, so callers must check.
     */
    @Nullable
    public Intent getResult() {
        Intent intent = null;
        if (mIsCanOperate && mPacsReportBean != null) {
            setPacsReportBean();
            intent = new Intent();
            intent.putExtra("result", mPacsReportBean);
        }
        LogUtils.d(TAG, "getResult" + mPacsReportBean);
        return intent;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_report_template:
                showTemplate();
                break;
            case R.id.bt_submit:
                submit();
                break;
        }
    }

    /**
     * The dialog is built once and reused, but the maps are reassigned on every open so templates
     * that arrived after the first open are picked up.
     */
    private void showTemplate() {
        if (mTemplateSelectDialog == null) {
            mTemplateSelectDialog = new TemplateSelectDialog(getContext());
            mTemplateSelectDialog.setOnSelectListener(this);
        }
        mTemplateSelectDialog.setPublicTemplateData(mPublicTemplateData);
        mTemplateSelectDialog.setCustomTemplateData(mCustomTemplateData);
        mTemplateSelectDialog.setHospitalTemplateData(mHospitalTemplateData);
        mTemplateSelectDialog.show();
    }

    /**
     * Progress starts before the checks so the failure branch can stop it through error(). The
     * user's current signature, when non-empty, replaces the one built from the report, and the
     * mode code tells the presenter which operation to commit.
     */
    private void submit() {
        mBtSubmit.startProgress();
        if (mEditReportPresenter != null && mPacsReportBean != null) {
            setPacsReportBean();
            SubmitReportBean createSubmitReportBean = SubmitReportBean.createSubmitReportBean(mPacsReportBean);
            Context context = getContext();
            if (context != null) {
                String esignature = UserShared.getUserInfo(context).getEsignature();
                if (!TextUtils.isEmpty(esignature)) {
                    createSubmitReportBean.seteSignature(esignature);
                }

            }
            mEditReportPresenter.commitReportChanged(createSubmitReportBean, mEditType);

        } else {
            // Reached when no report has been obtained yet; error hides the overlay and stops the
            // button spinner.
            error("提交失败");
        }
    }

    /**
     * Copies trimmed field text back into the bean; modality, study time and doctor names are
     * display-only and are not copied.
     */
    private void setPacsReportBean() {
        mPacsReportBean.setPatName(mEtPatName.getText().toString().trim());
        mPacsReportBean.setPatGender(mEtPatGender.getText().toString().trim());
        mPacsReportBean.setPatAge(mEtPatAge.getText().toString().trim());
        mPacsReportBean.setStudyNo(mEtStudyNum.getText().toString().trim());
        mPacsReportBean.setStudyBodyPart(mEtCheckPart.getText().toString().trim());
        mPacsReportBean.setFinding(mEtFinding.getText().toString().trim());
        mPacsReportBean.setConclusion(mEtConclusion.getText().toString().trim());
    }

    /**
     * Stops the button spinner before notifying; with no listener set, success is only logged.
     */
    @Override
    public void commitChangesSuccess(int resultCode) {
        mBtSubmit.stopProgress();
        LogUtils.d(TAG, "commitChangesSuccess");
        if (mOnEditReportResultListener != null) {
            mOnEditReportResultListener.onEditReportSuccess(resultCode);
        }
    }

    /**
     * Permission failures go to the listener with the presenter's message and code instead of the
     * generic error path.
     */
    @Override
    public void commitChangesFailureByPermission(String msg, int errorCode) {
        mBtSubmit.stopProgress();
        if (mOnEditReportResultListener != null) {
            mOnEditReportResultListener.onEditReportFailed(msg, errorCode);
        }
    }

    /**
     * Empty URLs are ignored, and the target image is chosen by mode, so in modify mode (4) no
     * signature is drawn. On success the doctor's name is hidden; on failure the image is hidden
     * and the name shown. Both listeners return false so Glide still applies its own result to the
     * view.
     */
    @Override
    public void showEsignature(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mEditType == 2) {
            mIvReportEsignature.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    mIvReportEsignature.setVisibility(View.GONE);
                    mTvReportDoctorName.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mIvReportEsignature.setVisibility(View.VISIBLE);
                    mTvReportDoctorName.setVisibility(View.GONE);
                    return false;
                }
            }).into(mIvReportEsignature);
        } else if (mEditType == 1) {
            mIvAuditEsignature.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    mIvAuditEsignature.setVisibility(View.GONE);
                    mTvAuditDoctorName.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mIvAuditEsignature.setVisibility(View.VISIBLE);
                    mTvAuditDoctorName.setVisibility(View.GONE);
                    return false;
                }
            }).into(mIvAuditEsignature);
        }


    }

    /**
     * Any presenter failure clears both the loading overlay and the button spinner, so neither
     * stays on after it.
     */
    @Override
    public void error(String msg) {
        mViewProgress.setVisibility(View.GONE);
        super.error(msg);
        mBtSubmit.stopProgress();
        LogUtils.d(TAG, "error");
    }

    /**
     * The three show*Template callbacks only store their maps; showTemplate reads them when the
     * dialog opens.
     */
    @Override
    public void showPublicTemplate(Map<Integer, List<TemplateItemBean>> publicTemplate) {
        mPublicTemplateData = publicTemplate;
    }

    @Override
    public void showCustomTemplate(Map<Integer, List<TemplateItemBean>> customTemplate) {
        mCustomTemplateData = customTemplate;
    }

    @Override
    public void showHospitalTemplate(Map<Integer, List<TemplateItemBean>> hospitalBeanMap) {
        mHospitalTemplateData = hospitalBeanMap;
    }

    @Override
    public void unlockReportSuccess(boolean isSuccess) {

    }

    /**
     * Flushes typed text into the bean first so edits are not lost, appends the template text
     * directly with no separator, then redraws through setData. E.g. finding "Lungs clear." plus
     * template "No nodule." becomes "Lungs clear.No nodule.".
     */
    @Override
    public void onSelect(TemplateItemBean templateItemBean) {
        if (mPacsReportBean != null) {
            setPacsReportBean();
            String newFinding = mPacsReportBean.getFinding() + templateItemBean.getFinding();
            mPacsReportBean.setFinding(newFinding);
            String oldConclusion = mPacsReportBean.getConclusion();
            String newConclusion = oldConclusion + templateItemBean.getConclusion();
            mPacsReportBean.setConclusion(newConclusion);
            setData();
        }
    }


    /**
     * Result of operateReport. A null report means the user may not operate, so a dialog is shown
     * and submit stays disabled. Otherwise the report is patched before it is shown, and templates
     * are requested only now.
     */
    @Override
    public void canOperateReport(PacsReportBean pacsReportBean) {
        mViewProgress.setVisibility(View.GONE);
        if (pacsReportBean == null) {
            showDialog("非医生本人不能进行操作!");
            return;
        }
        mIsCanOperate = true;
        mBtSubmit.setEnabled(true);
        mPacsReportBean = pacsReportBean;
        LogUtils.d(TAG, "pacsReportBean:" + mPacsReportBean);
        // Form values are applied before series values, so where both supply clinic id, name,
        // gender or age, the series wins; e.g. form age 40 and series age 41 leaves 41. Body part
        // comes only from the form.
        if (mEditType == 2) {
            formReplaceReport(mPacsReportBean);
        }
        studyReplaceReport(mPacsReportBean);
        setData();
        mReportTemplatePresenter.getPublicTemplate();
        mReportTemplatePresenter.getCustomTemplate();
        mReportTemplatePresenter.getHospitalTemplate();
    }

    /**
     * Overwrites report fields with non-empty values from the application form; empty or null form
     * values leave the report's own value in place.
     */
    private void formReplaceReport(PacsReportBean pacsReportBean) {
        if (mApplicationFormBean == null) {
            return;
        }
        String clinicId = mApplicationFormBean.getClinicId();
        if (!TextUtils.isEmpty(clinicId)) {
            pacsReportBean.setClinicId(clinicId);
        }
        String studyBodyPart = mApplicationFormBean.getStudyBodyPart();
        if (!TextUtils.isEmpty(studyBodyPart)) {
            pacsReportBean.setStudyBodyPart(studyBodyPart);
        }
        String patGender = mApplicationFormBean.getPatGender();
        if (!TextUtils.isEmpty(patGender)) {
            pacsReportBean.setPatGender(patGender);
        }
        String patAge = mApplicationFormBean.getPatAge();
        if (!TextUtils.isEmpty(patAge)) {
            pacsReportBean.setPatAge(patAge);
        }
        String patName = mApplicationFormBean.getPatName();
        if (!TextUtils.isEmpty(patName)) {
            pacsReportBean.setPatName(patName);
        }
    }


    /**
     * In write mode, patient and study identity from the series overwrites the report wherever the
     * series value is non-empty. In audit or modify mode only the study id and hospital code are
     * overwritten, and the study number is filled only when the report has none, keeping any
     * number already there.
     */
    private void studyReplaceReport(PacsReportBean pacsReportBean) {
        if (mSeriesEntity == null) {
            return;
        }
        if (mEditType == 2) {
            String clinicId = mSeriesEntity.getClinicId();
            if (!TextUtils.isEmpty(clinicId)) {
                pacsReportBean.setClinicId(clinicId);
            }
            String patGender = mSeriesEntity.getPatGender();
            if (!TextUtils.isEmpty(patGender)) {
                pacsReportBean.setPatGender(patGender);
            }
            String patAge = mSeriesEntity.getPatAge();
            if (!TextUtils.isEmpty(patAge)) {
                pacsReportBean.setPatAge(patAge);
            }
            String patName = mSeriesEntity.getPatName();
            if (!TextUtils.isEmpty(patName)) {
                pacsReportBean.setPatName(patName);
            }
            String studyId = mSeriesEntity.getStudyId();
            if (!TextUtils.isEmpty(studyId)) {
                pacsReportBean.setStudyId(studyId);
            }
            String studyNo = mSeriesEntity.getStudyNo();
            if (!TextUtils.isEmpty(studyNo)) {
                pacsReportBean.setStudyNo(studyNo);
            }
            String hospitalCode = mSeriesEntity.getHospitalCode();
            if (!TextUtils.isEmpty(hospitalCode)) {
                pacsReportBean.setHospitalCode(hospitalCode);
            }
        } else {
            String studyId = mSeriesEntity.getStudyId();
            if (!TextUtils.isEmpty(studyId)) {
                pacsReportBean.setStudyId(studyId);
            }
            if (TextUtils.isEmpty(pacsReportBean.getStudyNo())) {
                String studyNo = mSeriesEntity.getStudyNo();
                if (!TextUtils.isEmpty(studyNo)) {
                    pacsReportBean.setStudyNo(studyNo);
                }
            }
            String hospitalCode = mSeriesEntity.getHospitalCode();
            if (!TextUtils.isEmpty(hospitalCode)) {
                pacsReportBean.setHospitalCode(hospitalCode);
            }
        }
    }

    private boolean idIsZero(String id) {
        return "0".equals(id);
    }


    /**
     * Lets the host learn how submission ended; resultCode and errorCode are passed through
     * unchanged from the edit presenter callbacks.
     */
    public interface OnEditReportResultListener {
        void onEditReportSuccess(int resultCode);

        void onEditReportFailed(String msg, int errorCode);
    }

}
