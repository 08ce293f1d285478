/*
 * Opens synthetic DICOM series in the viewer through ViewerSession against a stub server, then
 * checks the drawn grey levels, corner texts, image cache and slice navigation. Each test resets
 * with freshProcess before opening a study. cachedSlices counts which raw keys DcmDatabaseManager
 * holds, which is how background downloads are observed. waitForSlice polls the bottom-right "Im:
 * n/of" text until a slice change shows. One test makes the stub lose a file to check the failure
 * dialog.
 */
package cn.quaderex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.SeekBar;

import cn.quaderex.R;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.image.entity.Dcm;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Opening a study's CT series in the viewer (study A1001, series 1: eight axial 64x64 slices, 5 mm
 * pixels, WL 40 / WW 400), browsing its slices and playing them as a loop; a slice the server has
 * lost; the per-image window of a two-image CR series (A1004, WL 1800 / WW 3600).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ViewerOpenBrowseTest {
    private ViewerSession s;

    @Before
    public void freshProcess() {
        ViewerSession.freshProcess();
    }

    @Test
    public void openSeriesShowsTheFirstSliceWithItsWindowAndTexts() throws Exception {
        s = ViewerSession.open("A1001", 0, true);
        s.screenshot("open-series");
        // The first image came down, was unpacked and is recorded in the image cache.
        Dcm cached = DcmDatabaseManager.getDcmByRawKey("rk-se1001a-1");
        assertNotNull(cached);
        // The cached pixel file must be exactly 64·64·2 = 8192 bytes, two bytes per pixel, and its
        // JSON header file must exist.
        assertTrue(new File(cached.getDcmSavePath()).length() == 64 * 64 * 2);
        assertTrue(new File(cached.getJsonSavePath()).exists());
        // A maximum of 7 gives seek positions 0..7 for the eight slices.
        assertEquals(7, ((SeekBar) s.activity.findViewById(R.id.photo_seekBar)).getMax());
        // Grey levels through the header's window WL 40 / WW 400: air, soft tissue, bone.
        ViewerSession.Drawn d = s.drawn();
        // WL 40 / WW 400 spans -160..240 HU. Air falls below it (0) and the 700 HU spine above it
        // (255). Tissue at 40..47 HU maps to about (200/400)·255 ≈ 128 to 132.
        assertEquals(0, d.grey(s.vx(2), s.vy(2)));
        int tissue = d.grey(s.vx(10.5f), s.vy(40.5f));
        assertTrue("soft tissue " + tissue, tissue >= 124 && tissue <= 136);
        assertEquals(255, d.grey(s.vx(32.5f), s.vy(50.5f)));
        // The corner texts.
        assertTrue(s.text(R.id.photo_top_left).startsWith("王建国\n男 / 056Y\nA1001\n"));
        assertTrue(s.text(R.id.photo_top_right).startsWith("示例医学中心\n120.0KV 200.0mA"));
        assertTrue(s.text(R.id.photo_top_right).contains("L:60.00mm"));
        assertEquals("WL: 40\nWW: 400", s.text(R.id.photo_bottom_left_two));
        assertEquals("Im: 1/8\nSe: 1", s.text(R.id.photo_bottom_right));
        // The expected zoom is the session scale times 100, truncated by the int cast; for
        // example, 2.999 gives "Zoom: 299%".
        assertEquals("Zoom: " + (int) (s.scale() * 100) + "%", s.text(R.id.photo_top_right_two));
        // The four orientation labels are read left, top, right, bottom and joined.
        assertEquals("RALP", s.text(R.id.left_tv) + s.text(R.id.top_tv) + s.text(R.id.right_tv) + s.text(R.id.bottom_tv));
    }

    @Test
    public void browseBySeekBarAndButtonsWithTheRestPrefetched() throws Exception {
        s = ViewerSession.open("A1001", 0, true);
        // The other seven slices are fetched in the background.
        ViewerSession.waitUntil(() -> cachedSlices() == 8);
        assertEquals(8, cachedSlices());

        // At the first slice, previous only shows a toast and the slice stays the same.
        s.click(R.id.photo_pre);
        assertEquals("已经是第一张", ShadowToast.getTextOfLatestToast());
        s.click(R.id.photo_next);
        waitForSlice(2);
        assertTrue(s.text(R.id.photo_top_right).contains("L:50.00mm"));

        // Dragging the seek bar to its end shows the last slice.
        SeekBar bar = (SeekBar) s.activity.findViewById(R.id.photo_seekBar);
        // A hand-built down, move and up sequence sharing one downTime drags the thumb from the
        // middle to the last pixel, going through the bar's touch handling.
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        waitForSlice(8);
        // The slice position steps 10 mm per slice: 60 − 7·10 = −10 mm for slice 8.
        assertTrue(s.text(R.id.photo_top_right).contains("L:-10.00mm"));
        s.click(R.id.photo_next);
        assertEquals("已经是最后一张", ShadowToast.getTextOfLatestToast());
        assertEquals("Im: 8/8\nSe: 1", s.text(R.id.photo_bottom_right));
        s.click(R.id.photo_pre);
        waitForSlice(7);
    }

    @Test
    public void cinePlaysInALoopAtTheChosenSpeedUntilStopped() throws Exception {
        s = ViewerSession.open("A1001", 0, true);
        ViewerSession.waitUntil(() -> cachedSlices() == 8);
        s.click(R.id.show_image_play);
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.show_image_stop).getVisibility());
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.bottom_menu_speed).getVisibility());
        // During playback mark_btn is dimmed to 0.5, and it returns to 1 after stop.
        assertEquals(0.5f, s.activity.findViewById(R.id.mark_btn).getAlpha(), 0);
        // Two seconds a frame until a speed is chosen.
        ViewerSession.idle(1900);
        assertEquals("Im: 1/8\nSe: 1", s.text(R.id.photo_bottom_right));
        // Slice 1 at 1900 ms and slice 2 at 2050 ms bound the default frame interval between those
        // two times.
        ViewerSession.idle(150);
        assertEquals("Im: 2/8\nSe: 1", s.text(R.id.photo_bottom_right));

        // 10 FPS: a frame every 100 ms; past the last slice it starts again at the first.
        SeekBar speed = (SeekBar) s.activity.findViewById(R.id.speed_seekBar);
        long down = SystemClock.uptimeMillis();
        // The touch lands 9/19 of the track width between the paddings; the assertion below
        // expects that point to set 10 FPS.
        float x = speed.getPaddingLeft() + (speed.getWidth() - speed.getPaddingLeft() - speed.getPaddingRight()) * 9f / 19;
        float y = speed.getHeight() / 2f;
        speed.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        speed.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("10 FPS", s.text(R.id.show_speed_tv));
        // Idles past one more frame at the old two-second pace before sampling starts.
        ViewerSession.idle(2100);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            ViewerSession.idle(100);
            // Each 100 ms sample is reduced to its slice digit, so a missed or repeated frame
            // breaks the run of digits.
            seen.append(s.text(R.id.photo_bottom_right).replaceAll("Im: (\\d)/8\\nSe: 1", "$1"));
        }
        // Any ten consecutive frames starting at slices 1..8 appear in this 20-digit string, and
        // each such run contains the wrap from 8 back to 1.
        assertTrue(seen.toString(), ("12345678123456781234").contains(seen));

        s.click(R.id.show_image_stop);
        String stoppedAt = s.text(R.id.photo_bottom_right);
        ViewerSession.idle(3000);
        assertEquals(stoppedAt, s.text(R.id.photo_bottom_right));
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.show_image_play).getVisibility());
        assertEquals(1f, s.activity.findViewById(R.id.mark_btn).getAlpha(), 0);
    }

    @Test
    public void aSliceTheServerCannotGiveShowsTheTimeoutMessage() throws Exception {
        // Slice 2's archive is made unavailable before opening, so only seven slices can reach the
        // cache.
        StubServer.get().loseFile("/v3/series/image/se1001a-2.7z");
        s = ViewerSession.open("A1001", 0, true);
        ViewerSession.waitUntil(() -> cachedSlices() == 7);
        s.click(R.id.photo_next);
        ViewerSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // texts joins every TextView in the dialog's view tree, so the message is found wherever
        // the layout places it.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("连接服务器超时，请重新加载"));
        assertNull(DcmDatabaseManager.getDcmByRawKey("rk-se1001a-2"));
        // The other slices are still there.
        dialog.dismiss();
        s.click(R.id.photo_next);
        // A second next reaches slice 3, so navigation goes on past the lost slice.
        waitForSlice(3);
    }

    /** CR keeps a window per image: a dragged window stays with its image, the next shows its own. */
    @Test
    public void radiographsKeepTheirOwnWindowPerImage() throws Exception {
        s = ViewerSession.open("A1004", 0, false);
        assertEquals("WL: 1800\nWW: 3600", s.text(R.id.photo_bottom_left_two));
        s.drag(s.vx(40), s.vy(30), s.vx(40) - 300, s.vy(30) + 200);
        assertEquals("WL: 1600\nWW: 3900", s.text(R.id.photo_bottom_left_two));
        s.click(R.id.photo_next);
        waitForSlice(2, 2);
        assertEquals("WL: 1800\nWW: 3600", s.text(R.id.photo_bottom_left_two));
        // Going back shows the dragged window again, so the window is kept with the first image
        // rather than reset.
        s.click(R.id.photo_pre);
        waitForSlice(1, 2);
        assertEquals("WL: 1600\nWW: 3900", s.text(R.id.photo_bottom_left_two));
    }

    /**
     * Depth-first text of a view tree: a TextView yields its own text, a ViewGroup its children's
     * texts each followed by '|', and any other view an empty string.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /**
     * Counts how many of slices 1..8 have a cache entry under raw key rk-se1001a-n.
     */
    private static int cachedSlices() {
        int n = 0;
        for (int i = 1; i <= 8; i++) {
            n += DcmDatabaseManager.getDcmByRawKey("rk-se1001a-" + i) != null ? 1 : 0;
        }
        return n;
    }

    /**
     * Defaults to the eight-slice series.
     */
    private void waitForSlice(int n) {
        waitForSlice(n, 8);
    }

    /**
     * Polls until the text begins with "Im: n/", then asserts the full text with the total and
     * series 1. The slash keeps "Im: 1/" from matching "Im: 10/".
     */
    private void waitForSlice(int n, int of) {
        ViewerSession.waitUntil(() -> s.text(R.id.photo_bottom_right).startsWith("Im: " + n + "/"));
        assertEquals("Im: " + n + "/" + of + "\nSe: 1", s.text(R.id.photo_bottom_right));
    }
}
