package cn.quaderex.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import cn.quaderex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Study A1001 has a coronal localizer (64x64, 5 mm pixels, top edge at z = 160 mm) and an axial
 * series whose slices lie at z = 60, 50, ... -10 mm: the localizer, shown small on the axial
 * series, carries the line of the current slice at localizer row (160 - z) / 5.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ViewerLocalizerTest {
    @Before
    public void freshProcess() {
        ViewerSession.freshProcess();
    }

    @Test
    public void localizerShowsTheLineOfTheCurrentSlice() throws Exception {
        ViewerSession s = ViewerSession.open("A1001", 0, true);
        View localizer = s.activity.findViewById(R.id.dv_localizer);
        ViewerSession.waitUntil(() -> localizer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, localizer.getVisibility());
        assertEquals(20 * localizer.getHeight() / 64f, lineRow(s, localizer), 3);
        s.screenshot("localizer");

        s.click(R.id.photo_next);
        ViewerSession.waitUntil(() -> s.text(R.id.photo_bottom_right).startsWith("Im: 2/"));
        assertEquals(22 * localizer.getHeight() / 64f, lineRow(s, localizer), 3);
        for (int i = 3; i <= 8; i++) {
            s.click(R.id.photo_next);
            int n = i;
            ViewerSession.waitUntil(() -> s.text(R.id.photo_bottom_right).startsWith("Im: " + n + "/"));
        }
        assertEquals(34 * localizer.getHeight() / 64f, lineRow(s, localizer), 3);
    }

    /** The row of the blue reference line in the localizer's air column (image column 2). */
    private static float lineRow(ViewerSession s, View localizer) {
        ViewerSession.idle(20);
        ViewerSession.Drawn d = s.drawn(localizer);
        int x = 2 * localizer.getWidth() / 64, sum = 0, n = 0;
        for (int y = 1; y < d.bitmap.getHeight() - 1; y++) {
            int c = d.bitmap.getPixel(x, y);
            if (Color.blue(c) > 150 && Color.red(c) < 150) {
                sum += y;
                n++;
            }
        }
        return n == 0 ? -1 : sum / (float) n;
    }
}
