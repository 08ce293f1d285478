/*
 * Help menu whose two rows each open WebViewActivity with a URL constant from Configs and a title
 * string resource. Other screens open it through startMySelf, which needs only a Context, and
 * onClick dispatches taps by view id, ignoring any other id.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.base.Configs;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.pacs.WebViewActivity;

/**
 * 使用和帮助界面
 */
public class UseAndHelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_and_help);

        initStatusBar();
        initTitle();

        // Both rows are looked up and given this activity as click listener before the back button
        // is set up.
        View llInstructionsImageManipulation = findViewById(R.id.ll_instructions_image_manipulation);
        View llInstructionsSoftware = findViewById(R.id.ll_instructions_software);
        llInstructionsImageManipulation.setOnClickListener(this);
        llInstructionsSoftware.setOnClickListener(this);

        initBackBtn();
    }

    /**
     * The intent carries no extras, since the screen reads nothing from it.
     */
    public static void startMySelf(Context context) {
        Intent intent = new Intent(context, UseAndHelpActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_instructions_image_manipulation:
                jumpInstructionsImageManipulation();
                break;
            case R.id.ll_instructions_software:
                jumpInstructionsSoftware();
                break;
        }
    }

    /**
     * 影像操作说明
     */
    private void jumpInstructionsImageManipulation() {
        // The title is read from resources at tap time and passed with the Configs URL as the web
        // page heading.
        String title = getResources().getString(R.string.instructions_for_image_manipulation);
        WebViewActivity.startMySelf(this, Configs.INSTRUCTIONS_IMAGE_MANIPULATION_URL, title);
    }

    /**
     * 软件使用说明
     */
    private void jumpInstructionsSoftware() {
        // Same pattern as the image-manipulation row, with the software-usage title and URL
        // constant.
        String title = getResources().getString(R.string.instructions_for_use_of_the_software);
        WebViewActivity.startMySelf(this, Configs.INSTRUCTIONS_SOFTWARE_URL, title);

    }
}
