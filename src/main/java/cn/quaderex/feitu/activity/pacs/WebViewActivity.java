/*
 * Hosts a WebView page whose URL and optional title arrive as intent extras, packed by startMySelf
 * and read in init after onCreate has built the title bar and buttons. The page can reach native
 * code through a bridge object named "AndroidApp" that holds this activity's Handler, whose
 * BACK_CODE, SHOWUI and TITLE messages drive back navigation, the right button's label and the
 * title on the main thread. The title-bar back button always calls the page's beforeGoBack()
 * script. The hardware back key does so only while the last load finished without error, and
 * otherwise uses back().
 */
package cn.quaderex.feitu.activity.pacs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.utils.CommonUtils;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "WebViewActivity";
    private WebView mWebView;
    /**
     * Message what-codes dispatched in handler: BACK_CODE runs back(), SHOWUI relabels the right
     * button, and TITLE sets the title text from msg.obj.
     */
    public static final int BACK_CODE = 0x7;
    public static final int SHOWUI = 0x8;
    public static final int TITLE = 0x9;
    /**
     * mIsError is set by onReceivedError and cleared at the end of every onPageFinished.
     * mIsSuccess becomes true only when a page finishes with no error reported during its load,
     * and onKeyDown reads both flags.
     */
    private boolean mIsError = false;
    private boolean mIsSuccess = false;
    private ProgressBar progress_webView;

    private Button rightBtn;

    private String url;

    /**
     * The empty title is skipped in init, so the title bar stays blank until the page reports its
     * own title.
     */
    public static void startMySelf(Context context, String url) {
        startMySelf(context, url, "");
    }

    public static void startMySelf(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        LogUtils.d(TAG, "URL: " + url);
        intent.putExtra("url", url);
        // A null title is left out of the intent; init then reads null from the bundle, and
        // TextUtils.isEmpty treats that as empty.
        if (title != null) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initStatusBar();
        initTitle("");
        initBackBtn();
        initButton();
        init();
    }

    private void initButton() {
        rightBtn = findViewById(R.id.right_btn);
        // The button starts with the close label, and clickRightBtn compares its text against that
        // same label. Any other label set through SHOWUI makes the button call the page's
        // onAppReviseBtnClick() instead of finishing.
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("关闭");
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void initTitle(String title) {
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText(title == null ? "" : title);
    }

    /**
     * 标题栏返回键
     */
    @Override
    public void initBackBtn() {
        Button backBtns = (Button) findViewById(R.id.back_btn);
        backBtns.setVisibility(View.VISIBLE);
        backBtns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                H5Back();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void init() {
        mWebView = (WebView) findViewById(R.id.my_webview);
        progress_webView = (ProgressBar) findViewById(R.id.progress_webView);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置js可以直接打开窗口，如window.open()，默认为false
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 开启Dom Storage缓存
        mWebView.getSettings().setDomStorageEnabled(true);
        // 开启App的Cache缓存
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);//开启缓存机制

        // The bridge object receives this activity's handler and the WebView, so messages sent
        // from it are handled on the main thread by handler.
        mWebView.addJavascriptInterface(new AndroidToHtml(this,handler,mWebView), "AndroidApp");
        mWebView.requestFocus();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        url = "";
        String title = "";
        Intent intent = getIntent();

        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // If the activity starts without extras, url stays "" and nothing is loaded.
                url = bundle.getString("url");
                title = bundle.getString("title");
            }
        }
        if(!TextUtils.isEmpty(title)){
            initTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "url " + url);
            mWebView.loadUrl(url);
        }
    }




    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.right_btn){
            clickRightBtn();
        }
    }

    private void clickRightBtn(){
        String name =  rightBtn.getText().toString();
        if(name.equalsIgnoreCase("关闭")){
            finish();
        }else{
            // The script's return value is ignored. evaluateJavascript needs API 19, which matches
            // the KITKAT annotations on this path.
            mWebView.evaluateJavascript("onAppReviseBtnClick()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress_webView.setProgress(newProgress);
            // The bar is hidden above 95 percent. shouldOverrideUrlLoading shows it again for the
            // next navigation.
            if (newProgress > 95) {
                progress_webView.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            initTitle(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Cancelling the result and returning true suppresses every JavaScript alert dialog,
            // and alert() in the page returns at once.
            result.cancel();
            return true;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so handleMessage can touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BACK_CODE:
                    back();
                    break;
                case SHOWUI:
                    // For SHOWUI, msg.obj is cast to String. Empty or null text resets the label
                    // to close, which also restores finish() as the button's action.
                    if (rightBtn != null && !TextUtils.isEmpty((String)msg.obj)) {
                        rightBtn.setText((String)msg.obj);
                    }else {
                        rightBtn.setText("关闭");
                    }
                    break;
                case TITLE:
                    initTitle((String)msg.obj);
                    break;
                default:
                    break;
            }

        }

    };



    /**
     * Posts to the UI thread because WebView methods must run on the thread that created the
     * WebView, so this can be called from other threads.
     */
    public void clearHistory(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();
            }
        });
    }

    private void getUseInfo(String data){
        String js ="JavaScript:myId(" + data +")";
        mWebView.loadUrl(js);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void getUseInfo1(String value){
        Map<String,Object> map = new HashMap<>();
        map.put("version", "V3.0");
        map.put("token", FeiTuUtils.getToken());
        CommonUtils.changeMapToJson(map);
    }

    private class MyWebViewClient extends WebViewClient {

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
             progress_webView.setVisibility(View.VISIBLE);
             // Below API 26 the URL is loaded by hand in this WebView, and true stops the WebView
             // handling it itself. From 26 on, returning false lets the WebView load it. Either
             // way, navigation stays inside this WebView.
             if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){//26及以上走else逻辑。
                 view.loadUrl(url);
                 return true;
             } else {
                 return false;
             }
         }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only a load with no reported error marks success and takes the page title. For
            // example, a failed load sets mIsError, so this leaves mIsSuccess false and then
            // clears mIsError; onKeyDown then sees mIsSuccess false and calls back().
            if (mIsError == false) {
                mIsSuccess = true;
                if (mWebView.getTitle() != null) {
                    initTitle(mWebView.getTitle());
                }
            }
            mIsError = false;
        }

        @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mIsSuccess = false;
            mIsError = true;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first down event of a held key. Returning true
        // consumes the key, so the default back handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mIsSuccess && !mIsError) {
                H5Back();
            }else{
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void H5Back(){
        mWebView.evaluateJavascript("beforeGoBack()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtils.d(TAG,"H5Back value"+ value);
            }
        });
    }

    public void back() {
        // Walks back through WebView history first and finishes only when there is no earlier
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public void getTokenSuccess() {
        getUseInfo1("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // A failure while destroying the WebView is only logged, so onDestroy continues to
            // clear the handler.
            try {
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG,e.toString());
            }
        }

        if(handler != null){
            // A null token removes every pending message and callback, so nothing queued for the
            // handler runs after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
