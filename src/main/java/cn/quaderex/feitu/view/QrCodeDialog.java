/*
 * Displays a caller-supplied QR bitmap in a dialog styled by the given theme. The constructor only
 * stores the bitmap and the two texts, and onCreate binds them to the views of dialog_qr_code when
 * the dialog is first built.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.feitu.R;

/**
 * Shows a study's QR code with the patient's name and the study number. A tap on the dialog or
 * outside it closes it.
 */
public class QrCodeDialog extends Dialog {
    /**
     * Held from construction until onCreate; the dialog neither creates nor recycles this bitmap.
     */
    private Bitmap qrBitmap;
    private String patName;
    private String studyNo;

    public QrCodeDialog(Context context, int themeResId, Bitmap qrBitmap, String patName, String studyNo) {
        super(context, themeResId);
        this.qrBitmap = qrBitmap;
        this.patName = patName;
        this.studyNo = studyNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_code);
        // Along with the click listener on ll_qr_code below, a tap outside the window also ends
        // the dialog.
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_qr_pat_name)).setText(patName);
        ((TextView) findViewById(R.id.tv_qr_study_no)).setText("检查号：" + studyNo);
        ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(qrBitmap);
        findViewById(R.id.ll_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
