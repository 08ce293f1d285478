/*
 * A bottom-anchored dialog with three tab labels (public, custom, hospital) that choose which map
 * of template lists a TemplateSelectView shows. The chosen label takes one colour and the others
 * take another. A preview request opens a nested TemplatePreviewDialog and leaves this one open; a
 * selection goes to the outer listener and then dismisses. Each show resets the view to the public
 * tab, so the data maps should be set before showing.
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

import java.util.List;
import java.util.Map;

public class TemplateSelectDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = TemplateSelectDialog.class.getCanonicalName();
    private Context mContext;
    private TemplateSelectView mTemplateSelectView;
    private TextView mTvPublicTemplate;
    private TextView mTvCustomTemplate;
    private TextView mTvHospitalTemplate;
    private int mTextSelectedColor;
    private int mTextNotSelectedColor;
    /**
     * Passed as-is to TemplateSelectView.setTemplateData; they stay null if their setter was never
     * called.
     */
    private Map<Integer, List<TemplateItemBean>> mPublicTemplateData;
    private Map<Integer, List<TemplateItemBean>> mCustomTemplateData;
    private Map<Integer, List<TemplateItemBean>> mHospitalTemplateData;
    private OnSelectListener mOnSelectListener;
    private TemplatePreviewDialog mTemplatePreviewDialog;

    public TemplateSelectDialog(@NonNull Context context) {
        this(context, R.style.template_dialog);
    }

    private TemplateSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Setters only store the map; the view picks it up on the next show or tab tap.
     */
    public void setPublicTemplateData(Map<Integer, List<TemplateItemBean>> publicTemplateData) {
        mPublicTemplateData = publicTemplateData;
    }

    public void setCustomTemplateData(Map<Integer, List<TemplateItemBean>> customTemplateData) {
        mCustomTemplateData = customTemplateData;
    }

    public void setHospitalTemplateData(Map<Integer, List<TemplateItemBean>> hospitalTemplateData) {
        mHospitalTemplateData = hospitalTemplateData;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_template_select);
        mTemplateSelectView = (TemplateSelectView) findViewById(R.id.tsv_test);
        mTvPublicTemplate = (TextView) findViewById(R.id.tv_public_template);
        mTvCustomTemplate = (TextView) findViewById(R.id.tv_custom_template);
        mTvHospitalTemplate = (TextView) findViewById(R.id.tv_hospital_template);
        mTvPublicTemplate.setOnClickListener(this);
        mTvCustomTemplate.setOnClickListener(this);
        mTvHospitalTemplate.setOnClickListener(this);
        // Created once per onCreate and reused for every preview.
        mTemplatePreviewDialog = new TemplatePreviewDialog(mContext);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
            LogUtils.d(TAG,"widthPixels:"+widthPixels);
            layoutParams.width = widthPixels;
            // Same sizing as the preview dialog: full width and height/4*3, so 1920 gives 1440.
            layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels / 4 * 3;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
        }

        mTemplateSelectView.setOnPreviewListener(new TemplateSelectView.OnPreviewListener() {
            @Override
            public void onPreview(TemplateItemBean item) {
                // The preview opens over this dialog without dismissing it.
                mTemplatePreviewDialog.show(item);
            }
        });
        mTemplateSelectView.setOnSelectListener(new TemplateSelectView.OnSelectListener() {
            @Override
            public void onSelect(TemplateItemBean item) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(item);
                }
                // Dismisses after a selection even when no outer listener is set.
                dismiss();
            }
        });

        // On the first show this runs inside super.show(), and show then repeats the same
        // public-tab setup right after.
        mTemplateSelectView.setTemplateData(mPublicTemplateData);

        mTextSelectedColor = mContext.getResources().getColor(R.color.text_used_color);
        mTextNotSelectedColor = mContext.getResources().getColor(R.color.report_edittext_enable_color);


        mTvPublicTemplate.setTextColor(mTextSelectedColor);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_public_template) {
            mTvPublicTemplate.setTextColor(mTextSelectedColor);
            mTemplateSelectView.setTemplateData(mPublicTemplateData);
            mTvCustomTemplate.setTextColor(mTextNotSelectedColor);
            mTvHospitalTemplate.setTextColor(mTextNotSelectedColor);
        } else if (id == R.id.tv_custom_template) {
            mTvCustomTemplate.setTextColor(mTextSelectedColor);
            mTemplateSelectView.setTemplateData(mCustomTemplateData);
            mTvPublicTemplate.setTextColor(mTextNotSelectedColor);
            mTvHospitalTemplate.setTextColor(mTextNotSelectedColor);
        } else if (id == R.id.tv_hospital_template) {
            mTvHospitalTemplate.setTextColor(mTextSelectedColor);
            mTemplateSelectView.setTemplateData(mHospitalTemplateData);
            mTvPublicTemplate.setTextColor(mTextNotSelectedColor);
            mTvCustomTemplate.setTextColor(mTextNotSelectedColor);
        }
    }

    /**
     * Receives the item picked in the select view, just before the dialog dismisses.
     */
    public interface OnSelectListener {
        void onSelect(TemplateItemBean itemBean);
    }

    @Override
    public void show() {
        // super.show() must run first: it creates the views on the first call, so the view and
        // labels used below are non-null after it. Every show goes back to the public tab and its
        // colours, whichever tab was open before.
        super.show();
        mTemplateSelectView.setTemplateData(mPublicTemplateData);
        mTextSelectedColor = mContext.getResources().getColor(R.color.text_used_color);
        mTextNotSelectedColor = mContext.getResources().getColor(R.color.report_edittext_enable_color);


        mTvPublicTemplate.setTextColor(mTextSelectedColor);
        mTvCustomTemplate.setTextColor(mTextNotSelectedColor);
        mTvHospitalTemplate.setTextColor(mTextNotSelectedColor);
    }
}
