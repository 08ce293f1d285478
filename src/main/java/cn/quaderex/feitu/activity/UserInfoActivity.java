/*
 * Shows the signed-in user's profile, verification state and avatar, and routes taps to screens
 * that verify or edit that profile. The profile is read from UserShared storage into a field and
 * copied into the views. The avatar comes asynchronously: a presenter fetches it by photo key and
 * calls back getUserPhoto, which draws it and keeps its url. The screen is registered on EventBus
 * from onCreate to onDestroy, and a photo update event refetches the avatar. Screens started for a
 * result either make this one return code 114 and close, or reload the skill and introduction
 * text.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.real.PersonPhotoActivity;
import cn.quaderex.feitu.activity.real.RealNameOneActivity;
import cn.quaderex.feitu.activity.real.ShowInfoActivity;
import cn.quaderex.feitu.activity.real.ShowListInfoActivity;
import cn.quaderex.feitu.presenter.contract.IUserPhotoPresenter;
import cn.quaderex.feitu.presenter.implement.UserPhotoPresenter;
import cn.quaderex.feitu.presenter.view.UserPhotoView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.image.ImageUtils;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.event.UpdatePhotoEvent;
import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity implements UserPhotoView, View.OnClickListener {
    private static String TAG = UserInfoActivity.class.getSimpleName();
    /**
     * Profile snapshot loaded in onCreate. It is replaced only when an edit screen returns with
     * REQUEST_REFRESH_USER_INFO.
     */
    private UserInfoBean userInfo;
    private TextView userName;
    private TextView userPhone;
    private ImageView verifyIv;
    private TextView verifyTv;
    private TextView verifyAgain;
    private TextView userHopstialTv;
    private TextView userApartment;
    private TextView relateHospital;
    private TextView userRight;
    private Context mContext;
    private CircleImageView userPhoto;
    /**
     * Last avatar url from the presenter, sent to the photo screen on tap. It stays null until the
     * first callback.
     */
    private String imageUrl;
    private TextView goodAt;
    private TextView introduceTv;
    /**
     * Used both as the request code and as the result code that counts as a finished verification.
     */
    public static final int REQUEST_REAL_NAME_SUCCESS = 179;
    /**
     * Request code for the skill and introduction edit screens. Any result code for it triggers a
     * reload.
     */
    public static final int REQUEST_REFRESH_USER_INFO = 279;

    private IUserPhotoPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initStatusBar();
        // Registration is paired with the unregister in onDestroy, so events reach this screen
        // only while it exists.
        EventBus.getDefault().register(this);
        initBackBtn();
        mContext = this;
        // Must be loaded before initView, which fills the text views from it, and before the photo
        // request, which reads its photo key.
        userInfo = UserShared.getUserInfo(mContext);
        initView();
        // The presenter is created after initView, so userPhoto already exists when getUserPhoto
        // is called back.
        presenter = new UserPhotoPresenter(this);
        presenter.getUserPhoto(userInfo.getPhotoKey());
    }



    /**
     * Reads the photo key fresh from UserShared rather than from the userInfo field, so a key
     * stored after onCreate is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // called in android UI's main thread
    public void onEvent(UpdatePhotoEvent event) {
        String url = UserShared.getUserInfo(mContext).getPhotoKey();
        LogUtils.d(TAG, "UserInfoActivity url" + url);
        presenter.getUserPhoto(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null || userInfo == null) {
            return;
        }

    }

    private void initView() {
        userPhoto = (CircleImageView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        userPhone = (TextView) findViewById(R.id.user_phone);
        verifyIv = (ImageView) findViewById(R.id.verify_iv);
        verifyTv = (TextView) findViewById(R.id.verify_tv);
        verifyAgain = (TextView) findViewById(R.id.verify_again);
        userHopstialTv = (TextView) findViewById(R.id.user_hospital);
        userApartment = (TextView) findViewById(R.id.user_apartment);
        relateHospital = (TextView) findViewById(R.id.relate_hospital);
        userRight = (TextView) findViewById(R.id.user_right);
        goodAt = (TextView) findViewById(R.id.good_at);
        introduceTv = (TextView) findViewById(R.id.introduce_tv);

        // Listeners are attached before the null check, so the taps still open their screens when
        // no profile is stored. In that case the texts keep their layout defaults.
        userPhoto.setOnClickListener(this);
        verifyAgain.setOnClickListener(this);
        relateHospital.setOnClickListener(this);
        userRight.setOnClickListener(this);
        goodAt.setOnClickListener(this);
        introduceTv.setOnClickListener(this);
        if (userInfo == null) {
            return;
        }
        userName.setText(userInfo.getName());
        userPhone.setText(userInfo.getMobile());
        userHopstialTv.setText(userInfo.getOwnHospitalName());
        userApartment.setText(userInfo.getOwnSection());
        refreshVerify();
    }

    /**
     * Maps the status code to an icon and label: "0" is unverified, "1" failed, "3" in progress.
     * Every other value, "2" included, shows the verified icon and label. It also refreshes the
     * skill and introduction texts.
     */
    private void refreshVerify() {
        String status = userInfo.getAuditingStatus();//未认证；已认证；认证中；不通过
        String title = "";
        if (status.equalsIgnoreCase("0")) {        //未认证
            verifyIv.setImageResource(R.mipmap.verify_no_submit);
            title = "未认证";
        } else if (status.equalsIgnoreCase("1")) {  //不通过
            verifyIv.setImageResource(R.mipmap.verify_fail);
            title = "认证不通过";
        } else if (status.equalsIgnoreCase("3")) {  //认证中
            verifyIv.setImageResource(R.mipmap.verifying);
            title = "认证中";
        } else {                                //已认证
            verifyIv.setImageResource(R.mipmap.verify_success);
            title = "已认证";
        }
        LogUtils.d(TAG, "PersonFragment title" + status + title);
        verifyTv.setText(changColor(title));
        goodAt.setText(userInfo.getSkill());
        introduceTv.setText(userInfo.getIntroduce());

    }

    /**
     * Colors the whole label by the same status codes, with blue for "0", red for "1", green for
     * "3" and white for "2". Any other value gets no span and keeps the view's default color. For
     * example, status "5" shows the verified icon and label from refreshVerify but uncolored text.
     */
    private SpannableStringBuilder changColor(String title) {
        SpannableStringBuilder spannableStringBuilder = null;
        String status = userInfo.getAuditingStatus();//未认证；已认证；认证中；不通过
        spannableStringBuilder = new SpannableStringBuilder(title);
        if (status.equalsIgnoreCase("0")) {        //未认证
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.verify_blue)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (status.equalsIgnoreCase("1")) {  //不通过
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.verify_red)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (status.equalsIgnoreCase("3")) {  //认证中
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.verify_green)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (status.equalsIgnoreCase("2")) {  //已认证
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * Presenter callback. It keeps the url for the photo tap and loads it into the round avatar,
     * showing the default logo as the placeholder.
     */
    @Override
    public void getUserPhoto(String url) {
        imageUrl = url;
        LogUtils.d(TAG, "getUserPhoto url" + url);
        ImageUtils.showUrlImage(this, url, R.mipmap.user_defult_logo, userPhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult requestCode" + requestCode + "  resultCode" + resultCode);
        // 提交真实资料 认证成功
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished verification returns 114 to the caller and closes; backing out keeps this screen.
        if (requestCode == REQUEST_REAL_NAME_SUCCESS && resultCode == REQUEST_REAL_NAME_SUCCESS) {
            setResult(114);
            finish();
        }
        // Runs for every result code, including a cancelled edit. It reloads the profile from
        // storage but repaints only the two edited fields.
        if (requestCode == REQUEST_REFRESH_USER_INFO) {
            userInfo = UserShared.getUserInfo(mContext);
            goodAt.setText(userInfo.getSkill());
            introduceTv.setText(userInfo.getIntroduce());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;


        switch (v.getId()) {
            case R.id.user_photo:
                intent = new Intent(mContext, PersonPhotoActivity.class);
                intent.putExtra("imageUrl", imageUrl);
                startActivity(intent);
                break;
            // Started for a result so that a finished verification can close this screen through
            // onActivityResult.
            case R.id.verify_again:         //去重新认证
                intent = new Intent(mContext, RealNameOneActivity.class);
                startActivityForResult(intent, REQUEST_REAL_NAME_SUCCESS);
                break;

            case R.id.relate_hospital:         //查看关联医院
                // Starts without a result, so nothing here refreshes after the hospital list is
                // viewed.
                intent = new Intent(mContext, ShowListInfoActivity.class);
                intent.putExtra("title", "关联医院");
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.good_at:           //去编辑擅长
                // The skill and introduction edits share one screen, told apart by title and by
                // type "1" or "2". Both use the refresh request code.
                intent = new Intent(mContext, ShowInfoActivity.class);
                intent.putExtra("title", "擅长");
                intent.putExtra("type", "1");
                startActivityForResult(intent, REQUEST_REFRESH_USER_INFO);
                break;
            case R.id.introduce_tv:             //去编辑自我介绍
                intent = new Intent(mContext, ShowInfoActivity.class);
                intent.putExtra("title", "自我介绍");
                intent.putExtra("type", "2");
                startActivityForResult(intent, REQUEST_REFRESH_USER_INFO);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding this destroyed activity and calling onEvent on
        // it.
        EventBus.getDefault().unregister(this);
    }
}
