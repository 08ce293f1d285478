/*
 * Single-button message dialog whose confirm button notifies OnSureDialogListener, if set, and
 * then dismisses. The message comes from contentStr, set by a constructor or the setter. Unlike
 * the other dialogs here, an empty message does not close it.
 */
package cn.quaderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.listener.OnSureDialogListener;

public class CommonSureDialogue extends Dialog {
    private Context context;
    private TextView sureBtn;
    private TextView dialogContent;
    private String contentStr;

    private OnSureDialogListener commonDialogListener;

    public OnSureDialogListener getCommonDialogListener() {
        return commonDialogListener;
    }


    public void setCommonDialogListener(OnSureDialogListener commonDialogListener) {
        this.commonDialogListener = commonDialogListener;
    }

    public CommonSureDialogue(Context context) {
        super(context);
        this.context = context;
    }

    public CommonSureDialogue(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public CommonSureDialogue(Context context, int themeResId, String contentStr) {
        super(context, themeResId);
        this.context = context;
        this.contentStr = contentStr;
    }

    public String getContentStr() {
        return contentStr;
    }

    /**
     * contentStr is only read in onCreate, which runs once on first show, so a change after that
     * does not update the displayed text.
     */
    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialogue_layout);
        dialogContent = findViewById(R.id.dialog_content);
        sureBtn = findViewById(R.id.submit);
        // A null contentStr shows an empty message.
        dialogContent.setText(contentStr);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up at click time, so it may be set after the dialog is
                // shown.
                if (commonDialogListener != null) {
                    commonDialogListener.selectSure();
                }
                dismiss();
            }
        });
    }
}
