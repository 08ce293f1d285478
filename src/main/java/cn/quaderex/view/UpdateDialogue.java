package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnUpdateVersionListener;

/**
 * Asks whether to update to a newer version. Confirming hands the version to the
 * OnUpdateVersionListener and closes the dialog. A forced update (setCancel(true)) hides the
 * cancel button and cannot be dismissed by the back key or an outside touch.
 * <p>
 * The dialog may be kept and shown again, so every setter also updates views already created.
 */
public class UpdateDialogue extends Dialog {
    private TextView mTvVersion;
    private TextView mBtCancel;
    private TextView mBtConfirm;

    private String version;
    private boolean forced;
    private OnUpdateVersionListener onUpdateVersionListener;

    public UpdateDialogue(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setVersion(String version) {
        this.version = version;
        showVersion();
    }

    /**
     * @param forced true for a mandatory update: no cancel button, not cancelable
     */
    public void setCancel(boolean forced) {
        this.forced = forced;
        setCancelable(!forced);
        setCanceledOnTouchOutside(!forced);
        showCancel();
    }

    public void setOnUpdateVersionListener(OnUpdateVersionListener onUpdateVersionListener) {
        this.onUpdateVersionListener = onUpdateVersionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_version);
        mTvVersion = findViewById(R.id.tv_update_version);
        mBtCancel = findViewById(R.id.bt_update_cancel);
        mBtConfirm = findViewById(R.id.bt_update_confirm);
        showVersion();
        showCancel();
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUpdateVersionListener != null) {
                    onUpdateVersionListener.getUpdateVersion(version);
                }
                dismiss();
            }
        });
    }

    private void showVersion() {
        if (mTvVersion != null) {
            mTvVersion.setText("发现新版本 V" + version + (forced ? "，当前版本需要更新后才能继续使用" : "，是否立即更新？"));
        }
    }

    private void showCancel() {
        if (mBtCancel != null) {
            mBtCancel.setVisibility(forced ? View.GONE : View.VISIBLE);
        }
        showVersion();
    }
}
