/*
 * Splits a list of PACS report beans into two groups by status and shows each group as a ListView
 * page in a ViewPager tied to a TabLayout, inside a dialog sized to three quarters of the screen.
 * setReportList fills the two group lists, and onCreate builds one adapter over each list. show
 * refreshes both adapters, and tapping a row in either page opens PacsReportActivity for that
 * report with the stored series. setReportList has to run before the dialog is first shown,
 * because onCreate hands the group lists to the adapters.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.pacs.PacsReportActivity;
import cn.quaderex.feitu.adapter.PacsReportListViewAdapter;
import cn.quaderex.feitu.adapter.ReportPagerAdapter;
import cn.quaderex.model.entity.PacsReportBean;
import cn.quaderex.model.entity.SeriesEntity;

import java.util.ArrayList;
import java.util.List;

public class ReadReportListDialog extends Dialog implements AdapterView.OnItemClickListener {
    private Context mContext;
    /**
     * Reports with status 2, filled by setReportList and reused across calls.
     */
    private List<PacsReportBean> mAuditBeforeReportList;
    /**
     * Reports with status 4, kept the same way as the status-2 list.
     */
    private List<PacsReportBean> mAuditAfterReportList;
    private PacsReportListViewAdapter mBeforeAdapter;
    private PacsReportListViewAdapter mAfterAdapter;
    /**
     * Passed on unchanged to PacsReportActivity along with whichever report is tapped.
     */
    private SeriesEntity mSeriesEntity;

    public ReadReportListDialog(@NonNull Context context) {
        this(context, R.style.read_report_dialog);
    }

    public ReadReportListDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * A null reportList leaves both groups as they were, which is still null on a first call.
     * Otherwise the existing lists are cleared and refilled in place, so they stay the same
     * objects onCreate gave the adapters, and a later show() refreshes them. Reports with any
     * status other than 2 or 4 are dropped.
     */
    public void setReportList(List<PacsReportBean> reportList, SeriesEntity seriesEntity) {
        mSeriesEntity = seriesEntity;
        if (reportList != null) {
            if (mAuditBeforeReportList == null) {
                mAuditBeforeReportList = new ArrayList<>();
            } else {
                mAuditBeforeReportList.clear();
            }
            if (mAuditAfterReportList == null) {
                mAuditAfterReportList = new ArrayList<>();
            } else {
                mAuditAfterReportList.clear();
            }
            // status 2: before audit, status 4: after audit
            for (PacsReportBean bean : reportList) {
                if (bean.getStatus() == 2) {
                    mAuditBeforeReportList.add(bean);
                } else if (bean.getStatus() == 4) {
                    mAuditAfterReportList.add(bean);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_report_list_layout);

        TabLayout tlTitle = (TabLayout) findViewById(R.id.tl_title);
        ViewPager rvReportList = (ViewPager) findViewById(R.id.vp_report_list);

        findViewById(R.id.iv_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Divides before multiplying, so a 1080-pixel-wide screen gives 1080 / 4 = 270, then
            // 810; the height uses the same rule.
            layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels / 4 * 3;
            layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels / 4 * 3;
        }

        //审核前
        ListView beforeListview = new ListView(mContext);

        mBeforeAdapter = new PacsReportListViewAdapter(mContext);
        mBeforeAdapter.setReportList(mAuditBeforeReportList);
        beforeListview.setAdapter(mBeforeAdapter);
        beforeListview.setTag("审核前");
        // Both pages share this dialog as their listener, so onItemClick serves either list.
        beforeListview.setOnItemClickListener(this);

        //审核后
        ListView afterListview = new ListView(mContext);

        mAfterAdapter = new PacsReportListViewAdapter(mContext);
        mAfterAdapter.setReportList(mAuditAfterReportList);
        afterListview.setTag("审核后");
        afterListview.setAdapter(mAfterAdapter);
        afterListview.setOnItemClickListener(this);

        List<View> views = new ArrayList<>();
        views.add(beforeListview);
        views.add(afterListview);

        // Pages follow the order of the views list: status-2 list first, status-4 list second.
        ReportPagerAdapter pagerAdapter = new ReportPagerAdapter(views);
        rvReportList.setAdapter(pagerAdapter);

        // Builds the tabs from the pager's pages, so it must come after setAdapter.
        tlTitle.setupWithViewPager(rvReportList);
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on its first call, so both adapters exist by the time they are
        // notified here.
        super.show();
        mBeforeAdapter.notifyDataSetChanged();
        mAfterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter of whichever list raised the click.
        PacsReportBean item = (PacsReportBean) parent.getAdapter().getItem(position);
        PacsReportActivity.startReadReport(getContext(), item, mSeriesEntity);
    }
}
