/*
 * Drives the conference login screen the way a doctor reaches it. Set-up logs a seeded account in,
 * builds the main screen, taps the second tab and then the consultation entry, and keeps the login
 * screen that this starts. The tests fill the room and password fields and press the login button.
 * They answer the camera and microphone request by hand, then read the started video intent and
 * the room history dropdown. The history helper opens the popup, lays its list out at a fixed size
 * so the rows get bound, and joins the room texts.
 */
package cn.quaderex.feitu.medical;

import cn.quaderex.base.Seeded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quaderex.base.AppController;
import cn.quaderex.feitu.R;
import cn.quaderex.feitu.activity.MainActivity;
import cn.quaderex.feitu.activity.videoconference.ConferenceLoginActivity;
import cn.quaderex.feitu.activity.videoconference.ConferenceVideoActivity;
import cn.quaderex.feitu.bean.VideoParams;
import cn.quaderex.widget.HistoryEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Video consultation login, from the medical tab's "会诊中心": room and password, camera and microphone, the SDK's answer, the room history. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceLoginTest {

    /**
     * The login screen that each test acts on, built from the intent the main screen started in
     * set-up.
     */
    private ConferenceLoginActivity login;

    @Before
    public void openFromTheMedicalTab() {
        // Drops the static database handles left from an earlier test, so MainActivity's creation
        // opens the database again as a new process would.
        Doctor.noOpenDatabase();
        // Resets the stub server and logs in the seeded account, so every test starts from the
        // same server data.
        Doctor.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits on the server calls the main screen makes at start-up before any tab is tapped.
        Seeded.waitForServer();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
        // Gives the tab switch time to show the medical page before its entry is tapped.
        Seeded.idle(200);
        main.findViewById(R.id.ll_consultation_center).performClick();
        // Doctor.next fails the test unless the login screen is the activity the main screen
        // started last.
        login = Doctor.next(main, ConferenceLoginActivity.class);
    }

    /**
     * Sets both fields at once, so each call replaces what the previous call typed. The button
     * state checked after it reflects only these two values.
     */
    private void type(String room, String password) {
        ((HistoryEditText) login.findViewById(R.id.het_login)).setText(room);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
    }

    /** Rooms the history dropdown lists, newest first. */
    private String rooms() {
        // Tapping the status row opens the history popup. The latest popup window held by the
        // application shadow is that popup.
        login.findViewById(R.id.ll_status_parent).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_list);
        // Measuring and laying out the list by hand at 480 by 2000 makes the RecyclerView create
        // and bind its rows, so the children read below exist. Only rows that fit in that height
        // are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        StringBuilder out = new StringBuilder();
        // Joins the account-number text of each bound row with commas, with none before the first.
        // Two rooms read as "8002,8001", and an empty list gives "".
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(out.length() == 0 ? "" : ",").append(((TextView) list.getChildAt(i).findViewById(R.id.tv_accountNumber)).getText());
        }
        // Closes the popup so the screen is back in its normal state for the steps that follow.
        popup.dismiss();
        return out.toString();
    }

    @Test
    public void roomJoinsAfterTheDeviceRequestAndIsRemembered() {
        // The button starts disabled and is enabled only when both fields hold non-blank text. The
        // steps below try each field empty, then a blank room.
        View button = login.findViewById(R.id.spb_login);
        assertFalse(button.isEnabled());
        type("8001", "");
        assertFalse(button.isEnabled());                                // an empty password is refused
        type("", "1234");
        assertFalse(button.isEnabled());                                // so is an empty room
        // A room made only of spaces counts as empty too.
        type("  ", "1234");
        assertFalse(button.isEnabled());
        type("8001", "1234");
        assertTrue(button.isEnabled());
        // Nothing has been joined yet, so the history list is empty.
        assertEquals("", rooms());

        // No permission is granted yet, so the click asks for camera and microphone together
        // instead of logging in.
        button.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // The result is fed back below with this same code and array, so the answers line up with
        // camera first and microphone second.
        assertEquals(0x1001, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[1]);
        // Only the camera is granted in the shadow, so later permission checks agree with the
        // results passed below: camera granted, microphone denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Lets the SDK's login answer arrive before the test looks for the started video screen.
        Seeded.idle(200);

        // Denying the microphone does not stop the join: the SDK is logged in and the video screen
        // is started.
        assertTrue(AppController.getInstance().mCciWebRTCSdk.isLoggedIn());
        Intent video = shadowOf(login).getNextStartedActivity();
        assertEquals(ConferenceVideoActivity.class.getName(), video.getComponent().getClassName());
        // The room and the two device flags travel to the video screen in the "video_params"
        // parcel.
        VideoParams params = video.getParcelableExtra("video_params");
        assertEquals("8001", params.getRoomNum());
        assertTrue(params.isCamera());
        assertFalse(params.isMIC());                                    // the microphone was refused: it starts off
        // The joined room has now been added to the history.
        assertEquals("8001", rooms());

        // Granting the microphone in the shadow before the second click means both permissions are
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        type("8002", "1234");
        button.performClick();                                          // both held now: no request, straight in
        Seeded.idle(200);
        VideoParams second = shadowOf(login).getNextStartedActivity().getParcelableExtra("video_params");
        assertTrue(second.isMIC());
        // The newer room is listed ahead of 8001.
        assertEquals("8002,8001", rooms());
    }

    @Test
    public void aRefusedRoomShowsTheSdksErrorAndIsNotRemembered() {
        // Both devices are granted up front, so the click goes straight to the SDK without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        type("@8003", "1234");                                          // no room before the domain: the conference is invalid
        login.findViewById(R.id.spb_login).performClick();
        Seeded.idle(200);
        // The SDK's rejection text is shown in a dialog. Doctor.dialogText reads it from either
        // dialog layout.
        assertEquals("无效会议", Doctor.dialogText());
        // No video screen is started for a rejected room.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.spb_login).isEnabled());       // ready for another try
        // A failed join leaves the history empty.
        assertEquals("", rooms());
    }
}
