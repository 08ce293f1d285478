/*
 * Shows a single read-me text: after the standard status bar, title and back-button setup from
 * BaseActivity, initView puts the version_infos string resource into the content view.
 */
package cn.quaderex.feitu.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;

public class ReadMeActivity extends BaseActivity {

    private TextView content_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_me);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
    }

    private void initView() {
        content_tv = (TextView) findViewById(R.id.content_tv);
        content_tv.setText(R.string.version_infos);
    }
}
