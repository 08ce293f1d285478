/*
 * Shows the departments of one hospital for the user to pick. The hospital id comes from the
 * HOSPITAL_ID extra and is passed to the presenter, whose getApartment callback fills the list
 * behind the adapter. Tapping a row returns its name, type and id with result code
 * REQUEST_SELECT_SECTION and closes the screen.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.view.adapter.SimpleApartmentAdapter;
import cn.quaderex.feitu.presenter.contract.IApartmentPresenter;
import cn.quaderex.feitu.presenter.implement.ApartmentPresenter;
import cn.quaderex.feitu.presenter.view.ApartmentView;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectApartmentActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApartmentView {
    private static final String TAG = SelectApartmentActivity.class.getSimpleName();
    private ListView listView;
    private SimpleApartmentAdapter adapter;
    private String hospitalId;
    private IApartmentPresenter apartmentPresenter;
    /**
     * The adapter holds this same list instance, so entries are appended to it rather than
     * replacing it, and notifyDataSetChanged then shows them.
     */
    private List<ApartmentResponse.ResultBean> list = new ArrayList<>();
    public static final String HOSPITAL_ID = "HOSPITAL_ID";
    public static final String apartment = "SELECT_APARTMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_apartment);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
        // The adapter is bound before the fetch starts, so the callback always has an adapter to
        // notify.
        initData();
        // Read straight from the intent; it is null when the caller set no HOSPITAL_ID extra.
        hospitalId = getIntent().getStringExtra(HOSPITAL_ID);
        apartmentPresenter = new ApartmentPresenter(this);
        apartmentPresenter.getApartment(hospitalId);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);

    }

    private void initData() {
        adapter = new SimpleApartmentAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list the adapter shows, so it maps straight to the tapped
        // department.
        ApartmentResponse.ResultBean apartment = list.get(position);
        Intent intent = new Intent();
        LogUtils.d(TAG, "ApartmentResponse " + apartment.toString());
        intent.putExtra("NAME", apartment.getName());
        intent.putExtra("TYPE", apartment.getType());
        intent.putExtra("ID", apartment.getId());
        // The choice travels in the result code together with the NAME, TYPE and ID extras, not in
        // RESULT_OK.
        setResult(RealNameOneActivity.REQUEST_SELECT_SECTION, intent);
        SelectApartmentActivity.this.finish();
    }

    @Override
    public void getApartment(List<ApartmentResponse.ResultBean> result) {
        // Results are appended after any entries already present rather than replacing them.
        this.list.addAll(result);
        adapter.notifyDataSetChanged();
    }
}
