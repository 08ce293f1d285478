/*
 * Displays release notes for the running build: a date string resource, a heading built from the
 * current version name and a body string resource, all filled once in initView after the layout is
 * inflated and the BaseActivity status bar, title and back button are set up.
 */
package cn.quaderex.feitu.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.utils.CommonUtil;

/**
 * 功能介绍界面
 */
public class FunctionIntroduceActivity extends BaseActivity {

    private static String TAG = "FunctionIntroduceActivity";

    private TextView function_date_tv;
    private TextView function_title_tv;

    private TextView function_context_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_function);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
    }

    private void initView() {
        function_title_tv = (TextView) findViewById(R.id.function_title_tv);
        function_date_tv = (TextView) findViewById(R.id.function_date_tv);
        function_context_tv = (TextView) findViewById(R.id.function_context_tv);
        function_date_tv.setText(R.string.version_date);
        // For version 2.1.0 the heading reads "示例应用 2.1.0 主要更新".
        function_title_tv.setText("示例应用" + " " + CommonUtil.getVersionName(this) + " 主要更新");
        function_context_tv.setText(R.string.version_info);
    }
}
