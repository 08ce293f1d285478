/*
 * Shows a full-screen agreement page. It loads a fixed web address into a WebView and offers a
 * confirm button that closes the screen.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;

public class UserAgreementActivity extends BaseActivity {
    private Context mContext;
    private TextView textView;
    private WebView mWebView;
    private String url = "http://app.viewer.example/statement.html";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is laid out without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_agreement);
        mContext = this;
        // Sets a shared static index on the application controller to 1 while this screen is
        // created.
        AppController.currentActivityIndex = 1;
        initBackBtn();
        initTitle();
        initWebView();
        initView();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        // Loads the page from the url field each time the screen is created.
        mWebView.loadUrl(url);
    }

    private void initView() {
        // The confirm button only finishes the screen and sets no result.
        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        textView.setText(R.string.version_infos);
    }
}
