/*
 * Shows a read-only list from the locally cached user profile. When the "type" extra is "1" it
 * lists the related hospitals; when it is "2" it lists the operation list strings through the role
 * adapter. The title comes from the "title" extra. initView must run before initData, because
 * initData attaches the adapter to the list view that initView finds.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.view.adapter.SimpleHosptialAdapter;
import cn.quaderex.feitu.activity.real.view.adapter.SimpleRoleAdapter;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;

import java.util.ArrayList;
import java.util.List;

public class ShowListInfoActivity extends BaseActivity {
    private UserInfoBean userEntity;
    private String type = "";
    private String title;
    private ListView listView;
    /**
     * The profile's lists are copied into these with addAll, so each adapter works on the
     * activity's own list.
     */
    private List<UserInfoBean.HpListBean> hosptialList = new ArrayList<>();
    private List<String> roleList = new ArrayList<>();
    private SimpleHosptialAdapter hospitalAdapter;
    private SimpleRoleAdapter roleAdapter;

    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_info_list);
        initStatusBar();
        mContext = this;
        AppController.currentActivityIndex = 1;
        initBackBtn();
        userEntity = UserShared.getUserInfo(this);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        initTitle();
        initView();
        initData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initTitle() {
        TextView titleBar = (TextView) findViewById(R.id.title_tv);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setText(title);
    }

    private void initData() {
        // type is read from the intent again and gets the same value as in onCreate.
        type = getIntent().getStringExtra("type");
        // For any other type no adapter is set, and the list stays empty.
        if (type.equalsIgnoreCase("1")) {
            hosptialList.addAll(userEntity.getHpList());
            hospitalAdapter = new SimpleHosptialAdapter(this, hosptialList);
            listView.setAdapter(hospitalAdapter);
        } else if (type.equalsIgnoreCase("2")) {
            roleList.addAll(userEntity.getOperationList());
            roleAdapter = new SimpleRoleAdapter(this, roleList);
            listView.setAdapter(roleAdapter);
        }
    }
}
