/*
 * Titled variant of the message dialog, with an optional title, a message, and confirm and cancel
 * buttons that each call OnCommonDialogListener before dismissing. A null title or cancel text
 * hides that view, and a null confirm text uses the default label. The dialog closes when its
 * window loses focus or its message is empty.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnCommonDialogListener;

public class CommonDialog2 extends Dialog {
    private Context context;
    private TextView cancelBtn;
    private TextView sureBtn;
    private TextView mTvTitle;
    private TextView dialogContent;

    private String title;
    private String content;
    private String sureText;
    private String cancelText;

    private OnCommonDialogListener commonDialogListener;

    public OnCommonDialogListener getCommonDialogListener() {
        return commonDialogListener;
    }

    public void setCommonDialogListener(OnCommonDialogListener commonDialogListener) {
        this.commonDialogListener = commonDialogListener;
    }

    /**
     * All texts stay null here, so the title and cancel button are hidden and the empty message
     * makes onCreate dismiss immediately.
     */
    public CommonDialog2(Context context) {
        super(context);
        this.context = context;
    }

    public CommonDialog2(Context context, String title, String content, String sureText, String cancelText) {
        super(context, R.style.ScheduleExitDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.sureText = sureText;
        this.cancelText = cancelText;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Closes as soon as another window takes focus.
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout2);
        dialogContent = findViewById(R.id.tv_dialog_content);
        sureBtn = findViewById(R.id.submit);
        cancelBtn = findViewById(R.id.cancel);
        mTvTitle = findViewById(R.id.tv_dialog_title);

        // GONE removes the title's space from the layout rather than leaving a blank gap above the
        // message.
        if (title == null) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }

        if (sureText == null) {
            sureBtn.setText("确定");
        } else {
            sureBtn.setText(sureText);
        }

        if (cancelText == null) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(cancelText);
        }

        dialogContent.setText(content);

        // The listener is called before dismiss; a null listener is skipped and the click just
        // closes the dialog.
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

        // Runs last, after the listeners are attached: content that is null or "" gives length 0
        // and dismisses the dialog during creation.
        if (dialogContent.length() == 0) {
            dismiss();
        }
    }
}
