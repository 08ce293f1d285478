/*
 * Shows the write-report fragment layout on its own screen, with no views, listeners or data
 * attached.
 */
package cn.quaderex.feitu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;

public class TestActiivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_write_report_layout);
    }
}
