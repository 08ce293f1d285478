package cn.quaderex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.quaderex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The viewer's display tools on the first slice of study A1001's CT series (WL 40 / WW 400): window
 * by dragging, presets and invert, rotation and flips, reset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ViewerToolsTest {
    private ViewerSession s;

    @Before
    public void freshProcess() {
        ViewerSession.freshProcess();
    }

    private int tissue() {
        return s.drawn().grey(s.vx(10.5f), s.vy(40.5f)); // soft tissue, 40..47 HU
    }

    @Test
    public void windowLevelByDragChangesGreyLevelsAndWindowText() throws Exception {
        s = ViewerSession.open("A1001", 0, true);
        int before = tissue();
        // Left by 200 px widens the window by 200, up by 100 px raises the level by 100.
        s.drag(s.vx(40), s.vy(30), s.vx(40) - 200, s.vy(30) - 100);
        ViewerSession.idle(50);
        assertEquals("WL: 140\nWW: 600", s.text(R.id.photo_bottom_left_two));
        int after = tissue();
        assertTrue(before + " -> " + after, before >= 124 && before <= 136 && after >= 81 && after <= 92);
        // CT keeps one window for the series: the next slice shows the same.
        s.click(R.id.photo_next);
        ViewerSession.waitUntil(() -> s.text(R.id.photo_bottom_right).startsWith("Im: 2/"));
        assertEquals("WL: 140\nWW: 600", s.text(R.id.photo_bottom_left_two));
        assertTrue(tissue() <= 92);
        s.screenshot("window-drag");
    }

    @Test
    public void ctPresetsSetTheirWindowAndInvertInverts() throws Exception {
        s = ViewerSession.open("A1001", 0, true);
        int lung = s.drawn().grey(s.vx(20.5f), s.vy(30.5f)); // -850..-843 HU
        assertEquals(0, lung);
        pickPreset(7, 5); // 肺窗 WW 1500 / WL -400
        assertEquals("WL: -400\nWW: 1500", s.text(R.id.photo_bottom_left_two));
        lung = s.drawn().grey(s.vx(20.5f), s.vy(30.5f));
        assertTrue("lung " + lung, lung >= 47 && lung <= 56);
        pickPreset(7, 6); // 反色
        assertEquals(255 - lung, s.drawn().grey(s.vx(20.5f), s.vy(30.5f)), 4);
        assertEquals("WL: -400\nWW: 1500", s.text(R.id.photo_bottom_left_two));
        s.screenshot("preset-lung-inverted");
    }

    /** Opens the preset list (rows: CT 7, others 9) and taps row `row`. */
    private void pickPreset(int rows, int row) {
        s.click(R.id.preset_btn);
        RecyclerView list = (RecyclerView) ViewerSession.popup().findViewById(R.id.preset_list);
        assertEquals(rows, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        ViewerSession.idle(50);
    }

    @Test
    public void rotateAndFlipTurnTheImageAndItsOrientationLetters() throws Exception {
        s = ViewerSession.open("A1001", 0, true);
        rotate(R.id.rotate_right);
        assertEquals(90f, s.viewer().getRotation(), 0);
        assertEquals("PRAL", letters());
        rotate(R.id.rotate_right);
        assertEquals("LPRA", letters());
        rotate(R.id.rotate_left);
        rotate(R.id.rotate_left);
        assertEquals(0f, s.viewer().getRotation(), 0);
        assertEquals("RALP", letters());
        rotate(R.id.rotate_left);
        assertEquals(-90f, s.viewer().getRotation(), 0);
        assertEquals("ALPR", letters());
        rotate(R.id.rotate_right);

        // Heart (45 HU) at column 40, row 38; its mirror image across the middle is lung.
        assertTrue(s.drawn().grey(s.vx(40.5f), s.vy(38.5f)) > 100);
        rotate(R.id.horizontal_layout);
        assertEquals(0, s.drawn().grey(s.vx(40.5f), s.vy(38.5f)));
        assertEquals("LARP", letters());
        s.screenshot("flip-horizontal");
        rotate(R.id.horizontal_layout);
        assertTrue(s.drawn().grey(s.vx(40.5f), s.vy(38.5f)) > 100);
        assertEquals("RALP", letters());
        // Spine (700 HU) at row 50 comes to row 13.
        rotate(R.id.vertical_layout);
        assertEquals(255, s.drawn().grey(s.vx(32.5f), s.vy(13.5f)));
        assertEquals("RPLA", letters());
    }

    private void rotate(int button) {
        s.click(R.id.rotate_btn);
        ViewerSession.popup().findViewById(button).performClick();
        ViewerSession.idle(50);
    }

    private String letters() {
        return s.text(R.id.left_tv) + s.text(R.id.top_tv) + s.text(R.id.right_tv) + s.text(R.id.bottom_tv);
    }

    @Test
    public void resetBringsBackRotationFlipInvertWindowAndClearsTheDrawings() throws Exception {
        s = ViewerSession.open("A1001", 0, true);
        int tissue = tissue();
        s.click(R.id.mark_btn);
        ViewerSession.popup().findViewById(R.id.icon_mes_long).performClick();
        s.drag(s.vx(10), s.vy(40), s.vx(30), s.vy(40));
        assertEquals("100.00mm", s.drawn().find("100"));
        s.click(R.id.mark_btn);
        rotate(R.id.rotate_right);
        rotate(R.id.vertical_layout);
        pickPreset(7, 2);
        pickPreset(7, 6);
        s.drag(s.vx(40), s.vy(30), s.vx(40) - 50, s.vy(30));

        s.click(R.id.reset_btn);
        ViewerSession.idle(50);
        assertEquals(0f, s.viewer().getRotation(), 0);
        assertEquals("RALP", letters());
        assertEquals("WL: 40\nWW: 400", s.text(R.id.photo_bottom_left_two));
        assertEquals(tissue, tissue());
        assertEquals(255, s.drawn().grey(s.vx(32.5f), s.vy(50.5f))); // spine back at row 50, not inverted
        assertNull(s.drawn().find("100"));
        s.screenshot("reset");
    }

    @Test
    public void pinchZoomsAndTwoFingersPanWithZoomTextAndRuler() throws Exception {
        s = ViewerSession.open("A1001", 0, true);
        float fit = s.scale();
        int ruler = rulerLength();
        // 10 mm steps of 2 image pixels (5 mm), five on each side (plus the end ticks' width)
        assertEquals(20 * fit, ruler, 8);
        float cx = s.viewer().getWidth() / 2f, cy = s.viewer().getHeight() / 2f;
        s.twoFingers(cx, cy - 300, cx, cy + 300, 0, -300, 0, 300);
        String zoom = s.text(R.id.photo_top_right_two);
        float k = Integer.parseInt(zoom.replaceAll("\\D", "")) / (fit * 100);
        assertTrue(zoom, k > 1.5f && k < 2.1f);
        assertEquals(20 * fit * k, rulerLength(), 8 + fit * k * 0.2f);
        assertEquals("WL: 40\nWW: 400", s.text(R.id.photo_bottom_left_two));
        // The spine (700 HU, rows 46..54 about column 32) stays about the fingers' centre, then
        // follows a two-finger drag of (150, -200).
        s.twoFingers(cx - 200, cy, cx + 200, cy, 150, -200, 150, -200);
        assertEquals(zoom, s.text(R.id.photo_top_right_two));
        float x = cx + k * (s.vx(32.5f) - cx) + 150, y = cy + k * (s.vy(50.5f) - cy) - 200;
        ViewerSession.Drawn d = s.drawn();
        assertEquals(255, d.grey(x, y));
        assertEquals(255, d.grey(x, y + 3 * k * fit));
        assertEquals(0, d.grey(x, y + 8 * k * fit)); // below the body
        s.screenshot("zoom-pan");
    }

    /** Drawn length of the 10 mm ruler's vertical line, in pixels. */
    private int rulerLength() {
        s.drawn(); // a frame of the image passes its zoom on to the ruler
        ViewerSession.Drawn d = s.drawn(s.activity.findViewById(R.id.scaleView));
        int column = (int) (40 * s.activity.getResources().getDisplayMetrics().densityDpi / 160f / 2);
        int top = -1, bottom = -1;
        for (int y = 0; y < d.bitmap.getHeight(); y++) {
            if (android.graphics.Color.alpha(d.bitmap.getPixel(column, y)) > 0) {
                top = top < 0 ? y : top;
                bottom = y;
            }
        }
        return bottom - top;
    }
}
