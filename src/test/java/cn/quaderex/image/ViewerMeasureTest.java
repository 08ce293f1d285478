/*
 * Exercises the viewer's annotation tools on a synthetic CT slice. Before each test, a fresh
 * session opens the series and the mark popup, whose buttons select tools and hold the delete
 * button. Drags and taps are given in image columns and rows and converted to view coordinates by
 * ViewerSession.vx and vy. Results are read from the drawn texts and from thresholded pixel colors
 * of the rendered bitmap.
 */
package cn.quaderex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.quaderex.R;
import cn.quaderex.image.view.EditNoteText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Measuring and annotating the first slice of study A1001's CT series (64x64, 5 mm pixels; spine
 * 700 HU in a circle of radius 4 about column 32, row 50, in soft tissue of 40 HU; CT values carry
 * up to +7 of noise), and keeping the annotations between two openings of the series.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ViewerMeasureTest {
    /**
     * Per test: the session opened in open() and the popup view holding the tool and delete
     * buttons.
     */
    private ViewerSession s;
    private View markPopup;

    @Before
    public void open() throws Exception {
        ViewerSession.freshProcess();
        s = ViewerSession.open("A1001", 0, true);
        // Clicking mark_btn shows the tool popup, which is captured once and reused by every
        // tool() call.
        s.click(R.id.mark_btn);
        markPopup = ViewerSession.popup();
    }

    private void tool(int id) {
        markPopup.findViewById(id).performClick();
        ViewerSession.idle(10);
    }

    /** Drag between image points (column, row). */
    private void drag(float x0, float y0, float x1, float y1) {
        // Both ends are converted from image to view coordinates; fractional values such as 32.5
        // aim at the middle of a pixel.
        s.drag(s.vx(x0), s.vy(y0), s.vx(x1), s.vy(y1));
    }

    private void tap(float x, float y) {
        s.tap(s.vx(x), s.vy(y));
    }

    private boolean blueAt(ViewerSession.Drawn d, float x, float y) {
        // The int casts truncate the view coordinates to the bitmap pixel that is sampled.
        int c = d.bitmap.getPixel((int) s.vx(x), (int) s.vy(y));
        // Thresholds rather than exact colors, so a line blended with the grey image under it
        // still counts.
        return Color.red(c) < 100 && Color.blue(c) > 200;
    }

    private boolean yellowAt(ViewerSession.Drawn d, float x, float y) {
        int c = d.bitmap.getPixel((int) s.vx(x), (int) s.vy(y));
        return Color.red(c) > 200 && Color.green(c) > 180 && Color.blue(c) < 130;
    }

    @Test
    public void lengthInMillimetresSelectMoveAndDelete() throws Exception {
        tool(R.id.icon_mes_long);
        drag(6, 40, 46, 40); // 40 pixels of 5 mm
        ViewerSession.Drawn d = s.drawn();
        assertEquals("200.00mm", d.find("200"));
        assertTrue(yellowAt(d, 26, 40));
        View delete = markPopup.findViewById(R.id.icon_delete);
        // With nothing selected, the delete button is invisible rather than gone.
        assertEquals(View.INVISIBLE, delete.getVisibility());

        tap(26, 40.5f); // selects it
        assertEquals(View.VISIBLE, delete.getVisibility());
        drag(26, 40, 26, 50); // moves the whole line down by 10 pixels
        d = s.drawn();
        assertEquals("200.00mm", d.find("200"));
        assertTrue(!yellowAt(d, 26, 40) && !blueAt(d, 26, 40) && blueAt(d, 26, 50));
        drag(46, 50, 52, 58); // its end to (52, 58): sqrt(46² + 8²) pixels
        // sqrt(2116 + 64) = 46.69 pixels, times 5 mm, gives the 233.45 mm looked for.
        assertEquals("233.45mm", s.drawn().find("23"));
        s.screenshot("measure-length");

        // Delete acts on the selected line: its label and its pixels vanish and the button hides
        // again.
        delete.performClick();
        ViewerSession.idle(10);
        d = s.drawn();
        assertNull(d.find("233"));
        assertTrue(!yellowAt(d, 26, 50) && !blueAt(d, 26, 50));
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    @Test
    public void angleRectangleEllipseAndPointShowTheirValues() throws Exception {
        tool(R.id.icon_mes_anglie);
        // The two drags share the vertex (20, 40), one arm vertical and one horizontal, so the
        // angle is exactly 90 degrees.
        drag(20, 20, 20, 40); // first arm, to the vertex
        drag(20, 40, 40, 40); // second arm
        assertEquals("90.00°", s.drawn().find("90"));

        tool(R.id.icon_mes_rectangle);
        drag(27, 45, 38, 56); // the spine in soft tissue
        // The first two numbers after the label must be the spine's 700 HU and the tissue's 40 HU,
        // each allowing up to +7 of noise.
        String[] rect = numbers(s.drawn().find("最大："));
        assertTrue(rect[0], between(rect[0], 700, 707));
        assertTrue(rect[1], between(rect[1], 40, 47));
        String mean = numbers(s.drawn().find("均值："))[0];
        // Worked value: the 11x11 box holds about 50 spine pixels (π·4²) and 71 tissue pixels,
        // giving (50·700 + 71·40) / 121 ≈ 313 HU, inside 250..450.
        assertTrue(mean, between(mean, 250, 450));

        tool(R.id.icon_circle_scope);
        drag(28, 46, 37, 55);
        ViewerSession.Drawn d = s.drawn();
        // The ellipse from (28,46) to (37,55) has radius 4.5 pixels: π·20.25·25 mm² ≈ 1590 mm²,
        // i.e. 15.90 cm². With less tissue inside, its mean is required to be at least 450.
        assertTrue(d.find("Max="), between(numbers(d.find("Max="))[0], 700, 707));
        assertTrue(d.find("Mean："), between(numbers(d.find("Mean："))[0], 450, 707));
        assertEquals("Area:15.90c㎡", d.find("Area:")); // π·4.5²·25 mm²
        // Selected, its top-right corner is dragged out: the ellipse now spans columns 28..45, rows 40..55.
        tap(32.5f, 46);
        drag(37, 46, 45, 40);
        d = s.drawn();
        // Exactly one Area label shows the drag resized the selected ellipse instead of drawing a
        // second one. Semi-axes of 8.5 and 7.5 pixels give π·8.5·7.5·25 ≈ 5007 mm², i.e. 50.07
        // cm².
        assertEquals(1, count(d, "Area:"));
        assertEquals("Area:50.07c㎡", d.find("Area:"));

        tool(R.id.icon_circle_point);
        // The point tool on the spine's centre pixel; substring(3) drops the "HU:" prefix before
        // the number is parsed.
        tap(32.5f, 50.5f);
        String hu = s.drawn().find("HU:");
        assertNotNull(hu);
        assertTrue(hu, between(hu.substring(3), 700, 707));
        s.screenshot("measure-tools");
    }

    @Test
    public void textNoteTypedThenEditedInTheDialog() throws Exception {
        tool(R.id.icon_text);
        tap(12, 58);
        EditNoteText box = noteBox();
        assertNotNull(box);
        box.setText("结节");
        tap(50, 60); // the next touch ends the typing (and, in the note tool, opens a new box there)
        assertTrue(noteBox() != box);
        assertEquals("结节", s.drawn().find("结节"));

        tap(12.5f, 58.5f); // selects the note
        tap(12.5f, 58.5f); // a second tap opens its edit dialog
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = (EditText) dialog.findViewById(R.id.note_edite);
        assertEquals("结节", edit.getText().toString());
        edit.setText("右上肺结节");
        dialog.findViewById(R.id.confirm_bt).performClick();
        ViewerSession.idle(10);
        // The assertion message lists every drawn text, so a failure shows what was drawn instead.
        assertTrue(s.drawn().texts.toString(), s.drawn().find("右上肺结节") != null);
        s.screenshot("measure-note");
    }

    @Test
    public void annotationsAreKeptWhenTheSeriesIsOpenedAgain() throws Exception {
        tool(R.id.icon_mes_long);
        // 20 pixels times 5 mm gives the 100.00mm label checked before and after reopening.
        drag(10, 40, 30, 40);
        tool(R.id.icon_circle_point);
        tap(32.5f, 50.5f);
        assertEquals("100.00mm", s.drawn().find("100"));
        s.leave();
        s.start();
        s.runStartedServices(); // the stored drawings are read back on the first image
        ViewerSession.idle(20);
        ViewerSession.Drawn d = s.drawn();
        assertEquals("100.00mm", d.find("100"));
        // The line is checked by color at its midpoint, not only by its label, after the series is
        // opened again.
        assertTrue(yellowAt(d, 20, 40));
        assertNotNull(d.find("HU:"));
        s.screenshot("measure-kept");
    }

    /**
     * Scans image_layout's direct children for the first EditNoteText and returns null when there
     * is none.
     */
    private EditNoteText noteBox() {
        ViewGroup layout = (ViewGroup) s.activity.findViewById(R.id.image_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof EditNoteText) {
                return (EditNoteText) layout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Extracts every signed integer or decimal in order; for example "最大：707 最小：41.5" gives
     * ["707", "41.5"]. A null text fails the test before the regex runs.
     */
    private static String[] numbers(String text) {
        assertNotNull(text);
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(text);
        java.util.List<String> out = new java.util.ArrayList<>();
        while (m.find()) {
            out.add(m.group());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Inclusive range check on the parsed number. trim removes surrounding spaces, and non-numeric
     * text throws NumberFormatException.
     */
    private static boolean between(String number, double low, double high) {
        double v = Double.parseDouble(number.trim());
        return v >= low && v <= high;
    }

    /**
     * Counts the drawn texts that start with the prefix.
     */
    private static int count(ViewerSession.Drawn d, String prefix) {
        int n = 0;
        for (String t : d.texts) {
            n += t.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
