/*
 * Builds a search filter for patient or cloud PACS lists and hands it back to the caller. onCreate
 * runs initSearch, initView and initData in that order. initSearch sets mSearchType, which
 * initView reads to pick the cache key and checkbox set, and initView creates the adapter that
 * initData may refill from the cache. The hospital, clinic type, PACS status and date popups write
 * their choices into fields and into the shared Search object. onSearch reads the form, saves the
 * Search under the same cache key and returns it with RESULT_CODE.
 */
package cn.quaderex.feitu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.adapter.SearchCheckBoxAdapater;
import cn.quaderex.feitu.listener.OnCheckTypeListener;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.DateFormatUtils;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.library.SearchCacheUtils;
import cn.quaderex.listener.OnCommonDialogListener;
import cn.quaderex.listener.OnGoalConfirmListener;
import cn.quaderex.listener.OnHospitallConfirmListener;
import cn.quaderex.model.entity.CheckEntity;
import cn.quaderex.model.entity.Search;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.TimeUtils;
import cn.quaderex.view.SelectCheckType;
import cn.quaderex.view.SelectHospital;
import cn.quaderex.view.timerpicker.CalendarViewSelectDate;
import cn.quaderex.view.timerpicker.OnDatePickerConfirmedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, OnCheckTypeListener {
	/**
	 * Result code passed to setResult by onSearch, so callers check for this value rather than
	 * RESULT_OK.
	 */
	public static final int RESULT_CODE = 257;
	public static final String SEARCH_RESULT_NAME = "search";
	/**
	 * Values for the SEARCH_TYPE extra: 0 reads and writes the "patient_list_search" cache, while
	 * any other value uses "cloud_pacs_search"; only CLOUD_PACS_SEAECH also shows the PACS status
	 * picker.
	 */
	public static final int MY_PATIENT_SEAECH = 0;
	public static final int MY_ATTIENTION_SEAECH = 1;
	public static final int CLOUD_PACS_SEAECH = 2;
	private static final String SEARCH_TYPE = "search_type";
	private static final String TAG = SearchActivity.class.getSimpleName();

	/**
	 * PACS status codes matched by position to the names in cloud_pacs_status_arry; picking index
	 * 0 stores -1, and index 3 stores 2.
	 */
	public static final int[] mPacsStatusArray = {-1,0,1,2,3,4};
	private TextView startTimeTv, endTimeTv;
	private GridView mGridView;
	/**
	 * Checkbox entries shown in the grid; selectType treats the last entry as the select-all box,
	 * and initData may replace the entries with a cached list.
	 */
	private List<CheckEntity> mImageCheckList = new ArrayList<>();
	private SearchCheckBoxAdapater checkBoxAdapater;
	private TextView patientNameTv, patientNoTv, clinicNoTv, mTvStudyNo, mTvClinicType, mTvPacsStatus, hosptialTv;
	private CalendarViewSelectDate calendarSelectDate;
	private SelectCheckType selectClinicType;
	private SelectCheckType selectPacsStatus;
	private SelectHospital selectHosptial;
	/**
	 * Index 0 is always the user's own hospital, followed by the user's hpList entries, so
	 * hospitalIndex counts from that own entry.
	 */
	private List<UserInfoBean.HpListBean> hospitalList = new ArrayList<>();
	private Context mContext;
	/**
	 * Selected positions in the clinic type, hospital and PACS status pickers; restored from the
	 * cached Search and used as each popup's initial selection.
	 */
	private int selectTypeIndex, hospitalIndex, selectPacsStatusIndex;
	private int mSearchType = 0;
	/**
	 * Comma-separated modality names built by onSearch from the checked entries.
	 */
	private String modifyType = "";
	/**
	 * Dates as "year-month-day" without zero padding, for example "2021-3-5".
	 */
	private String startDate = "", stopDate = "";
	private String hospitalId = "";
	/**
	 * Shared filter object: the clinic type and PACS status callbacks write into it straight away,
	 * and onSearch fills in the rest.
	 */
	private Search search;
	private OnCommonDialogListener commonDialogListener;
	private String[] mPacsStatusNameArray, mClinicType;

	/**
	 * 打开搜索页面，返回搜索结果在 Intent 中的键名
	 */
	public static String startMySelfForResult(Activity activity, int searchType, int action){
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra(SEARCH_TYPE,searchType);
		activity.startActivityForResult(intent, action);
		return SEARCH_RESULT_NAME;
	}

	/**
	 * Fragment variant: the result goes to the fragment's onActivityResult, and the fragment's
	 * context is used to build the Intent.
	 */
	public static String startMySelfForResult(Fragment fragment, int searchType, int action){
		Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
		intent.putExtra(SEARCH_TYPE,searchType);
		fragment.startActivityForResult(intent, action);
		return SEARCH_RESULT_NAME;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_dialog_layout);
		initStatusBar();
		mContext = this;
		// Must come before initView, because it sets mSearchType, which initView reads.
		initSearch(this);
		initView();
		initData();
	}

	/**
	 * Puts the logged-in user's own hospital first, then appends any extra hospitals, and reads
	 * the search type, which defaults to 0 (MY_PATIENT_SEAECH).
	 */
	private void initSearch(Context context) {
		UserInfoBean userInfoBean = UserShared.getUserInfo(context);
		UserInfoBean.HpListBean hpListBean = new UserInfoBean.HpListBean();
		hpListBean.setHospitalCode(userInfoBean.getOwnHospitalCode());
		hpListBean.setHospitalName(userInfoBean.getOwnHospitalName());
		hospitalList.add(hpListBean);
		LogUtils.d(TAG, "initSearch" + userInfoBean.toString());
		List<UserInfoBean.HpListBean> hpList = userInfoBean.getHpList();
		mSearchType = getIntent().getIntExtra(SEARCH_TYPE,0);
		if (hpList!=null){
			hospitalList.addAll(hpList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.grid_view);
		hosptialTv = (TextView) findViewById(R.id.select_hosptial);
		mTvClinicType = (TextView) findViewById(R.id.tv_clinic_type);
		mTvPacsStatus = (TextView) findViewById(R.id.tv_pacs_status);
		startTimeTv = (TextView) findViewById(R.id.search_start_layout);
		endTimeTv = (TextView) findViewById(R.id.search_end_layout);
		clinicNoTv = (TextView) findViewById(R.id.clinic_no_tv);
		patientNameTv = (TextView) findViewById(R.id.patient_name);
		patientNoTv = (TextView) findViewById(R.id.patient_no);
		mTvStudyNo = (TextView) findViewById(R.id.check_type);
		startTimeTv.setOnClickListener(this);
		endTimeTv.setOnClickListener(this);
		findViewById(R.id.select_type).setOnClickListener(this);
		View pacsStatusBox = findViewById(R.id.select_pacs_status);
		pacsStatusBox.setOnClickListener(this);
		findViewById(R.id.bt_close).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		findViewById(R.id.select_hosptial).setOnClickListener(this);
		// Type 0 uses the patient list cache key; every other type shares the cloud PACS key, and
		// onSearch saves under the same key.
		if (mSearchType == MY_PATIENT_SEAECH)
			search = SearchCacheUtils.getSearchEntity(this,"patient_list_search");
		else
			search = SearchCacheUtils.getSearchEntity(this,"cloud_pacs_search");
		String[] checkTypes = null;
		// Only the cloud PACS search shows the status box and uses the PACS modality names; the
		// other types hide the box.
		if (mSearchType == CLOUD_PACS_SEAECH){
			pacsStatusBox.setVisibility(View.VISIBLE);
			checkTypes = mContext.getResources().getStringArray(R.array.search_pacs_type_arry);
		}else {
			pacsStatusBox.setVisibility(View.GONE);
			checkTypes = mContext.getResources().getStringArray(R.array.search_type_arry);
		}
		mClinicType = mContext.getResources().getStringArray(R.array.clinic_type_arry);
		mPacsStatusNameArray = mContext.getResources().getStringArray(R.array.cloud_pacs_status_arry);
		// Each modality name starts unchecked; initData may then replace these entries with the
		// cached checkbox states.
		for (String checkType : checkTypes) {
			mImageCheckList.add(new CheckEntity(checkType, false));
		}

		LogUtils.d(TAG,"mImageCheckList:" + mImageCheckList.size());
		checkBoxAdapater = new SearchCheckBoxAdapater(mContext, mImageCheckList);
		checkBoxAdapater.setCheckTypeListener(this);
		mGridView.setAdapter(checkBoxAdapater);
	}


	private void initData() {
		UserInfoBean userInfoBean = UserShared.getUserInfo(mContext);
		if (search!=null) {
			selectTypeIndex = search.getPatSourceIndex();
			selectPacsStatusIndex = search.getPacsStatusIndex();
			hospitalIndex = search.getHospitalIndex();
			hospitalId = search.getHospitalCode();
			hosptialTv.setText(search.getHospitalName());
			// An empty cached hospital code falls back to the user's own hospital code and name.
			if (hospitalId.trim().equalsIgnoreCase("")) {
				hospitalId = userInfoBean.getOwnHospitalCode();
				hosptialTv.setText(userInfoBean.getOwnHospitalName());
			}
			// Cached indexes are used directly as array positions, so they must still fit the
			// current string arrays.
			mTvClinicType.setText(mClinicType[search.getPatSourceIndex()]);
			mTvPacsStatus.setText(mPacsStatusNameArray[search.getPacsStatusIndex()]);
			clinicNoTv.setText(search.getClinicId());
			patientNameTv.setText(search.getPatName());
			patientNoTv.setText(search.getPatNo());
			mTvStudyNo.setText(search.getStudyNo());
			// A blank cached date becomes today's date and is written back into search, so the
			// text fields never show an empty date here.
			if (search.getBeginDate().equalsIgnoreCase("")){
				search.setBeginDate(getCurrentTime());
			}
			if (search.getEndDate().equalsIgnoreCase("")){
				search.setEndDate(getCurrentTime());
			}
			startTimeTv.setText(search.getBeginDate());
			endTimeTv.setText(search.getEndDate());
			// The cached checkbox list replaces the defaults only when both the modality string
			// and the list were saved.
			if (search.getModality() != null && search.getModalityList() != null) {
				mImageCheckList.clear();
				LogUtils.d(TAG, "search.getModalityList" + search.getModalityList());
				mImageCheckList.addAll(search.getModalityList());
				checkBoxAdapater.notifyDataSetChanged();
			}
			LogUtils.d(TAG, "SearchActivity initData search" + search.toString());
		}else{
			search = new Search();
			// With no cache, a user state of "2" searches only today in the user's own hospital;
			// any other state searches the last three years in FeiTuUtils.FeituHsId, shown with a
			// fixed label.
			if(UserShared.getUserState().equalsIgnoreCase("2")){
				startDate = getCurrentTime();
				stopDate = getCurrentTime();
				startTimeTv.setText(startDate);
				endTimeTv.setText(stopDate);
				hosptialTv.setText(userInfoBean.getOwnHospitalName());
				hospitalId = userInfoBean.getOwnHospitalCode();
			}else{
				startDate = threeYearAgo();
				stopDate = getCurrentTime();
				startTimeTv.setText(startDate);
				endTimeTv.setText(stopDate);
				hosptialTv.setText("示例医疗机构");
				hospitalId = FeiTuUtils.FeituHsId;
			}
		}
		// For the FeituHsId hospital, the start date is always reset to three years ago, even when
		// a cached start date was just shown.
		if(FeiTuUtils.FeituHsId.equals(hospitalId)) {
			startDate = threeYearAgo();
			startTimeTv.setText(startDate);
		}
		LogUtils.d(TAG,"start date" + startDate);
	}

	/**
	 * Adds 1 to Calendar.MONTH because Calendar months start at 0. For day 5 of March in year Y,
	 * this returns "(Y-3)-3-5".
	 */
	private String threeYearAgo() {
		Calendar calendar =Calendar.getInstance();
		return (calendar.get(Calendar.YEAR) - 3) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + (calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Uses the same unpadded "year-month-day" format as threeYearAgo, so both can go into the same
	 * text fields and the date picker.
	 */
	private String getCurrentTime(){
		Calendar calendar =Calendar.getInstance();
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + (calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void initStatusBar() {
		// Moves the root view down by half the title height plus the status bar height, so the
		// panel sits below the bars.
		View rootView = findViewById(R.id.root_view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
		int titleHeight = (int) getResources().getDimension(R.dimen.half_title_height);
		int StatusHeight = AppController.getStatusHeight(this);
		// If AppController reports a status bar height of 0, the dimen status_height is used
		// instead.
		if (StatusHeight == 0){
			params.setMargins(0,titleHeight + (int) getResources().getDimension(R.dimen.status_height),0,0);
		}else
			params.setMargins(0, titleHeight + StatusHeight,0,0);
		rootView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_close:
				finish();
				break;
			case R.id.search_btn:
				LogUtils.d(TAG,"onSearch search mImageCheckList");
				onSearch();
				break;
			case R.id.search_end_layout:
				closeKeyBoard();
				// Opens the picker at the date currently shown, then selectDate sets the confirm
				// callback for the field that was tapped.
				initDatePicker(endTimeTv.getText().toString(), "结束日期");
				selectDate(v);
				break;
			case R.id.search_start_layout:
				closeKeyBoard();
				initDatePicker(startTimeTv.getText().toString(), "起始日期");
				selectDate(v);
				break;
			case R.id.select_hosptial:
				closeKeyBoard();
				selectHospital();
				break;
			case R.id.select_type:
				closeKeyBoard();
				selectClinicType();
				break;
			case R.id.select_pacs_status:
				closeKeyBoard();
				selectPacsStatus();
				break;
		}
	}

	/**
	 * Creates a new picker each time; an empty date falls back to today, and TimeUtils splits the
	 * string into year, month and day for the constructor.
	 */
	private void initDatePicker(String date, String dateName) {
		if (TextUtils.isEmpty(date)) {
			date = DateFormatUtils.getFormatDateString(new Date());
		}
		calendarSelectDate = new CalendarViewSelectDate(mContext, TimeUtils.getCurrentDateArray(date)[0], TimeUtils
				.getCurrentDateArray(date)[1], TimeUtils.getCurrentDateArray(date)[2]);
		calendarSelectDate.setDateName(dateName);
		calendarSelectDate.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Must run after initDatePicker, because it sets the listener on the picker that call just
	 * created; the callback writes the month exactly as the picker gives it.
	 */
	private void selectDate(final View view) {
		calendarSelectDate.setOnConfirmListener(new OnDatePickerConfirmedListener() {
			@Override
			public void callback(int year, int month, int day) {
				switch (view.getId()) {
					case R.id.search_end_layout:
						stopDate = year + "-" + month + "-" + day;
						endTimeTv.setText(stopDate);
						break;
					case R.id.search_start_layout:
						startDate = year + "-" + month + "-" + day;
						startTimeTv.setText(startDate);
						break;
				}
			}
		});
	}

	private void closeKeyBoard() {
		CommonUtil.closeKeyBoard(this,this);

	}

	/**
	 * Choosing a hospital resets both dates: FeituHsId gets a range from three years ago to today,
	 * and any other hospital gets today only.
	 */
	private void selectHospital() {
		selectHosptial = new SelectHospital(mContext, hospitalIndex, hospitalList);
		selectHosptial.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
		selectHosptial.setOnConfirmListener(new OnHospitallConfirmListener() {
			@Override
			public void callback(int index, UserInfoBean.HpListBean hpListBean) {
				hospitalIndex = index;
				hospitalId = hpListBean.getHospitalCode();
				hosptialTv.setText(hpListBean.getHospitalName());
				if (hospitalId.equalsIgnoreCase(FeiTuUtils.FeituHsId)){
					startDate = threeYearAgo();
					stopDate = getCurrentTime();
				}else{
					startDate = getCurrentTime();
					stopDate = getCurrentTime();
				}
				startTimeTv.setText(startDate);
				endTimeTv.setText(stopDate);
			}
		});
	}

	/**
	 * The clinic type code and index are written into search at once, but they are cached only
	 * when onSearch runs.
	 */
	private void selectClinicType() {
		final String[] checkType = mContext.getResources().getStringArray(R.array.clinic_type_arry);
		selectClinicType = new SelectCheckType(mContext, selectTypeIndex, checkType);
		selectClinicType.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
		selectClinicType.setOnConfirmListener(new OnGoalConfirmListener() {
			@Override
			public void callback(int index) {
				selectTypeIndex = index;
				search.setClinicSource(getPatSource(checkType[index]));//门急诊类型
				search.setPatSourceIndex(selectTypeIndex);
				mTvClinicType.setText(checkType[index]);
				mTvClinicType.setTextColor(Color.BLACK);
			}
		});
	}

	/**
	 * Stores both the status code from mPacsStatusArray and the picker index, so initData can
	 * restore the label later.
	 */
	private void selectPacsStatus() {
		selectPacsStatus = new SelectCheckType(mContext, selectPacsStatusIndex, mPacsStatusNameArray);
		selectPacsStatus.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
		selectPacsStatus.setOnConfirmListener(new OnGoalConfirmListener() {
			@Override
			public void callback(int index) {
				selectPacsStatusIndex = index;
				search.setPacsStatus(mPacsStatusArray[index]);//云PACS状态
				search.setPacsStatusIndex(selectPacsStatusIndex);//云PACS状态序号
				mTvPacsStatus.setText(mPacsStatusNameArray[index]);
				mTvPacsStatus.setTextColor(Color.BLACK);
			}
		});
	}

	@Override
	public void selectType(int type, boolean isChecked) {
		// Type -1 comes from the select-all box, and checking it checks or unchecks every entry.
		if (type == -1) {//全选
			if (isChecked) {
				selectAll();
			} else {
				cancelAll();
			}
		} else {//非全选
			// After one box changes, the last entry is recomputed. For example, with four entries
			// and the first three checked, the last entry becomes checked; if any one of the first
			// three is unchecked, it becomes unchecked.
			mImageCheckList.get(type).setSelect(isChecked);
			boolean isAll = true;
			for (CheckEntity checkEntity : mImageCheckList.subList(0, mImageCheckList.size() - 1)) {
				if (!checkEntity.getSelect()) {
					isAll = false;
					break;
				}
			}
			mImageCheckList.get(mImageCheckList.size() - 1).setSelect(isAll);
		}
		// One refresh covers both branches, including the select-all box that was recomputed.
		checkBoxAdapater.notifyDataSetChanged();
	}

	//全选按钮
	private void selectAll() {
		for (CheckEntity checkEntity : mImageCheckList) {
			checkEntity.setSelect(true);
		}
	}

	//取消全选
	private void cancelAll() {
		for (CheckEntity checkEntity : mImageCheckList) {
			checkEntity.setSelect(false);
		}
	}

	//搜索按钮
	protected void onSearch() {
		// Dates are read from the text fields, so cached values, defaults and picker choices all
		// end up here.
		startDate = startTimeTv.getText().toString();
		stopDate = endTimeTv.getText().toString();
		// When dateTimeCampaire returns true for (start, stop), the two dates are stored swapped:
		// begin gets the end field's text.
		if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(stopDate) && DateFormatUtils.dateTimeCampaire(startDate, stopDate)) {
			search.setBeginDate(stopDate);
			search.setEndDate(startDate);
		} else {
			search.setBeginDate(startDate);
			search.setEndDate(stopDate);
		}
		String patientName = patientNameTv.getText().toString().trim();
		String patientNo = patientNoTv.getText().toString().trim();
		String clinicNo = clinicNoTv.getText().toString().trim();
		String studyNo = mTvStudyNo.getText().toString().trim();
		search.setHospitalName(hosptialTv.getText().toString());
		search.setHospitalCode(hospitalId);
		search.setHospitalIndex(hospitalIndex);
		search.setPatName(patientName);
		search.setPatNo(patientNo);
		search.setClinicId(clinicNo);
		search.setStudyNo(studyNo);
		// The first checked entry is always kept, and later "全选" entries are skipped. Checking CT,
		// MR and the select-all box gives "CT,MR".
		for (CheckEntity checkEntity : mImageCheckList) {
			if (checkEntity.getSelect()) {
				if (modifyType.length()==0) {
					modifyType = checkEntity.getType();
				}else {
					if (!checkEntity.getType().equalsIgnoreCase("全选")) {
						modifyType = modifyType + "," + checkEntity.getType();
					}
				}
			}
		}
		// The full checkbox list is stored so that initData can restore each box's state on the
		// next visit.
		search.setModalityList(mImageCheckList);
		// A slash inside a type name becomes a comma, so "CR/DR" turns into two modalities,
		// "CR,DR".
		modifyType = modifyType.replaceAll("/",",");
		search.setModality(modifyType);
		if (mSearchType == MY_PATIENT_SEAECH){
			SearchCacheUtils.saveSearchEntity(mContext, search, "patient_list_search");
		}else{
			SearchCacheUtils.saveSearchEntity(mContext,search,"cloud_pacs_search");
		}

		// The Search object goes back under SEARCH_RESULT_NAME, the key returned by
		// startMySelfForResult.
		Intent intent = new Intent();
		intent.putExtra(SEARCH_RESULT_NAME,search);
		LogUtils.d(TAG,"search:" + search);
		setResult(RESULT_CODE, intent);
		finish();
	}

	/**
	 * Maps a clinic type label to its code. "全部" and any label not listed here both give an empty
	 * string.
	 */
	private String getPatSource(String typeName) {
		if (typeName.equalsIgnoreCase("全部")) {
			return "";
		}else if (typeName.equalsIgnoreCase("门诊")) {
			return "1";
		}else if (typeName.equalsIgnoreCase("住院")) {
			return "2";
		}else if (typeName.equalsIgnoreCase("新生儿")) {
			return "3";
		}else if (typeName.equalsIgnoreCase("体检")) {
			return "4";
		}else if (typeName.equalsIgnoreCase("急诊")) {
			return "5";
		}else if (typeName.equalsIgnoreCase("其他")) {
			return "0";
		}else return "";
	}

}
