/*
 * A bottom-anchored dialog that shows one template's name, description, finding and conclusion.
 * The text views are looked up in onCreate, show(item) fills them, and tapping the close label
 * dismisses the dialog.
 */
package cn.quaderex.widget.templateview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.utils.LogUtils;

public class TemplatePreviewDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = TemplatePreviewDialog.class.getCanonicalName();
    private Context mContext;
    private TextView mTvClose;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvFinding;
    private TextView mTvConclusion;

    public TemplatePreviewDialog(@NonNull Context context) {
        this(context, R.style.template_dialog);
    }

    /**
     * Private, so every instance gets the template_dialog style.
     */
    private TemplatePreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_template_preview);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDesc = (TextView) findViewById(R.id.tv_description);
        mTvFinding = (TextView) findViewById(R.id.tv_finding);
        mTvConclusion = (TextView) findViewById(R.id.tv_conclusion);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mTvClose.setOnClickListener(this);

        // Full screen width and three quarters of the height, divided before multiplying: 1920
        // gives 1920/4=480, then 480*3=1440. The padding is removed so the content reaches the
        // edges.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels / 4 * 3;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void show(TemplateItemBean itemBean) {
        // show() must come first: onCreate, which looks up the text views, runs on the first show,
        // so setting text before it would hit null fields. A null itemBean throws.
        this.show();
        mTvTitle.setText(itemBean.getName());
        mTvDesc.setText(itemBean.getDescription());
        mTvFinding.setText(itemBean.getFinding());
        mTvConclusion.setText(itemBean.getConclusion());
        LogUtils.d(TAG,"itemBean:"+itemBean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            dismiss();
        }
    }
}
