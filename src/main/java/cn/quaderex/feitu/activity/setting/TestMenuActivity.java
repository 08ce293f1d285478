/*
 * Shows the test-mode screen: after the shared BaseActivity setup, initView finds the
 * is_show_speed checkbox and attaches a checked-change listener to it, which receives the new
 * state as isChecked on each toggle.
 */
package cn.quaderex.feitu.activity.setting;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;

/**
 * 测试模式
 */
public class TestMenuActivity extends BaseActivity {

    private CheckBox isShowSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_test);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
    }

    private void initView() {
        isShowSpeed = (CheckBox) findViewById(R.id.is_show_speed);

        isShowSpeed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }
}
