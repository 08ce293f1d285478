/*
 * Shows the "about us" screen: after the shared BaseActivity setup it writes the running version
 * name into a label and routes taps on two rows to the feature-introduction and app-update
 * screens. The activity is the click listener for both rows, so onClick tells them apart by view
 * id.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.utils.CommonUtil;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView version_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        initStatusBar();
        initTitle();
        initBackBtn();
        initView();

    }

    private void initView() {
        version_tv = (TextView) findViewById(R.id.version_tv);

        // For a version name of 2.1.0 the label reads "V2.1.0 版本".
        version_tv.setText("V" + CommonUtil.getVersionName(this) + " 版本");
        findViewById(R.id.function_layout).setOnClickListener(this);
        findViewById(R.id.update_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two rows registered in initView fall through the switch and do
        // nothing.
        switch (v.getId()) {
            case R.id.function_layout:
                startActivity(new Intent(this, FunctionIntroduceActivity.class));
                break;
            case R.id.update_layout:
                startActivity(new Intent(this, UpdateAppActivity.class));
                break;
        }
    }
}
