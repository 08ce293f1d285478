/*
 * Collects a six-character code with the keyboard forced open, then returns it with the QR entity
 * it was launched with. Each time the code view reports a change, the trimmed input is checked.
 * The screen finishes with result code 666 as soon as the input reaches six characters.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.feitu.R;
import cn.quaderex.view.customview.OnTextWatcher;
import cn.quaderex.view.customview.VerificationCodeView;

public class VerifyCodeActivity extends BaseActivity implements OnTextWatcher {
    /**
     * Result extra key under which the entered code is returned.
     */
    public static final String VerifyCode = "VERIFY_CODE";
    private static final String TAG = VerifyCodeActivity.class.getSimpleName();
    private VerificationCodeView codeView;
    private String code;
    private Context context;
    private QrCodeEntity qrCodeEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifycode_activity_layout);
        initStatusBar();
        codeView = (VerificationCodeView) findViewById(R.id.verify_code);
        context = this;
        codeView.setOnTextWatcher(this);
        // The QR entity is not read here, only handed back unchanged in the result.
        qrCodeEntity = (QrCodeEntity) getIntent().getSerializableExtra("QrCodeEntity");
        initTitle();
        initBackBtn();
        initKeyBoarder();
    }

    private void initKeyBoarder() {
        // Keeps the soft keyboard visible whenever this window has focus, so the code can be typed
        // without tapping the field first.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onTextWatcher() {
        // Spaces around the input are trimmed and not counted. Five characters do nothing, and the
        // sixth returns the result at once.
        code = codeView.getInputContent().trim();
        if (code.length() == 6) {
            Intent intent = new Intent();
            intent.putExtra("QrCodeEntity", qrCodeEntity);
            intent.putExtra(VerifyCode, code);
            setResult(666, intent);
            finish();
        }
    }




}
