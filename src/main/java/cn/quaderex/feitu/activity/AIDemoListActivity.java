/*
 * Screen that hosts one AIDemoStudyListFragment2 in a frame and tells it which AI demo type to
 * list, taken from the launching Intent. The order in onCreate matters: initView must create the
 * fragment before initData calls setAiType on it, and initData must set mTitle before initTitle
 * shows it. startMySelf writes the two extras that initData reads.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.fragment.AIDemoStudyListFragment2;

public class AIDemoListActivity extends BaseActivity {
    private static final String TYPE = "type";
    private static final String TAG = AIDemoListActivity.class.getSimpleName();
    private static final String TITLE = "title";
    private FrameLayout mFlContent;
    private int mDemoType;
    private AIDemoStudyListFragment2 mAiDemoStudyListFragment;
    /**
     * Title shown in the header: the title extra, or the activity's own title when that extra is
     * missing or empty.
     */
    private String mTitle;

    /**
     * 启动Activity
     * @param type AI演示类型
     * @param title 标题
     */
    public static void startMySelf(Context context,int type,CharSequence title) {
        Intent intent = new Intent(context, AIDemoListActivity.class);
        intent.putExtra(TYPE,type);
        intent.putExtra(TITLE,title);
        context.startActivity(intent);
    }


    /**
     * The header title is set last because mTitle is only known after initData runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_demo_list);
        initStatusBar();
        initBackBtn();
        initView();
        initData();
        initTitle(mTitle);
    }



    private void initView() {

        mFlContent = (FrameLayout) findViewById(R.id.fl_content);

        mAiDemoStudyListFragment = new AIDemoStudyListFragment2();

        // replace puts this fragment into the frame in place of anything already there, and commit
        // schedules the transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, mAiDemoStudyListFragment)
                .show(mAiDemoStudyListFragment)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initData() {
        Intent intent = getIntent();
        // A launch without the type extra passes -1 to the fragment.
        mDemoType = intent.getIntExtra(TYPE,-1);
        String title = intent.getStringExtra(TITLE);
        if(TextUtils.isEmpty(title)){
            title = getTitle().toString();
        }
        mTitle = title;

        mAiDemoStudyListFragment.setAiType(mDemoType);
    }

    @Override
    public void initBackBtn() {
        Button btn = (Button) findViewById(R.id.back_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }




    public void initTitle(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(title);
    }




}
