/*
 * Hosts an in-call video conference screen on top of a shared WebRTC SDK instance taken from the
 * application object. Layout and buttons are built first; the launch parameters then set the
 * starting microphone and camera flags, and the media setup applies those flags to the SDK. The
 * SDK renders the call into a GL surface shown as the first pager page, and a second page for a
 * shared data stream is added and removed as SDK callbacks report that stream. Dragging inside the
 * small self-view window moves it in percent coordinates, and teardown restores the saved audio
 * mode before disconnecting.
 */
package cn.quaderex.feitu.activity.videoconference;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quaderex.base.AppController;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.adapter.ConfereenceDataViewAdapter;
import cn.quaderex.feitu.anim.ViewHideAndSHowAnimUtils;
import cn.quaderex.feitu.bean.VideoParams;
import cn.quaderex.feitu.utils.MediaPlayerUtils;
import cn.quaderex.feitu.view.CirclePageIndicator;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.VideoErrorCodeUtils;
import cn.quaderex.widget.TimeTextView;

import com.cci.webrtcsdk.CCIWebRTCSdk;
import com.cci.webrtcsdk.EnumUtils;
import com.cci.webrtcsdk.OnCCIWebRTCEvent;
import com.cci.webrtcsdk.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own SDK event sink, click and touch listener, and permission callback target, so
 * every handler below runs on this one instance.
 */
public class ConferenceVideoActivity extends AppCompatActivity implements OnCCIWebRTCEvent, View.OnClickListener
        , View.OnTouchListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes let the permission callbacks tell the microphone request apart from the camera
     * request.
     */
    private static final int AUDIO_REQUEST_CODE = 8193;
    private static final int CAMERA_REQUEST_CODE = 8192;
    private static final String TAG = "ConferenceVideoActivity";
    private static final String VIDEO_PARAMS = "video_params";
    private ViewPager mVpDataView;
    private ConfereenceDataViewAdapter mViewAdapter;
    private MediaPlayerUtils mMediaPlayerUtils;
    /**
     * Audio mode in effect before the call switched to communication mode, put back in onDestroy.
     */
    private int mAudioModeBackup;
    private boolean mIsSpeakerphoneOn = true;
    /**
     * 是否开启麦克风
     */
    private boolean mIsAudio;
    /**
     * 是否开启camera
     */
    private boolean mIsVideo;
    private Button mBtMic;
    private Button mBtHandsFree;
    private Button mBtCamera;
    private ImageView mBtClose;
    private ImageView mBtSwitchCamera;
    private CCIWebRTCSdk mSdk;
    private TextView mTvRoomNum;
    private TimeTextView mTvStartTime;
    private GLSurfaceView mGlSurfaceView;
    /**
     * Position and size of the small self-view window, all as percentages of the GL view; the
     * defaults match the moveSelfView(0, 0, 25, 25) call made during setup.
     */
    private int mCurrentViewX = 0;
    private int mCurrentViewY = 0;
    private int mCurrentViewScale = 25;
    /**
     * True only while the current gesture began inside the small window; set on press and read on
     * each move.
     */
    private boolean mInBounds = false;
    private boolean mIsShowLocalView = true;
    /**
     * Finger offset from the window's top-left corner, in pixels, kept so that dragging does not
     * snap the window's corner to the finger.
     */
    private int mLastTouchX = 0;
    private int mLastTouchY = 0;
    /**
     * Backing list shared with the pager adapter; any change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<View> mViewList = new ArrayList<>();
    private ImageView mIvSecondFlowDisplays;
    private View mMParentTop;
    private View mParentTopRight;
    private View mParentTopLeft;
    private View mParentBottomRight;
    private View mParentbottomLeft;
    /**
     * Whether the top and bottom tool bars are currently shown; flipped on each page tap.
     */
    private boolean mToolsViewShow = true;

    /**
     * The activity expects to be launched through here, because initData reads the parameters
     * extra without a null check.
     */
    public static void startself(Context context, VideoParams videoParams) {
        Intent intent = new Intent(context, ConferenceVideoActivity.class);
        intent.putExtra(VIDEO_PARAMS, videoParams);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_video);
        // Order matters: initData writes into views found by initView, and initVideo reads the
        // audio and video flags set by initData.
        initView();
        initData();
        initVideo();
    }

    private void initData() {
        Intent intent = getIntent();
        VideoParams videoParams = intent.getParcelableExtra(VIDEO_PARAMS);
        mIsVideo = videoParams.isCamera();
        mIsAudio = videoParams.isMIC();
        // The room number is formatted into the room_number string resource.
        mTvRoomNum.setText(String.format(getString(R.string.room_number), videoParams.getRoomNum()));
    }

    private void initVideo() {
        mMediaPlayerUtils = new MediaPlayerUtils(this);
        AudioManager audioManager = mMediaPlayerUtils.getAudioManager();
        // The current mode is saved before switching to communication mode so teardown can restore
        // it.
        mAudioModeBackup = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Starts the call on the loudspeaker, which matches mIsSpeakerphoneOn starting as true.
        if (!mMediaPlayerUtils.isSpeakerphoneOn()) {
            mMediaPlayerUtils.changeToSpeaker();
        }
        setBtMic();
        setBtHandsFree();
        setBtCamera();
        // The SDK object is shared app-wide; setEvent routes its callbacks to this activity.
        mSdk = AppController.getInstance().mCciWebRTCSdk;
        mSdk.setEvent(this);
        mSdk.setVideoView(mGlSurfaceView);
        // The mute calls take the inverse of the flags, so a flag of true leaves that medium
        // unmuted.
        mSdk.muteSelfVideo(!mIsVideo);
        mSdk.muteSelfAudio(!mIsAudio);
        mSdk.escalateMedia();
        mSdk.moveSelfView(0, 0, 25, 25);//设置小窗口
        //数据流显示的控件
        mSdk.setDataRenderView(mIvSecondFlowDisplays);
        mTvStartTime.start();
    }

    /**
     * 初始化Views
     */
    private void initView() {
        mVpDataView = (ViewPager) findViewById(R.id.vp_dataview);
        mViewAdapter = new ConfereenceDataViewAdapter(mViewList);
        mVpDataView.setAdapter(mViewAdapter);
        CirclePageIndicator mIndicatorDefault = (CirclePageIndicator) findViewById(R.id.cpi_dataview);
        mIndicatorDefault.setViewPager(mVpDataView);
        // The GL surface is created in code and becomes pager page 0; the data-stream image view
        // is created here but only joins the pager when a data stream begins.
        mGlSurfaceView = new GLSurfaceView(this);
        mIvSecondFlowDisplays = new ImageView(this);
        mIvSecondFlowDisplays.setBackgroundColor(Color.BLACK);
        mViewList.add(mGlSurfaceView);
        mViewAdapter.notifyDataSetChanged();
        mBtSwitchCamera = (ImageView) findViewById(R.id.bt_switch_camera);
        mBtClose = (ImageView) findViewById(R.id.bt_close);
        mBtCamera = (Button) findViewById(R.id.bt_camera);
        mBtHandsFree = (Button) findViewById(R.id.bt_hands_free);
        mBtMic = (Button) findViewById(R.id.bt_mic);
        mTvRoomNum = (TextView) findViewById(R.id.tv_room_num);
        mTvStartTime = (TimeTextView) findViewById(R.id.tv_start_time);
        mMParentTop = findViewById(R.id.rl_top);
        mParentTopRight = findViewById(R.id.ll_top_right);
        mParentTopLeft = findViewById(R.id.ll_top_left);
        mParentBottomRight = findViewById(R.id.ll_bottom_right);
        mParentbottomLeft = findViewById(R.id.ll_bottom_right);
        mGlSurfaceView.setOnTouchListener(this);
        mBtSwitchCamera.setOnClickListener(this);
        mBtClose.setOnClickListener(this);
        mBtCamera.setOnClickListener(this);
        mBtHandsFree.setOnClickListener(this);
        mBtMic.setOnClickListener(this);
        // A page tap hides the tool bars if they are shown and shows them otherwise, animating
        // each one.
        mViewAdapter.setOnItemClickListener(new ConfereenceDataViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                if (mToolsViewShow) {
                    ViewHideAndSHowAnimUtils.topViewHide(mMParentTop);
                    ViewHideAndSHowAnimUtils.bottomViewHide(mParentBottomRight);
                    ViewHideAndSHowAnimUtils.bottomViewHide(mParentbottomLeft);
                } else {
                    ViewHideAndSHowAnimUtils.topViewShow(mMParentTop);
                    ViewHideAndSHowAnimUtils.bottomViewShow(mParentBottomRight);
                    ViewHideAndSHowAnimUtils.bottomViewShow(mParentbottomLeft);
                }
                mToolsViewShow = !mToolsViewShow;
            }
        });
    }

    private void setBtMic() {
        Drawable abledDrawable;
        if (mIsAudio) {
            mBtMic.setText(getString(R.string.mute_sounds));
            abledDrawable = getDrawable(R.drawable.selector_bt_audio_on);
        } else {
            abledDrawable = getDrawable(R.mipmap.bt_audio_off);
            mBtMic.setText(getString(R.string.cancel_mute_sounds));
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first.
        abledDrawable.setBounds(0, 0, abledDrawable.getMinimumWidth(), abledDrawable.getMinimumHeight());
        mBtMic.setCompoundDrawables(null, abledDrawable, null, null);
    }

    private void setBtHandsFree() {
        Drawable handfree;
        if (mIsSpeakerphoneOn) {
            mBtHandsFree.setText(getString(R.string.cancel_hands_free));
            handfree = getDrawable(R.mipmap.bt_hands_free_on);
        } else {
            handfree = getDrawable(R.drawable.selector_bt_hands_free_off);
            mBtHandsFree.setText(getString(R.string.hands_free));
        }
        handfree.setBounds(0, 0, handfree.getMinimumWidth(), handfree.getMinimumHeight());
        mBtHandsFree.setCompoundDrawables(null, handfree, null, null);
    }

    private void setBtCamera() {
        Drawable cameraDrawable;
        if (mIsVideo) {
            mBtCamera.setText(getString(R.string.close_camera));
            cameraDrawable = getDrawable(R.mipmap.bt_camera_open);
        } else {
            cameraDrawable = getDrawable(R.drawable.selector_bt_camera_close);
            mBtCamera.setText(getString(R.string.open_camera));
        }
        cameraDrawable.setBounds(0, 0, cameraDrawable.getMinimumWidth(), cameraDrawable.getMinimumHeight());
        mBtCamera.setCompoundDrawables(null, cameraDrawable, null, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                close();
                break;
            case R.id.bt_switch_camera:
                switchCamera();
                break;
            case R.id.bt_mic:
                openOrCloseMIC();
                break;
            case R.id.bt_hands_free:
                handsFree();
                break;
            case R.id.bt_camera:
                openOrCloseCamera();
                break;
        }
    }

    /**
     * Passing the current flag to muteSelfAudio asks the SDK for the opposite state, muting when
     * audio is on and unmuting when it is off. The flag flips only when the SDK returns true.
     */
    private void openOrCloseMIC() {
        if (mIsAudio) {
            // With no active call the flag stays as it is, and the button is just redrawn.
            if (mSdk.isCallActive()) {
                if (mSdk.muteSelfAudio(mIsAudio)) {
                    mIsAudio = !mIsAudio;
                }
            }
            setBtMic();
        } else {
            // Only turning audio on needs the record permission; turning it off does not check it.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                if (mSdk.isCallActive()) {

                    if (mSdk.muteSelfAudio(mIsAudio)) {
                        mIsAudio = !mIsAudio;
                    }
                }
                setBtMic();
            } else {
                // When permission is missing, nothing changes here; since onPermissionsGranted is
                // empty, the user has to tap again after granting.
                EasyPermissions.requestPermissions(this, getString(R.string.record_audio_permission_rationale),
                        AUDIO_REQUEST_CODE, Manifest.permission.RECORD_AUDIO);
            }
        }
    }

    /**
     * Unlike the mic and camera toggles, this one does not check call state or a result, so the
     * flag always flips.
     */
    private void handsFree() {

        if (mIsSpeakerphoneOn) {
            mMediaPlayerUtils.changeToReceiver();
        } else {
            mMediaPlayerUtils.changeToSpeaker();
        }

        mIsSpeakerphoneOn = !mIsSpeakerphoneOn;
        setBtHandsFree();
    }

    /**
     * Same pattern as the microphone toggle, using muteSelfVideo and the camera permission.
     */
    private void openOrCloseCamera() {
        if (mIsVideo) {
            if (mSdk.isCallActive()) {
                if (mSdk.muteSelfVideo(mIsVideo)) {
                    mIsVideo = !mIsVideo;
                }
            }
            setBtCamera();
        } else {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                if (mSdk.isCallActive()) {

                    if (mSdk.muteSelfVideo(mIsVideo)) {
                        mIsVideo = !mIsVideo;
                    }
                }
                setBtCamera();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.camera_permissiom_rationale),
                        CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
            }
        }
    }

    public void switchCamera() {
        LogUtils.d(TAG, "switchCamera");
        // Switching is skipped silently when no call is active.
        if (mSdk.isCallActive()) {
            mSdk.switchCamera();
        }
    }

    /**
     * 关闭Activity
     */
    private void close() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGlSurfaceView != null) {
            mGlSurfaceView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGlSurfaceView != null) {
            mGlSurfaceView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTvStartTime.stop();
        // Restores the mode saved in initVideo, and does so before the media connection is torn
        // down.
        mMediaPlayerUtils.getAudioManager().setMode(mAudioModeBackup);
        // Detaches the GL view from the shared SDK before disconnecting, since the SDK object
        // outlives this activity.
        mSdk.setVideoView(null);
        mSdk.disconnectMedia();
        mSdk.disconnect();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the local view is hidden, touches are not claimed at all.
        if (!mIsShowLocalView) {
            return false;
        }
        int width = mGlSurfaceView.getWidth();
        int height = mGlSurfaceView.getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                // The hit test runs only on press; the result decides whether the move events that
                // follow drag the window.
                mInBounds = determineTheBoundary((int) x, (int) y, mCurrentViewX, mCurrentViewY, mCurrentViewScale);
                if (mInBounds) {
                    // The window's corner is turned from percent to pixels with integer math, and
                    // then subtracted from the touch point.
                    mLastTouchX = (int) (x - mCurrentViewX * width / 100);
                    mLastTouchY = (int) (y - mCurrentViewY * height / 100);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInBounds) {
                    float x1 = event.getX();
                    float y1 = event.getY();
                    // The new corner position is turned back to percent of the view size. This is
                    // float division, so the result is truncated toward zero when cast.
                    int moveX = (int) ((x1 - mLastTouchX) * 100 / width);
                    LogUtils.d(TAG, "moveX:" + moveX);
                    int moveY = (int) ((y1 - mLastTouchY) * 100 / height);
                    // Clamping keeps the whole window inside the view. For example, with a scale
                    // of 25 the corner may only go from 0 to 75 percent.
                    int moveBorder = 100 - mCurrentViewScale;
                    if (moveX <= 0) {
                        moveX = 0;
                    } else if (moveX >= moveBorder) {
                        moveX = moveBorder;
                    }
                    mCurrentViewX = moveX;
                    if (moveY <= 0) {
                        moveY = 0;
                    } else if (moveY >= moveBorder) {
                        moveY = moveBorder;
                    }
                    mCurrentViewY = moveY;
                    // Width and height both get the scale value, so the window is always a square
                    // in percent terms.
                    mSdk.moveSelfView(mCurrentViewX, mCurrentViewY, mCurrentViewScale, mCurrentViewScale);
                }
                break;
        }
        LogUtils.d(TAG, "mInBounds:" + mInBounds);
        // Returning true claims the gesture only when it started on the small window, and leaves
        // other touches for other handlers.
        return mInBounds;
    }

    /**
     * Converts the touch to whole percents and tests it against the window with strict bounds, so
     * a touch exactly on an edge counts as outside. Example: in a 1000×800 view with the window at
     * 10,20 and scale 25, a touch at 200,240 becomes 20,30. Since 10<20<35 and 20<30<45, the touch
     * is inside; the drag offset then comes to 100,80, and a move to 500,400 places the window at
     * 40,40. The integer division needs a view with nonzero width and height.
     */
    public boolean determineTheBoundary(int x, int y, int mCurrentViewX, int mCurrentViewY, int mCurrentViewScale) {
        int height = mGlSurfaceView.getHeight();
        int horizontalRabbet = x * 100 / mGlSurfaceView.getWidth();
        int verticalRabbet = y * 100 / height;
        return (mCurrentViewX < horizontalRabbet && (mCurrentViewX + mCurrentViewScale) > horizontalRabbet)
                && (mCurrentViewY < verticalRabbet) && (mCurrentViewY + mCurrentViewScale) > verticalRabbet;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // 权限被永久拒绝时跳转到应用设置页
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // When a permission is permanently denied, no system dialog can show any more, so the
            // app's own settings page is opened instead.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void onIncomingCall(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onIncomingCallCancelled(JSONObject jsonObject) {

    }

    @Override
    public void onRegistered() {

    }

    @Override
    public void onRegisterfailure() {

    }

    @Override
    public void onParticipantAdded(Participant participant) {

    }

    @Override
    public void onParticipantRemoved(Participant participant) {

    }

    @Override
    public void onParticipantChanged(Participant participant) {

    }

    @Override
    public void onParticipantSyncEnd(Participant[] participant) {

    }

    @Override
    public void onStageUpdate(Participant[] stageParticipants) {

    }

    @Override
    public void onCallDisconnected(UUID uuid, String reason) {
        LogUtils.d(TAG, "onCallDisconnected uuid" + uuid + "  s  " + reason);
        // A toast is shown only for a reason that contains this text, and the activity is not
        // closed here.
        if (reason != null && reason.contains("Conference terminated")) {
            Toast.makeText(this, "管理员结束会议，退出会议室", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDataVideoBegin(String s) {
        // The data view becomes page 1, and the pager scrolls to it once the adapter has been
        // notified.
        mViewList.add(mIvSecondFlowDisplays);
        mViewAdapter.notifyDataSetChanged();
        mVpDataView.setCurrentItem(1, true);
        // Render target set again here, after being set during setup, so the stream draws into the
        // view now on screen.
        mSdk.setDataRenderView(mIvSecondFlowDisplays);
        mIvSecondFlowDisplays.invalidate();
    }

    @Override
    public void onDataVideoEnd() {
        LogUtils.d(TAG, "onDataVideoEnd");
        // The pager moves back to page 0 before the data view is removed. The SDK render target is
        // then cleared before the adapter is told about the change.
        mVpDataView.setCurrentItem(0, true);
        mViewList.remove(mIvSecondFlowDisplays);
        mSdk.setDataRenderView(null);
        mViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConferenceFailure(int i) {
        // The failure code is handed to the error code helper, and nothing else is done with it
        // here.
        VideoErrorCodeUtils.parseCode(i);
    }

    @Override
    public void onMessageRecieved(String s, String s1, String s2) {

    }

    @Override
    public void onConferenceConnected() {

    }

    @Override
    public void onConferenceMediaConnected() {
        LogUtils.d(TAG, "onConferenceMediaConnected");
    }

    @Override
    public void onConferenceDisconnected(String reason) {
        LogUtils.d(TAG, "onConferenceDisconnected" + reason);
    }

    @Override
    public void onConferenceUpdate(boolean b, boolean b1) {

    }

    @Override
    public void onConferenceSwitchMediaStatus(boolean b, boolean b1) {

    }

    @Override
    public void onConferenceLayoutUpdated(EnumUtils.LAYOUT_MODE layout_mode) {

    }

    @Override
    public void onPostPresentationFailure() {

    }

    @Override
    public void onPostPresentationSuccess() {

    }

    @Override
    public void onConnectionReset() {

    }
}
