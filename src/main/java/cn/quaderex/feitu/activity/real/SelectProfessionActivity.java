/*
 * Fetches a list of departments through a presenter, shows it, and returns the name and id of the
 * one the user taps. onCreate reads three intent extras and sends one request: by department type
 * when that extra is non-empty, otherwise by hospital code and department id. Results arrive in
 * getProfession, which appends them to the list behind the adapter and hides the progress view.
 * error hides the progress view too. A tap returns NAME and ID with REQUEST_SELECT_POSITION as the
 * result code.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.view.adapter.SimpleOfficeAdapter;
import cn.quaderex.feitu.presenter.contract.IProfessionPresenter;
import cn.quaderex.feitu.presenter.implement.ProfessionPresenter;
import cn.quaderex.feitu.presenter.view.ProfessionView;
import cn.quaderex.model.response.OfficeResponse;
import cn.quaderex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科别
 */

public class SelectProfessionActivity extends BaseActivity implements AdapterView.OnItemClickListener, ProfessionView {
    /**
     * Intent extra keys the caller uses to say what to load.
     */
    public static String DEPARTMENT_TYPE = "Department_Type";
    public static String HOSPTIAL_CODE = "Hosptial_Code";
    public static String DEPARTMENT_ID = "Department_Id";

    private ListView listView;
    private SimpleOfficeAdapter adapter;
    /**
     * Shared with the adapter, so entries added in getProfession appear after
     * notifyDataSetChanged.
     */
    private ArrayList<OfficeResponse.ResultBean> list = new ArrayList<>();

    private IProfessionPresenter apartmentPresenter;
    private String mDepartmentType;
    private String mDepartmentId;
    private String mHosptialCode;
    private View mProgressView;

    private static final String TAG = SelectProfessionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_profession);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
        initData();
        //获取要寻找科别的医院,类型以及对应的ID
        Intent intent = getIntent();
        // A missing extra reads as null.
        mDepartmentId = intent.getStringExtra(DEPARTMENT_ID);
        mDepartmentType = intent.getStringExtra(DEPARTMENT_TYPE);
        mHosptialCode = intent.getStringExtra(HOSPTIAL_CODE);
        //创建科别的页面的presetnerr
        apartmentPresenter = new ProfessionPresenter(this);
        LogUtils.d(TAG, "mDepartmentType" + mDepartmentType);
        LogUtils.d(TAG, "mHosptialCode" + mHosptialCode);
        LogUtils.d(TAG, "mDepartmentId" + mDepartmentId);
        // The progress view stays up until getProfession or error hides it.
        showLoadingDialog();
        // TextUtils.isEmpty is true for both null and an empty string, so either one sends the
        // request by hospital code and department id.
        if (!TextUtils.isEmpty(mDepartmentType)) {
            apartmentPresenter.getProfession(mDepartmentType);
        } else {
            apartmentPresenter.getDepartmentsType(mHosptialCode, mDepartmentId);
        }
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        mProgressView = findViewById(R.id.rl_progress);
    }

    private void initData() {
        adapter = new SimpleOfficeAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped entry from the list that backs the adapter.
        OfficeResponse.ResultBean resultBean = list.get(position);
        Intent intent = new Intent();
        intent.putExtra("NAME", resultBean.getName());
        intent.putExtra("ID", resultBean.getId());
        setResult(RealNameOneActivity.REQUEST_SELECT_POSITION, intent);
        finish();
    }

    /**
     * 获取科别成功后的列表
     *
     * @param list
     */
    @Override
    public void getProfession(List<OfficeResponse.ResultBean> list) {
        // Appends instead of replacing, so every delivery adds to whatever is already listed.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        LogUtils.d(TAG, "resultBean" + list);
        dismissLoadingDialog();
    }

    @Override
    public void error(String msg) {
        // Hides the progress view before the base class handles the message.
        dismissLoadingDialog();
        LogUtils.d(TAG, "error" + msg);
        super.error(msg);
    }

    @Override
    protected void showLoadingDialog() {
        // Overridden so that loading toggles the inline rl_progress view.
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingDialog() {
        mProgressView.setVisibility(View.GONE);
    }
}
