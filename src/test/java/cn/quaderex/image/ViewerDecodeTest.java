package cn.quaderex.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dravelin.gusture.entity.CirclePoint;
import cn.dravelin.gusture.entity.Rectangular;
import cn.quaderex.image.entity.AverageCtValue;
import cn.quaderex.image.entity.Image;
import cn.quaderex.image.utils.DcmCalculate;
import cn.quaderex.image.view.DcmViewer;
import cn.quaderex.json.DecodeJsonUtils;
import cn.quaderex.library.OrientUtils;

/**
 * A 4x4 CT image (16-bit, 12 bits stored, intercept -1024) from its header JSON and raw pixels, as
 * ImageActivity.refreshImage hands them to DcmViewer: grey levels for the file's and a preset window,
 * inverted; the HU values the point and rectangle tools show; the orientation letters.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerDecodeTest {
    private static final int[] HU = {
            -1000, 40, 140, 1000,
            -10, 50, 60, 500,
            20, 30, 103, -100,
            0, 0, 0, 0};
    private DcmViewer viewer;
    private Image image;

    static String header(String orientation) {
        String[][] els = {{"00280010", "US", "Rows", "4"}, {"00280011", "US", "Columns", "4"},
                {"00280100", "US", "BitsAllocated", "16"}, {"00280101", "US", "BitsStored", "12"},
                {"00280102", "US", "HighBit", "11"}, {"00280103", "US", "PixelRepresentation", "0"},
                {"00280002", "US", "SamplesPerPixel", "1"}, {"00280004", "CS", "PhotometricInterpretation", "MONOCHROME2"},
                {"00281052", "DS", "RescaleIntercept", "-1024"}, {"00281053", "DS", "RescaleSlope", "1"},
                {"00281050", "DS", "WindowCenter", "40\\40"}, {"00281051", "DS", "WindowWidth", "400\\400"},
                {"00080060", "CS", "Modality", "CT"}, {"00200037", "DS", "ImageOrientationPatient", orientation}};
        StringBuilder sb = new StringBuilder("{\"list\":[{\"dataset\":{\"element\":[");
        for (String[] e : els) {
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(String.format(
                    "{\"tag\":\"%s\",\"vr\":\"%s\",\"vm\":\"%d\",\"name\":\"%s\",\"text\":\"%s\"}",
                    e[0], e[1], e[3].split("\\\\").length, e[2], e[3].replace("\\", "\\\\")));
        }
        return sb.append("]}}]}").toString();
    }

    private static Image image(String orientation) {
        Image image = new Image("study", "series", "image1", "raw1");
        image.setDcmStrJson(DecodeJsonUtils.formatJson(header(orientation)));
        return image;
    }

    @Before
    public void decode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        viewer = new DcmViewer(activity);
        viewer.measure(View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY));
        viewer.layout(0, 0, 4, 4);
        viewer.setWindowCallBack((width, center) -> { });
        byte[] raw = new byte[HU.length * 2];
        for (int i = 0; i < HU.length; i++) {
            raw[2 * i] = (byte) (HU[i] + 1024);
            raw[2 * i + 1] = (byte) ((HU[i] + 1024) >> 8);
        }
        image = image("1\\0\\0\\0\\1\\0");
        viewer.setData(raw, image);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int[] firstRowGrey() {
        Bitmap shown = ((BitmapDrawable) viewer.getDrawable()).getBitmap();
        int[] grey = new int[4];
        for (int x = 0; x < 4; x++) grey[x] = shown.getPixel(x, 0) & 0xFF;
        return grey;
    }

    @Test
    public void windowPresetAndInvertGiveTheGreyLevels() {
        assertArrayEquals(new int[]{0, 128, 192, 255}, firstRowGrey()); // WL 40 / WW 400 from the header
        viewer.resetWl(1500, -400); // CT lung preset
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{26, 202, 219, 255}, firstRowGrey());
        viewer.setInvert(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{229, 53, 36, 0}, firstRowGrey());
    }

    @Test
    public void pointAndRectangleToolsShowHounsfieldValues() {
        // View 4 px wide showing the 4x4 image: one screen pixel per image pixel.
        assertEquals(60f, DcmCalculate.getCirclePointCT(viewer.getNativeDcm(), image, new CirclePoint(2.5f, 1.5f, 1), 4, 4), 0);
        AverageCtValue rect = DcmCalculate.getRectangleCT(viewer.getNativeDcm(), image, new Rectangular(0, 3, 3, 0), 4, 4);
        assertEquals(-63f, rect.getCtValue(), 1e-4);
        assertEquals(140f, rect.getMaxCtValue(), 0);
        assertEquals(-1000f, rect.getMinCtValue(), 0);
    }

    @Test
    public void orientationLettersLeftTopRightBottom() {
        assertEquals("RALP", OrientUtils.getOrient(image, viewer.getNativeDcm()));
        assertEquals("AHPF", OrientUtils.getOrient(image("0\\1\\0\\0\\0\\-1"), viewer.getNativeDcm()));
    }
}
