/*
 * Shows a check report. Callers pass a study, one of its series and an optional title as intent
 * extras. onCreate reads them and asks the presenter for the report using the series id and uuid.
 * getReportInfo then fills the patient, check and report fields from both the intent objects and
 * the returned report entity.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IReportPresenter;
import cn.quaderex.feitu.presenter.implement.ReportPresenter;
import cn.quaderex.feitu.presenter.view.ReportView;
import cn.quaderex.feitu.utils.TextViewUtils;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.response.ReportResponse;

public class ReportActivity extends BaseActivity implements ReportView {
    private static final String TITLE = "title";

    private IReportPresenter reportPresenter;
    private TextView patientName, patientAge, checkType, checkNo, checkTime, checkPart, checkThink, reportThink, reportDoctor, auditDoctor, reportTime;

    private SeriesEntity listStudy;
    private SeriesEntity.ReportSeriesBean listSeries;

    /**
     * Both overloads build the same intent with the same extra keys. This one starts from any
     * Context, and the other starts from a Fragment so that the fragment's startActivity is used.
     */
    public static void startMySelf(Context context, SeriesEntity listStudy, SeriesEntity.ReportSeriesBean listSeries, String title) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("extra_series_entity", listSeries);
        intent.putExtra("extra_study_entity", listStudy);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    public static void startMySelf(Fragment fragment, SeriesEntity listStudy, SeriesEntity.ReportSeriesBean listSeries, String title) {
        Intent intent = new Intent(fragment.getContext(), ReportActivity.class);
        intent.putExtra("extra_series_entity", listSeries);
        intent.putExtra("extra_study_entity", listStudy);
        intent.putExtra(TITLE, title);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
        reportPresenter = new ReportPresenter(this, this);

        // Both extras must be present: listSeries is used just below and listStudy in
        // getReportInfo, so a missing extra throws at those points.
        listStudy = (SeriesEntity) getIntent().getSerializableExtra("extra_study_entity");
        listSeries = (SeriesEntity.ReportSeriesBean) getIntent().getSerializableExtra("extra_series_entity");
        String title = getIntent().getStringExtra(TITLE);
        // An empty or missing title keeps the one already set by initTitle().
        if (!TextUtils.isEmpty(title)) {
            initTitle(title);
        }

        // The value sent is the series id turned into text, paired with the series uuid.
        String studyId = String.valueOf(listSeries.getSeriesId());
        reportPresenter.getReportInfo(studyId, listSeries.getSeriesUuid());
    }

    private void initView() {
        patientName = findViewById(R.id.patient_name);
        patientAge = findViewById(R.id.patient_age);

        checkType = findViewById(R.id.check_type);
        checkNo = findViewById(R.id.check_no);
        checkTime = findViewById(R.id.check_time);
        checkPart = findViewById(R.id.check_part);

        checkThink = findViewById(R.id.check_think);
        reportThink = findViewById(R.id.report_think);

        reportDoctor = findViewById(R.id.report_doctor);
        auditDoctor = findViewById(R.id.report_audit_doctor);
        reportTime = findViewById(R.id.report_time);
    }

    @Override
    public void error(String code) {
        super.error(code);
    }

    @Override
    public void getReportInfo(ReportResponse.ReportEntity reportEntity) {

        patientName.setText(listStudy.getPatName());
        // With a non-empty age, the text shows gender and age joined by " / ", for example
        // "<gender> / 30". With an empty age, only the empty age is set, so the gender is not
        // shown.
        if (listStudy.getPatAge().length()>0) {
            patientAge.setText(listStudy.getPatGender() + " / " + listStudy.getPatAge());
        } else {
            patientAge.setText(listStudy.getPatAge());
        }
        // Each label is four characters plus a full-width colon, so the range 0 to 5 covers
        // exactly the label, before the two spaces and the value.
        TextViewUtils.showColorText(this, "检查类型：  "+listStudy.getModality(), 0,5,R.color.select_text_gery, checkType);
        TextViewUtils.showColorText(this, "检查编号：  "+listStudy.getStudyNo(), 0,5,R.color.select_text_gery, checkNo);
        TextViewUtils.showColorText(this, "检查时间：  "+ listStudy.getStudyTime(), 0,5,R.color.select_text_gery, checkTime);
        TextViewUtils.showColorText(this, "检查部位：  "+listSeries.getCheckPart(), 0,5,R.color.select_text_gery, checkPart);

        TextViewUtils.showColorText(this, "报告医生：  "+reportEntity.getReportDoctorName(), 0,5,R.color.select_text_gery, reportDoctor);
        TextViewUtils.showColorText(this, "审核医生：  "+reportEntity.getReviewDoctorName(), 0,5,R.color.select_text_gery, auditDoctor);
        TextViewUtils.showColorText(this, "报告时间：  "+reportEntity.getReviewTime(), 0,5,R.color.select_text_gery, reportTime);

        // The finding and conclusion are shown as plain text, without a colored label.
        checkThink.setText(reportEntity.getFinding());
        reportThink.setText(reportEntity.getConclusion());
    }
}
