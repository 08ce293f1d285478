/*
 * Shows a fixed list of nationalities with a letter side bar, and returns the name and code of the
 * one the user taps. A letter from the side bar scrolls the list to the first entry whose first
 * letter matches. A tap puts the name and code into the result under the nation and nationId keys,
 * sets REQUEST_SELECT_NATION as the result code, and finishes.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.view.contact.SideBar;
import cn.quaderex.feitu.activity.real.view.contact.SortAdapter;
import cn.quaderex.feitu.activity.real.view.contact.User;

import java.util.ArrayList;

/**
 * 选择国籍
 */

public class SelectNationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private SideBar sideBar;
    private ArrayList<User> list;
    /**
     * Intent extra keys that the calling screen reads from the result.
     */
    public static final String nation = "SELECT_NATION";
    public static final String nationId = "SELECT_NATION_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nation);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
        initData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        sideBar.setOnStrSelectCallBack(new SideBar.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // 该字母首次出现的位置
                for (int i = 0; i < list.size(); i++) {
                    if (selectStr.equalsIgnoreCase(list.get(i).getFirstLetter())) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }

    private void initData() {
        list = new ArrayList<>();

        // Each entry is a display name and a code, added in this order and handed to SortAdapter.
        list.add(new User("中国", "156"));
        list.add(new User("韩国", "410"));
        list.add(new User("美国", "840"));
        list.add(new User("其他", "000"));
        list.add(new User("英国", "826"));

        SortAdapter adapter = new SortAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the entry through getItemAtPosition, so the result follows the order the adapter
        // presents.
        User kind = (User) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra(nation, kind.getName());
        intent.putExtra(nationId, kind.getId());
        setResult(RealNameOneActivity.REQUEST_SELECT_NATION, intent);
        finish();
    }
}
