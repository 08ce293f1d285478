/*
 * Shows one PACS report, read from the fragment arguments, as read-only text fields plus signature
 * images for the reporting and auditing doctors. Calls must run in this order: onCreateView binds
 * the widgets through initView(View), then onViewCreated reads the arguments, creates the
 * e-signature presenter and fills the fields through initView(). The second initView calls the
 * presenter only for signature ids that are present. The presenter later calls
 * showReportEsignature and showAuditEsignature with image URLs. Glide loads each image, and its
 * result decides whether the signature image or the doctor's name text is shown.
 */
package cn.quaderex.feitu.fragment.pacs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.BaseFragment;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IEsignaturePresenter;
import cn.quaderex.feitu.presenter.implement.EsignaturePresenterImpl;
import cn.quaderex.feitu.presenter.view.IEsignatureView;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ReadReportFragment extends BaseFragment implements View.OnClickListener, IEsignatureView {
    private static final String TAG = "ReadReportFragment";
    /**
     * The argument keys below must match the ones read back in onViewCreated.
     */
    private static final String PACS_REPORT = "pacs_report";
    private static final String PACS_SERIES = "pacs_series";
    private PacsReportBean mPacsReportBean;
    private SeriesEntity mSeriesEntity;
    private IEsignaturePresenter mEsignaturePresenter;

    private TextView mTvPatName;//病人名字
    private TextView mTvPatAge;//病人年龄
    private TextView mTvModality;//影像类型
    private TextView mTvStudyNum;//检查号
    private TextView mTvStudyTime;//检查日期
    private TextView mTvCheckPart;//影像部位
    private TextView mTvFinding;//影像描述
    private TextView mTvConclusion;//报告诊断
    private TextView mTvReportDoctorName;//报告医生名字
    private ImageView mIvReportEsignature;//报告医生电子签名
    private TextView mTvAuditDoctorName;//审核医生
    private ImageView mIvAuditEsignature;//审核医生电子签名
    private TextView mTvReportTime;//报告日期
    private TextView mTvAuditTime;//审核日期
    /**
     * Signature ids taken from the report; the presenter turns them into image URLs.
     */
    private String mReportEsignature;
    private String mAuditEsignature;

    /**
     * The report travels as a Parcelable and the series as a Serializable, so each must be read
     * back with the matching Bundle getter.
     */
    public static ReadReportFragment newInstance(PacsReportBean pacsReportBean, SeriesEntity seriesEntity) {
        LogUtils.d(TAG, "ReadReportFragment newInstance");
        ReadReportFragment fragment = new ReadReportFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PACS_REPORT, pacsReportBean);
        bundle.putSerializable(PACS_SERIES, seriesEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_report_layout, container, false);
        // Views must be bound here, before onViewCreated, because initView() writes to them there.
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTvPatName = (TextView) view.findViewById(R.id.tv_pat_name);
        mTvPatAge = (TextView) view.findViewById(R.id.tv_pat_age);
        mTvModality = (TextView) view.findViewById(R.id.tv_modality);
        mTvStudyNum = (TextView) view.findViewById(R.id.tv_study_num);
        mTvStudyTime = (TextView) view.findViewById(R.id.tv_study_time);
        mTvCheckPart = (TextView) view.findViewById(R.id.tv_check_part);
        mTvFinding = (TextView) view.findViewById(R.id.tv_finding);
        mTvConclusion = (TextView) view.findViewById(R.id.tv_conclusion);
        mTvReportDoctorName = (TextView) view.findViewById(R.id.tv_report_doctor_name);
        mIvReportEsignature = (ImageView) view.findViewById(R.id.iv_report_esignature);
        mTvAuditDoctorName = (TextView) view.findViewById(R.id.tv_audit_doctor_name);
        mIvAuditEsignature = (ImageView) view.findViewById(R.id.iv_audit_esignature);
        mTvReportTime = (TextView) view.findViewById(R.id.tv_report_time);
        mTvAuditTime = (TextView) view.findViewById(R.id.tv_audit_time);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPacsReportBean = bundle.getParcelable(PACS_REPORT);
            mSeriesEntity = (SeriesEntity) bundle.getSerializable(PACS_SERIES);
            // The title is set only when a report was passed; without one, every field stays at
            // its layout default.
            if (mPacsReportBean != null) {
                ((BaseActivity) getActivity()).initTitle(getResources().getString(R.string.cloud_pacs_report));
            }
        }
        // The host activity must be a BaseActivity, or this cast throws ClassCastException; the
        // right title button is made visible whether or not a report is present.
        View rightBtn = ((BaseActivity) getActivity()).findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        // The presenter has to exist before initView() runs, since initView() calls it for the
        // signatures.
        mEsignaturePresenter = new EsignaturePresenterImpl(this);
        initView();
    }

    private void initView() {
        if (mPacsReportBean != null) {
            mTvPatName.setText(mPacsReportBean.getPatName());
            // Gender and age share one field, so a report with gender "M" and age "45" shows "M /
            // 45".
            mTvPatAge.setText(mPacsReportBean.getPatGender() + " / " + mPacsReportBean.getPatAge());
            mTvModality.setText(mPacsReportBean.getModality());
            mTvStudyNum.setText(mPacsReportBean.getStudyNo());
            mTvStudyTime.setText(mPacsReportBean.getStudyTime());
            mTvCheckPart.setText(mPacsReportBean.getStudyBodyPart());
            mTvFinding.setText(mPacsReportBean.getFinding());
            mTvConclusion.setText(mPacsReportBean.getConclusion());
            mTvReportDoctorName.setText(mPacsReportBean.getRptDoctorName());
            mTvAuditDoctorName.setText(mPacsReportBean.getAdtDoctorName());
            mTvReportTime.setText(mPacsReportBean.getRptTime());
            mTvAuditTime.setText(mPacsReportBean.getAdtTime());
            mReportEsignature = mPacsReportBean.getRptESignature();
            mAuditEsignature = mPacsReportBean.getAdtESignature();
            LogUtils.d(TAG, "mPacsReportBean:" + mPacsReportBean);
            // TextUtils.isEmpty treats null and "" alike, so a report with no signature id sends
            // no request and the doctor's name stays visible.
            if (!TextUtils.isEmpty(mReportEsignature)) {
                mEsignaturePresenter.getReportEsignature(mReportEsignature);
            }

            if (!TextUtils.isEmpty(mAuditEsignature)) {
                mEsignaturePresenter.getAuditEsignature(mAuditEsignature);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void showReportEsignature(String url) {
        // Glide.with(this) ties the request to this fragment's lifecycle. The listener switches
        // between the signature image and the report doctor's name.
        Glide.with(this).load(url).listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // If the image fails to load, the doctor's name is shown in its place.
                mIvReportEsignature.setVisibility(View.GONE);
                mTvReportDoctorName.setVisibility(View.VISIBLE);
                // Returning false lets Glide carry on with its normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // Once the signature loads it replaces the printed name, so only one of the two is
                // visible.
                mIvReportEsignature.setVisibility(View.VISIBLE);
                mTvReportDoctorName.setVisibility(View.GONE);
                // Returning false lets Glide put the drawable into mIvReportEsignature as usual.
                return false;
            }

        }).into(mIvReportEsignature);
    }

    @Override
    public void showAuditEsignature(String url) {
        // Same switch as showReportEsignature, but for the audit doctor's name and signature
        // image.
        Glide.with(this).load(url).listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                mIvAuditEsignature.setVisibility(View.GONE);
                mTvAuditDoctorName.setVisibility(View.VISIBLE);
                // Returning false lets Glide carry on with its normal failure handling after the
                // name is shown.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                mIvAuditEsignature.setVisibility(View.VISIBLE);
                mTvAuditDoctorName.setVisibility(View.GONE);
                // Returning false lets Glide set the loaded drawable into mIvAuditEsignature.
                return false;
            }

        }).into(mIvAuditEsignature);
    }
}
