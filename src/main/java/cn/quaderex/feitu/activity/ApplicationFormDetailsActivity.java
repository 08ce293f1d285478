/*
 * Read-only detail screen for one application form. A caller starts it with either startSelf, from
 * a Context or from a Fragment; both put an ApplicationFormBean into the Intent. onCreate sets up
 * the status bar, back button and title, and only then does initView copy each bean field into its
 * own TextView. The extra is read back with getParcelableExtra, so the bean must be Parcelable.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.model.entity.ApplicationFormBean;

public class ApplicationFormDetailsActivity extends BaseActivity {

    private static final String KEY_APPLICATION_FORM = "applicationForm";

    /**
     * Starts the screen from any Context, with the form stored under KEY_APPLICATION_FORM.
     */
    public static void startSelf(Context context, ApplicationFormBean applicationForm) {
        Intent intent = new Intent(context, ApplicationFormDetailsActivity.class);
        intent.putExtra(KEY_APPLICATION_FORM, applicationForm);
        context.startActivity(intent);
    }

    /**
     * Same as the Context version, except the Intent is built from the fragment's context and
     * started through the fragment.
     */
    public static void startSelf(Fragment fragment, ApplicationFormBean applicationForm) {
        Intent intent = new Intent(fragment.getContext(), ApplicationFormDetailsActivity.class);
        intent.putExtra(KEY_APPLICATION_FORM, applicationForm);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_form_details);

        initStatusBar();
        initBackBtn();
        initTitle();
        initView();
    }

    /**
     * Runs after setContentView, because the findViewById lookups below need the inflated layout.
     */
    private void initView() {

        TextView tvApplicationNumber = (TextView) findViewById(R.id.tv_application_number);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvGender = (TextView) findViewById(R.id.tv_gender);
        TextView tvAge = (TextView) findViewById(R.id.tv_age);
        TextView tvClinicSource = (TextView) findViewById(R.id.tv_clinic_source);
        TextView tvClinicId = (TextView) findViewById(R.id.tv_clinicId);
        TextView tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        TextView tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        TextView tvBodyPart = (TextView) findViewById(R.id.tv_body_part);
        TextView tvApplyDept = (TextView) findViewById(R.id.tv_apply_dept);
        TextView tvApplyDoctor = (TextView) findViewById(R.id.tv_apply_doctor);
        TextView tvCaseSummary = (TextView) findViewById(R.id.tv_case_summary);
        TextView tvClinicDiagnosis = (TextView) findViewById(R.id.tv_clinic_diagnosis);
        TextView tvAdvice = (TextView) findViewById(R.id.tv_advice);

        // Requires the extra written by startSelf. Without it, applicationForm is null and the
        // first getter below throws.
        ApplicationFormBean applicationForm = getIntent().getParcelableExtra(KEY_APPLICATION_FORM);
        tvApplyDoctor.setText(applicationForm.getApplyDoctor());
        tvName.setText(applicationForm.getPatName());
        tvClinicDiagnosis.setText(applicationForm.getClinicDiagnosis());
        tvClinicId.setText(applicationForm.getClinicId());
        tvBodyPart.setText(applicationForm.getStudyBodyPart());
        tvClinicSource.setText(applicationForm.getClinicSource());
        tvGender.setText(applicationForm.getPatGender());
        tvIdCard.setText(applicationForm.getPatIdCard());
        tvAge.setText(applicationForm.getPatAge());
        tvApplyDept.setText(applicationForm.getApplyDept());
        tvPhoneNumber.setText(applicationForm.getPatPhone());
        tvAdvice.setText(applicationForm.getAdvice());
        // The application number row shows hisId and the case summary row shows chiefComplain; the
        // other rows map to getters with matching names.
        tvApplicationNumber.setText(applicationForm.getHisId());
        tvCaseSummary.setText(applicationForm.getChiefComplain());

    }
}
