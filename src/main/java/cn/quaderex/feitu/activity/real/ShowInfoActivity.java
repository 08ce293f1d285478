/*
 * Edits one text field of the locally cached user profile: the skill text when the "type" extra is
 * "1", or the introduction when it is "2", under a title taken from the "title" extra. Pressing
 * save sends the text through ShowInfoPresenter. Only its updateSuccess callback copies the text
 * into the cached UserInfoBean, stores it with UserShared and closes the screen.
 */
package cn.quaderex.feitu.activity.real;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.presenter.contract.IShowInfoPresenter;
import cn.quaderex.feitu.presenter.implement.ShowInfoPresenter;
import cn.quaderex.feitu.presenter.view.ShowInfoView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.utils.TextUtil;

public class ShowInfoActivity extends BaseActivity implements View.OnClickListener, ShowInfoView {
    private static final String TAG = "ShowInfoActivity";
    private IShowInfoPresenter presenter;
    private EditText textView;
    private UserInfoBean userEntity;
    private String type = "";
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_user_info);
        initStatusBar();
        AppController.currentActivityIndex = 1;
        // The activity passes itself as the ShowInfoView, so the presenter reports back through
        // updateSuccess.
        presenter = new ShowInfoPresenter(this, this);
        userEntity = UserShared.getUserInfo(this);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        initBackBtn();
        initTitle();
        initView();
    }

    private void initView() {
        textView = (EditText) findViewById(R.id.content_tv);
        Button actionBtn = (Button) findViewById(R.id.right_btn);
        actionBtn.setText(R.string.save);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setOnClickListener(this);
        // For any other type the field starts empty, and a non-blank save sends nothing.
        if (type.equalsIgnoreCase("1")) {
            textView.setText(userEntity.getSkill());
            // Setting the selection to the text length puts the cursor after the existing text.
            textView.setSelection(userEntity.getSkill().length());
            textView.requestFocus();
        } else if (type.equalsIgnoreCase("2")) {
            textView.setText(userEntity.getIntroduce());
            textView.setSelection(userEntity.getIntroduce().length());
            textView.requestFocus();
        }
    }

    @Override
    public void initTitle() {
        TextView titleBar = (TextView) findViewById(R.id.title_tv);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setText(title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
                // Text that is blank after trimming closes the screen without calling the
                // presenter, leaving the stored value unchanged; non-blank text is sent untrimmed.
                if (TextUtil.isEmpty(textView.getText().toString().trim())) {
                    finish();
                } else {
                    if (type.equalsIgnoreCase("1")) {
                        presenter.updateUserSkill(textView.getText().toString());
                    } else if (type.equalsIgnoreCase("2")) {
                        presenter.updateUserIntroduce(textView.getText().toString());
                    }
                }
                break;
        }
    }

    @Override
    public void updateSuccess() {
        if (type.equalsIgnoreCase("1")) {
            // The text is read again when the callback arrives, so any edits made while the
            // request was pending are what gets stored locally.
            userEntity.setSkill(textView.getText().toString());
        } else if (type.equalsIgnoreCase("2")) {
            userEntity.setIntroduce(textView.getText().toString());
        }
        UserShared.saveUserInfo(this, userEntity);
        finish();
    }
}
