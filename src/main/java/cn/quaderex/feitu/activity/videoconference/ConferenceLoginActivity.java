/*
 * Joins a conference room from a room number and a password, then opens ConferenceVideoActivity
 * with a VideoParams that records whether camera and microphone may be used. The two text watchers
 * enable the login button only while both trimmed fields hold text. A click on it checks the
 * camera and audio permissions and either logs in through the presenter at once or asks for them
 * first. The permission callbacks fill mVideoParams and the two result flags, and the presenter
 * login runs only once both flags are set. The presenter reports back through loginSuccess, error
 * and refreshRoomHistoryList.
 */
package cn.quaderex.feitu.activity.videoconference;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.bean.VideoParams;
import cn.quaderex.feitu.presenter.contract.IConferenceLoginPresenter;
import cn.quaderex.feitu.presenter.implement.ConferenceLoginPresenterImpl;
import cn.quaderex.feitu.presenter.view.IConferenceLoginView;
import cn.quaderex.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.widget.HistoryEditText;
import cn.quaderex.widget.SubmitProgressButton;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 类描述：视频会诊进入界面
 */
public class ConferenceLoginActivity extends BaseActivity implements View.OnClickListener, IConferenceLoginView, HistoryEditText.OnItemSelectListener, HistoryEditText.OnItemDeleteListener, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "ConferenceLoginActivity";
    /**
     * Tags the camera and microphone permission request, so the permission callbacks act only on
     * results of that request.
     */
    private static final int VIDEO_REQUEST_CODE = 0x1001;
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;

    /**
     * Whether the password is shown as plain text; pwdVisible flips it, and it starts hidden.
     */
    private boolean mPwdVisible = false;

    private HistoryEditText mHetRoomNum;
    private EditText mEtPwd;
    private SubmitProgressButton mSpbLogin;
    private ImageView mIvPwd;
    private IConferenceLoginPresenter mConferenceLoginPresenter;
    /**
     * Set when the camera permission (or, for the next field, the audio permission) has a granted
     * or denied result in the current attempt; login clears both, and the presenter login waits
     * until both are true.
     */
    private boolean mCameraPermissionHasResult = false;
    private boolean mAudioPermissionHasResult = false;
    /**
     * Built fresh on each login attempt, filled by the permission callbacks and handed to the
     * video screen in loginSuccess.
     */
    private VideoParams mVideoParams;


    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, ConferenceLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_login);
        initStatusBar();
        initBackBtn();
        initView();
        // The presenter gets this activity both as a Context and as the view it calls back.
        mConferenceLoginPresenter = new ConferenceLoginPresenterImpl(this, this);
        // Loads the saved room numbers, which come back through refreshRoomHistoryList to fill the
        // drop-down of the room field.
        mConferenceLoginPresenter.getRoomsHistoryList();
    }

    private void initView() {
        mHetRoomNum = (HistoryEditText) findViewById(R.id.het_login);
        mHetRoomNum.setNoSpaces();
        mHetRoomNum.setNoEmoji();
        mEtPwd = (EditText) findViewById(R.id.et_login_password);
        mSpbLogin = (SubmitProgressButton) findViewById(R.id.spb_login);
        mIvPwd = (ImageView) findViewById(R.id.iv_pwd);
        mIvPwd.setOnClickListener(this);
        mSpbLogin.setOnClickListener(this);
        // Disabled until both fields hold text, since the watchers below enable it only then.
        mSpbLogin.setEnabled(false);

        mHetRoomNum.setOnItemSelectListener(this);
        mHetRoomNum.setOnItemDeleteListener(this);
        //房间号输入框做监听
        mHetRoomNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only whitespace counts as empty: a room field of "  " trims to "" and keeps the
            // button disabled, whatever the password holds.
            @Override
            public void afterTextChanged(Editable s) {
                String userName = s.toString().trim();
                String pwd = mEtPwd.getText().toString().trim();
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                    mSpbLogin.setEnabled(true);
                } else {
                    mSpbLogin.setEnabled(false);
                }
            }
        });
        //密码输入框做监听
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirrors the room field watcher, so typing in either field re-checks both.
            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString().trim();
                String userName = mHetRoomNum.getText().toString().trim();
                if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(userName)) {
                    mSpbLogin.setEnabled(true);
                } else {
                    mSpbLogin.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from the video screen.
        mConferenceLoginPresenter.resetEvent();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_pwd: {
                pwdVisible();
                break;
            }
            case R.id.spb_login:
                login();
                break;
        }
    }

    /**
     * Switches between plain and masked password text and updates the eye icon to match.
     */
    private void pwdVisible() {
        mPwdVisible = !mPwdVisible;
        if (mPwdVisible) {
            //密码可见
            mIvPwd.setImageResource(R.mipmap.icon_conference_pwd_visible);
            mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //密码不可见
            mIvPwd.setImageResource(R.mipmap.icon_conference_pwd_invisible_used);
            mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Starts one login attempt; the progress indicator stays on until loginSuccess or error stops
     * it.
     */
    private void login() {
        mSpbLogin.startProgress();
        mVideoParams = new VideoParams();
        // Clears results from any earlier attempt, so a new permission request must report both
        // permissions again before logging in.
        mCameraPermissionHasResult = false;
        mAudioPermissionHasResult = false;
        // With both permissions already held, camera and microphone are marked usable and login
        // runs at once; otherwise login waits for the permission callbacks.
        if (!EasyPermissions.hasPermissions(this, CAMERA_PERMISSION, RECORD_AUDIO_PERMISSION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_permissiom_rationale) + "\n" + getString(R.string.record_audio_permission_rationale), VIDEO_REQUEST_CODE, CAMERA_PERMISSION, RECORD_AUDIO_PERMISSION);
        } else {
            mVideoParams.setCamera(true);
            mVideoParams.setMIC(true);
            mConferenceLoginPresenter.login(mHetRoomNum.getText().toString().trim(), mEtPwd.getText().toString().trim());
        }

    }

    /**
     * Stops the progress indicator after the base class handles the message, so the user can press
     * login again.
     */
    @Override
    public void error(String msg) {
        super.error(msg);
        mSpbLogin.stopProgress();
    }

    @Override
    public void loginSuccess() {
        mSpbLogin.stopProgress();
        // Takes the room number again from the field as it reads now, trimmed.
        mVideoParams.setRoomNum(mHetRoomNum.getText().toString().trim());
        ConferenceVideoActivity.startself(this, mVideoParams);
        // Reloads the room history after a successful login.
        mConferenceLoginPresenter.getRoomsHistoryList();
    }

    @Override
    public void refreshRoomHistoryList(List<EditTextHistoryEntity> historyEntities) {
        mHetRoomNum.setData(historyEntities);
    }

    @Override
    public void onItemSelect(EditTextHistoryEntity entity, int position) {

    }


    /**
     * Deletion is passed to the presenter, which may later send a new list through
     * refreshRoomHistoryList.
     */
    @Override
    public void onItemDelete(EditTextHistoryEntity entity, int position) {
        mConferenceLoginPresenter.delRoomsHistory(entity);
    }

    /**
     * Marks each granted permission as usable and its result as known. If only the camera is
     * granted, only the camera flag is set here, so login waits for onPermissionsDenied to report
     * the microphone.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == VIDEO_REQUEST_CODE) {
            if (list != null) {
                for (String perm : list) {
                    if (CAMERA_PERMISSION.equals(perm)) {
                        mVideoParams.setCamera(true);
                        mCameraPermissionHasResult = true;
                    } else if (RECORD_AUDIO_PERMISSION.equals(perm)) {
                        mVideoParams.setMIC(true);
                        mAudioPermissionHasResult = true;
                    }
                }

            } else {
                mVideoParams.setCamera(false);
                mVideoParams.setMIC(false);
                mCameraPermissionHasResult = true;
                mAudioPermissionHasResult = true;
            }
        }
        // Logs in only after both permissions have a result, so one callback reporting a single
        // permission does not start a login too early.
        if (mCameraPermissionHasResult && mAudioPermissionHasResult) {
            mConferenceLoginPresenter.login(mHetRoomNum.getText().toString().trim(), mEtPwd.getText().toString().trim());
        }
    }

    /**
     * Marks each denied permission as unusable; the user can still join with that device switched
     * off in mVideoParams.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (requestCode == VIDEO_REQUEST_CODE) {
            if (list != null) {
                for (String perm : list) {
                    if (CAMERA_PERMISSION.equals(perm)) {
                        mVideoParams.setCamera(false);
                        mCameraPermissionHasResult = true;
                    } else if (RECORD_AUDIO_PERMISSION.equals(perm)) {
                        mVideoParams.setMIC(false);
                        mAudioPermissionHasResult = true;
                    }
                }

            } else {
                mVideoParams.setCamera(true);
                mVideoParams.setMIC(true);
                mCameraPermissionHasResult = true;
                mAudioPermissionHasResult = true;
            }
        }
        // Whichever of the two callbacks completes the pair of results starts the login, so a
        // mixed grant and deny leads to exactly one login call.
        if (mCameraPermissionHasResult && mAudioPermissionHasResult) {
            mConferenceLoginPresenter.login(mHetRoomNum.getText().toString().trim(), mEtPwd.getText().toString().trim());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw system result to EasyPermissions, which then calls onPermissionsGranted
        // and onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
