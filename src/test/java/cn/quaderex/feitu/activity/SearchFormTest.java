/*
 * Drives SearchActivity under Robolectric as a logged-in audited doctor, fills the form through
 * its date and clinic pickers, modality grid and text fields, then taps search. It checks the
 * Search parcel returned to the caller and the copy SearchCacheUtils keeps. auditedDoctorsForm
 * saves the doctor in UserShared before each activity is built, and logout in the teardown clears
 * that login. The second test reopens the form with the same intent to check that the kept patient
 * name comes back unchanged.
 */
package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.quaderex.base.Seeded;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.model.entity.Search;
import cn.quaderex.view.timerpicker.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The study list's search form, as ImageListFragment opens it for an audited doctor (no extras,
 * request code SEARCH_REQUEST_CODE): the filled form comes back as result 257 with the Search under
 * "search" and is kept as the patient list's search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {

    /**
     * The form under test; each test builds its own instance through Robolectric.
     */
    private SearchActivity activity;

    @After
    public void logout() {
        // Clears the login that auditedDoctorsForm saved, so the next test does not start logged
        // in.
        UserShared.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void reversedDatesAreSwappedAndCombinedModalitiesSplit() {
        // auditedDoctorsForm() runs before buildActivity, so the doctor is saved before the
        // activity is created; setup() brings it to resumed, so its views can be clicked.
        activity = Robolectric.buildActivity(SearchActivity.class, auditedDoctorsForm()).setup().get();

        // The start date picked here is later than the end date picked next; the asserts expect
        // begin 2023-3-15 and end 2024-5-20, so the form puts the dates in order before returning
        // them.
        pickDate(R.id.search_start_layout, 2024, 5, 20);
        pickDate(R.id.search_end_layout, 2023, 3, 15);
        activity.findViewById(R.id.select_type).performClick();
        View clinicPicker = Seeded.popup();
        // Wheel index 2 comes back both as clinic source "2" and as the kept patSourceIndex 2.
        Seeded.roll((WheelView) clinicPicker.findViewById(R.id.hosptial_goal), 2);            // 住院
        clinicPicker.findViewById(R.id.sure).performClick();
        GridView modalities = (GridView) activity.findViewById(R.id.grid_view);
        modalities.getChildAt(0).performClick();                                         // CT
        // One grid cell covers three modalities, so the joined string gains "DX,DR,CR" between CT
        // and US.
        modalities.getChildAt(2).performClick();                                         // DX/DR/CR
        modalities.getChildAt(4).performClick();                                         // US
        ((TextView) activity.findViewById(R.id.patient_name)).setText(" 张三 ");
        ((TextView) activity.findViewById(R.id.patient_no)).setText("P1001");
        ((TextView) activity.findViewById(R.id.clinic_no_tv)).setText("Z2002");
        ((TextView) activity.findViewById(R.id.check_type)).setText("CT3003");
        // Tapping search sets the result and finishes the form, which the next asserts read
        // through the shadow.
        activity.findViewById(R.id.search_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(SearchActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        Search search = shadowOf(activity).getResultIntent().getParcelableExtra(SearchActivity.SEARCH_RESULT_NAME);
        assertEquals("2023-3-15", search.getBeginDate());
        assertEquals("2024-5-20", search.getEndDate());
        assertEquals("CT,DX,DR,CR,US", search.getModality());
        assertEquals("2", search.getClinicSource());
        // The spaces typed around the name are trimmed.
        assertEquals("张三", search.getPatName());
        assertEquals("P1001", search.getPatNo());
        assertEquals("Z2002", search.getClinicId());
        assertEquals("CT3003", search.getStudyNo());
        // The hospital code is not typed on the form; it is the own hospital code saved for the
        // logged-in doctor.
        assertEquals("H0421", search.getHospitalCode());
        // The form also stores its search in the cache under this key, and the patient list reads
        // it from there.
        Search kept = SearchCacheUtils.getSearchEntity(activity, "patient_list_search");
        assertEquals("2023-3-15", kept.getBeginDate());
        assertEquals("CT,DX,DR,CR,US", kept.getModality());
        assertEquals(2, kept.getPatSourceIndex());
    }

    @Test
    public void patientNameWithApostropheComesBackInTheNextForm() {
        // One intent is reused so that the second form is opened exactly as the first.
        Intent form = auditedDoctorsForm();
        activity = Robolectric.buildActivity(SearchActivity.class, form).setup().get();
        ((TextView) activity.findViewById(R.id.patient_name)).setText("O'Brien");
        activity.findViewById(R.id.search_btn).performClick();

        // The new form fills its fields from the search the first one kept, so the apostrophe must
        // survive the round trip.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, form).setup().get();
        assertEquals("O'Brien", ((TextView) again.findViewById(R.id.patient_name)).getText().toString());
    }

    /** Logs in an audited doctor of 市第一人民医院 and gives the intent that opens the form. */
    private static Intent auditedDoctorsForm() {
        UserInfoBean doctor = new UserInfoBean();
        doctor.setAuditingStatus("2");
        doctor.setOwnHospitalCode("H0421");
        doctor.setOwnHospitalName("市第一人民医院");
        UserShared.saveUserInfo(RuntimeEnvironment.getApplication(), doctor);
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
    }

    /** Taps a date field, rolls the picker's year, month and day wheels and confirms. */
    private void pickDate(int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        View picker = Seeded.popup();
        // Wheels are indexed from 0, and these offsets assume year item 0 is 1900 and month and
        // day start at 1. For example, 2024-5-20 rolls to indices 124, 4 and 19.
        Seeded.roll((WheelView) picker.findViewById(R.id.year), year - 1900);
        Seeded.roll((WheelView) picker.findViewById(R.id.month), month - 1);
        Seeded.roll((WheelView) picker.findViewById(R.id.day), day - 1);
        picker.findViewById(R.id.sure).performClick();
        // The field shows the date without zero padding, for example 2023-3-15.
        assertEquals(year + "-" + month + "-" + day, ((TextView) activity.findViewById(field)).getText().toString());
    }
}
