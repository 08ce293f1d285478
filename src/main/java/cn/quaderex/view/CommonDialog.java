/*
 * Dialog showing a message with a confirm button and an optional cancel button, each of which
 * notifies OnCommonDialogListener and then dismisses. Texts passed to the four-argument
 * constructor are applied in onCreate. The dialog also dismisses itself whenever its window loses
 * focus and when the message is empty.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnCommonDialogListener;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog {
    private Context context;
    private TextView cancelBtn;
    private TextView sureBtn;
    private TextView dialogContent;

    private String contentStr;
    private String sureStr;
    private String cacnelStr;

    private OnCommonDialogListener commonDialogListener;

    public OnCommonDialogListener getCommonDialogListener() {
        return commonDialogListener;
    }

    public void setCommonDialogListener(OnCommonDialogListener commonDialogListener) {
        this.commonDialogListener = commonDialogListener;
    }

    /**
     * Leaves every text null, so onCreate finds the message empty and dismisses at once.
     */
    public CommonDialog(Context context) {
        super(context);
        this.context = context;
    }


    public CommonDialog(Context context, String contentStr, String sureStr, String cacnelStr) {
        super(context, R.style.ScheduleExitDialog);
        this.context = context;
        this.contentStr = contentStr;
        this.sureStr = sureStr;
        this.cacnelStr = cacnelStr;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any other window taking focus closes the dialog.
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        dialogContent = findViewById(R.id.dialog_content);
        sureBtn = findViewById(R.id.submit);
        cancelBtn = findViewById(R.id.cancel);

        // A null confirm text falls back to the default label, while a null cancel text hides the
        // cancel button instead.
        if (sureStr == null) {
            sureBtn.setText("确定");
        } else {
            sureBtn.setText(sureStr);
        }

        if (cacnelStr == null) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(cacnelStr);
        }


        dialogContent.setText(contentStr);

        // The listener is read at click time, so it can be set after show; with none set, the
        // button only dismisses.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commonDialogListener != null) {
                    commonDialogListener.selectCancel();
                }
                dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commonDialogListener != null) {
                    commonDialogListener.selectSure();
                }
                dismiss();
            }
        });

        // Checked after setup: null or empty content leaves the TextView at length 0, and the
        // dialog closes as soon as it is created.
        if (dialogContent.length() == 0) {
            dismiss();
        }
    }
}
