/*
 * Checks the video screen that the conference login opens. Set-up builds the login screen
 * directly, with the database opened by hand. join types room 8001, answers the device request to
 * match the permissions held, and builds the video activity from the intent the login started. The
 * tests read the button labels, the system speakerphone state and the ViewPager of video pages,
 * and feed the screen the SDK's content-share callbacks directly. They end by checking that
 * hanging up and destroying the screen leaves the SDK logged out with no active call.
 */
package cn.quaderex.feitu.medical;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.videoconference.ConferenceLoginActivity;
import cn.quaderex.feitu.activity.videoconference.ConferenceVideoActivity;
import cn.quaderex.greendao.GreenDaoUtils;
import cn.quaderex.widget.HistoryEditText;

import com.cci.webrtcsdk.CCIWebRTCSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The video screen the conference login opens once the SDK has connected: the remote video, microphone, camera, speaker, hang up. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceVideoTest {

    /**
     * The login screen, built from its own intent rather than reached through the medical tab.
     */
    private ConferenceLoginActivity login;
    /**
     * Kept so the test can drive the video screen through pause, stop and destroy after hanging
     * up.
     */
    private ActivityController<ConferenceVideoActivity> screen;
    private ConferenceVideoActivity video;
    /**
     * The SDK object held by the application controller, read once in set-up. The tests check its
     * login and call state.
     */
    private CCIWebRTCSdk sdk;

    @Before
    public void logIn() {
        // Drops the static database handles. The next line opens the database again because
        // MainActivity is not built here.
        Doctor.noOpenDatabase();
        Doctor.login("13800000001");
        GreenDaoUtils.init(RuntimeEnvironment.getApplication());            // as MainActivity.onCreate does
        login = Robolectric.buildActivity(ConferenceLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConferenceLoginActivity.class)).setup().get();
        sdk = AppController.getInstance().mCciWebRTCSdk;
    }

    /** Joins room 8001 with the devices held and opens the video screen the login starts. */
    private void join(String... held) {
        // Only the permissions passed in are granted, so the login screen asks for whichever of
        // camera and microphone is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(held);
        ((HistoryEditText) login.findViewById(R.id.het_login)).setText("8001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("1234");
        login.findViewById(R.id.spb_login).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        if (asked != null) {                                                // the missing one is refused
            int[] answers = new int[asked.requestedPermissions.length];
            for (int i = 0; i < answers.length; i++) {
                // Each requested permission is answered granted if it is among those held, and
                // denied otherwise. For example, held = {CAMERA} answers CAMERA granted and
                // RECORD_AUDIO denied.
                answers[i] = java.util.Arrays.asList(held).contains(asked.requestedPermissions[i])
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        }
        Seeded.idle(200);
        // Builds the video screen from the intent the login started, so it receives the params
        // parcel the login wrote.
        screen = Robolectric.buildActivity(ConferenceVideoActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        video = screen.get();
        // Lets work posted during the video screen's set-up run before the tests read it.
        Seeded.idle(200);
    }

    private String text(int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }

    @Test
    public void videoScreenMutesAndUnmutesShowsTheConferenceAndHangsUp() {
        join(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals("会议室：8001", text(R.id.tv_room_num));
        // After the join the SDK reports an active call.
        assertTrue(sdk.isCallActive());
        ViewPager pages = video.findViewById(R.id.vp_dataview);
        // Only the remote video page exists until someone shares content.
        assertEquals(1, pages.getAdapter().getCount());
        GLSurfaceView remote = (GLSurfaceView) pages.getChildAt(0);          // the conference's video, drawn by the SDK
        // The remote video surface has an opaque black background.
        assertEquals(0xFF000000, ((ColorDrawable) remote.getBackground()).getColor());

        // With both devices held the microphone starts on. Each tap flips the button between its
        // two labels.
        assertEquals("静音", text(R.id.bt_mic));
        video.findViewById(R.id.bt_mic).performClick();
        assertEquals("取消静音", text(R.id.bt_mic));
        video.findViewById(R.id.bt_mic).performClick();
        assertEquals("静音", text(R.id.bt_mic));
        // The camera button starts on and flips its label the same way.
        assertEquals("关闭摄像头", text(R.id.bt_camera));
        video.findViewById(R.id.bt_camera).performClick();
        assertEquals("打开摄像头", text(R.id.bt_camera));
        video.findViewById(R.id.bt_camera).performClick();
        assertEquals("关闭摄像头", text(R.id.bt_camera));
        // The speakerphone starts on, and the system AudioManager agrees. One tap turns it off and
        // changes the label.
        assertEquals("取消免提", text(R.id.bt_hands_free));
        assertTrue(audio.isSpeakerphoneOn());
        video.findViewById(R.id.bt_hands_free).performClick();
        assertEquals("免提", text(R.id.bt_hands_free));
        assertFalse(audio.isSpeakerphoneOn());

        video.onDataVideoBegin("content-1");                                // the SDK: someone shares content
        // A content share adds a second page and moves the pager to it. Ending the share drops
        // back to the single remote page.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // The shared content is shown as an image page.
        assertTrue(pages.getChildAt(1) instanceof ImageView);
        video.onDataVideoEnd();
        assertEquals(1, pages.getAdapter().getCount());

        // Hang-up finishes the screen. The controller then runs pause, stop and destroy as the
        // system would, before the SDK state is checked.
        video.findViewById(R.id.bt_close).performClick();
        assertTrue(video.isFinishing());
        screen.pause().stop().destroy();
        assertFalse(sdk.isLoggedIn());
        assertFalse(sdk.isCallActive());
    }

    @Test
    public void aRefusedMicrophoneStartsMutedAndAsksAgainWhenTurnedOn() {
        // Only the camera is held, so the microphone is refused during join and the screen starts
        // muted.
        join(Manifest.permission.CAMERA);
        assertEquals("取消静音", text(R.id.bt_mic));
        assertEquals("关闭摄像头", text(R.id.bt_camera));
        // Turning the microphone on without the permission asks for it instead of unmuting.
        video.findViewById(R.id.bt_mic).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(video).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        assertEquals("取消静音", text(R.id.bt_mic));                         // still muted until it is allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // After the grant is fed back, the label stays unchanged until the button is tapped again.
        video.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        video.findViewById(R.id.bt_mic).performClick();
        assertEquals("静音", text(R.id.bt_mic));
    }
}
