/*
 * Lets the user build a list of related hospitals, starting from the list passed in the "hpList"
 * extra and handing the edited list back to the caller on leaving. New entries come from
 * SelectHosptialActivity. A chosen code is rejected if it matches the own hospital code from the
 * "hospitalCode" extra or a code already listed; otherwise it is stored in both hpListMap and
 * selectList. selectList backs the adapter, and hpListMap, keyed by hospital code, is kept in step
 * with it. Long-pressing a row removes it from both after the user confirms.
 */
package cn.quaderex.feitu.activity.real;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.view.adapter.SimpleRelateHosptialAdapter;
import cn.quaderex.feitu.user.UserInfoBean.HpListBean;
import cn.quaderex.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectRelateActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener {
    public static final String relate = "SELECT_RELATE";
    public static final int REQUEST_SELECT_HOSPTIAL = 120;
    private static final String TAG = SelectRelateActivity.class.getSimpleName();
    private SimpleRelateHosptialAdapter simpleAdapter;
    private ListView listView;
    private Button addBtn;
    private String hospitalCode;
    /**
     * initData replaces this with the intent extra when one is present; the adapter is built on
     * whichever instance initData leaves here, so later in-place changes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<HpListBean> selectList = new ArrayList<>();
    /**
     * Mirror of selectList keyed by hospital code; refreshSelectList rebuilds the list from it, so
     * it must hold every entry that should be shown.
     */
    private HashMap<String,HpListBean> hpListMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_relate);
        initStatusBar();
        initTitle();
        initBackBtn();
        // initData must run before initView because the adapter is created on the selectList
        // object that initData sets up.
        initData();
        initView();
    }

    private void initData() {
        selectList = (ArrayList<HpListBean>) getIntent().getSerializableExtra("hpList");
        hospitalCode = getIntent().getStringExtra("hospitalCode");
        // A missing extra gives an empty list; only a list passed in seeds hpListMap.
        if (selectList == null) {
            selectList = new ArrayList<HpListBean>();
        } else {
            initList();
        }
        LogUtils.d(TAG,"hpListMap initList selectList"+selectList.size());
    }

    private void initList() {
        LogUtils.d(TAG,"hpListMap initList selectList"+selectList.size());
        for (HpListBean bean:selectList) {
            LogUtils.d(TAG,"SelectRelateActivity onActivityResult initList"+selectList.toString());
            // If two incoming entries share a hospital code, the later one wins in the map, so the
            // next refreshSelectList keeps only one of them.
            hpListMap.put(bean.getHospitalCode(),bean);
        }
        LogUtils.d(TAG,"hpListMap initList"+hpListMap.size());
    }

    @Override
    public void initBackBtn() {
        Button back_btn = (Button) this.findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn();
            }
        });
    }

    private void backBtn() {
        Intent intent = new Intent();
        intent.putExtra("hpList", selectList);
        // The caller receives RealNameOneActivity.REQUEST_SELECT_RELATE as the result code, with
        // the current list under "hpList" whether or not anything changed.
        setResult(RealNameOneActivity.REQUEST_SELECT_RELATE, intent);
        finish();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        addBtn = (Button) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
        simpleAdapter = new SimpleRelateHosptialAdapter(this, selectList);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemLongClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG,"SelectRelateActivity onActivityResult"+ requestCode);
        // resultCode is not checked, so any return that carries data is treated as a selection.
        switch (requestCode) {
            case REQUEST_SELECT_HOSPTIAL:
                if (data != null) {
                    HpListBean userBean = new HpListBean();
                    userBean.setHospitalCode(data.getStringExtra("ID"));
                    userBean.setHospitalName(data.getStringExtra("NAME"));
                    LogUtils.d(TAG,"SelectRelateActivity onActivityResult"+userBean.toString());
                    String hospitalCode = userBean.getHospitalCode().trim();
                    // Both codes are trimmed and compared ignoring case, e.g. own "A01" and picked
                    // " a01 " give isThis true and the error dialog.
                    boolean isThis = this.hospitalCode.trim().equalsIgnoreCase(hospitalCode);
                    boolean isSelect = false;
                    // The duplicate check compares the trimmed picked code case-sensitively
                    // against the stored codes as they were stored.
                    for (HpListBean bean : selectList) {
                        if (bean.getHospitalCode().equals(hospitalCode)) {
                            isSelect = true;
                            break;
                        }
                    }
                    if (isThis) {
                        showDialog("不能关联所属医院");
                    } else {
                        if (isSelect) {
                            showDialog("选择关联医院重复，请重新选择");
                        } else {
                            // The map key is the code exactly as returned, without trimming.
                            hpListMap.put(userBean.getHospitalCode(),userBean);
                            LogUtils.d(TAG,"hpListMap onActivityResult"+hpListMap.size());
                            selectList.add(userBean);
                            // refreshSelectList clears selectList and refills it from hpListMap,
                            // so the displayed order follows the HashMap's iteration order, not
                            // the order of selection.
                            refreshSelectList();
                            simpleAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    // Rebuilds the displayed list from the map keyed by hospital code
    private void refreshSelectList() {
        selectList.clear();
        Iterator<Map.Entry<String, HpListBean>> it = hpListMap.entrySet().iterator();
        LogUtils.d(TAG,"hpListMap refreshSelectList"+hpListMap.size());
        while (it.hasNext()) {
            Map.Entry<String, HpListBean> hp = it.next();
            String certifyCode = hp.getKey();
            HpListBean hpBean = hp.getValue();
            LogUtils.d(TAG,"SelectRelateActivity onActivityResult"+" selectList"+certifyCode+"  "+hpBean.toString());
            selectList.add(hpBean);
        }
        simpleAdapter.notifyDataSetChanged();
        LogUtils.d(TAG,"SelectRelateActivity onActivityResult"+" selectList"+selectList.toString());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        showDeleteDialog(i);
        // Returning false reports the long click as not consumed.
        return false;
    }

    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否删除关联医院");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The map entry is removed first, while position still points at the chosen row;
                // selectList.remove(position) then shifts later rows down.
                hpListMap.remove(selectList.get(position).getHospitalCode());
                selectList.remove(position);
                simpleAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                Intent intent = new Intent(this, SelectHosptialActivity.class);
                // The pick comes back through onActivityResult under REQUEST_SELECT_HOSPTIAL.
                startActivityForResult(intent, REQUEST_SELECT_HOSPTIAL);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Only the first back-key event (repeat count 0) returns the list; held-key repeats
            // fall through to the default handling.
            if (event.getRepeatCount() == 0) {
                backBtn();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
