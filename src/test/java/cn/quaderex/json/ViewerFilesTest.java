package cn.quaderex.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cn.quaderex.DicomConfig;
import cn.quaderex.un7z.Z7Extractor;

/**
 * The two files DownloadManager stores for each image: the "raw" 7z archive unpacked to the pixel
 * file, and the header JSON read into the fields the viewer decodes with and writes on the image.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rawArchiveUnpacksToThePixelFile() throws Exception {
        byte[] pixels = new byte[70000];
        for (int i = 0; i < pixels.length; i++) pixels[i] = (byte) (i * 31);
        File archive = tmp.newFile("raw1.pdf"); // DownloadManager's name for the downloaded archive
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            SevenZArchiveEntry entry = out.createArchiveEntry(tmp.newFile("0001.raw"), "0001.raw");
            out.putArchiveEntry(entry);
            out.write(pixels);
            out.closeArchiveEntry();
        }
        String savePath = new File(tmp.getRoot(), "raw1").getPath() + "/";

        assertEquals(Z7Extractor.NO_ERROR, Z7Extractor.extractFile(archive.getPath(), savePath, null));
        assertArrayEquals(new String[]{"0001.raw"}, new File(savePath).list());
        assertArrayEquals(pixels, Files.readAllBytes(new File(savePath, "0001.raw").toPath()));
    }

    private static String el(String tag, String vr, String name, String text) {
        return String.format("{\"tag\":\"%s\",\"vr\":\"%s\",\"vm\":\"%d\",\"name\":\"%s\",\"text\":\"%s\"}",
                tag, vr, text.split("\\\\").length, name, text.replace("\\", "\\\\"));
    }

    @Test
    public void headerJsonFillsTheViewerFields() {
        String json = "{\"list\":[{\"dataset\":{\"element\":[" + String.join(",",
                el("00080008", "CS", "ImageType", "ORIGINAL\\PRIMARY\\AXIAL"), el("00080060", "CS", "Modality", "CT"),
                el("00100010", "PN", "PatientName", "ZHANG^SAN"), el("00180050", "DS", "SliceThickness", "5"),
                el("00180060", "DS", "KVP", "120"), el("00181151", "IS", "XRayTubeCurrent", "250"),
                el("00181120", "DS", "GantryDetectorTilt", "15"), el("00200011", "IS", "SeriesNumber", "3"),
                el("00200032", "DS", "ImagePositionPatient", "-180\\-175.5\\-12.5"),
                el("00200037", "DS", "ImageOrientationPatient", "1\\0\\0\\0\\1\\0"),
                el("00201041", "DS", "SliceLocation", "-12.5"), el("00280002", "US", "SamplesPerPixel", "1"),
                el("00280004", "CS", "PhotometricInterpretation", "MONOCHROME2"),
                el("00280010", "US", "Rows", "512"), el("00280011", "US", "Columns", "256"),
                el("00280030", "DS", "PixelSpacing", "0.75\\0.5"), el("00280100", "US", "BitsAllocated", "16"),
                el("00280101", "US", "BitsStored", "12"), el("00280102", "US", "HighBit", "11"),
                el("00280103", "US", "PixelRepresentation", "1"), el("00281050", "DS", "WindowCenter", "40\\-600"),
                el("00281051", "DS", "WindowWidth", "400\\1500"), el("00281052", "DS", "RescaleIntercept", "-1024"))
                + "]}}]}";

        ImageJson header = DecodeJsonUtils.formatJson(json);

        // what DcmBitmapDecoder hands to NativeDcm.DCMRGBInit
        assertEquals(256, header.getWidth());
        assertEquals(512, header.getHeight());
        assertEquals(2, header.getPhotmetrIntepr());
        assertEquals(16, header.getBitsAllocated());
        assertEquals(12, header.getBitsStored());
        assertEquals(11, header.getHighBit());
        assertTrue(header.getPixRepr());
        assertEquals(1, header.getSlope(), 0);
        assertEquals(-1024, header.getIntercept(), 0);
        assertTrue(header.getRescale());
        assertEquals(40, header.getWindow_center(), 0);
        assertEquals(400, header.getWindow_width(), 0);
        // geometry for lengths, the localizer line and the orientation letters
        assertArrayEquals(new float[]{0.75f, 0.5f}, header.getPixelSpacing(), 0);
        assertEquals(512, header.getRows());
        assertEquals(256, header.getColumns());
        assertArrayEquals(new float[]{-180f, -175.5f, -12.5f}, header.getImagePositionPatient(), 0);
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 0}, header.getImageOrientationPatient(), 0);
        assertEquals("1\\0\\0\\0\\1\\0", header.getOrient());
        // overlay texts and the preset list
        assertEquals("CT", header.getModality());
        assertEquals("CT", DicomConfig.modality);
        assertEquals("ZHANG^SAN", header.getPatientName());
        assertEquals("120.0KV ", header.getKvp());
        assertEquals("250.0mA", header.getxRay());
        assertEquals(" T:5.00mm ", header.getSliceThickness());
        assertEquals(" L:-12.50mm", header.getSliceLocation());
        assertEquals(15f, header.getGantryDetectorTilt(), 0);
        assertEquals("Se  3", header.getSeriesNumber());
        assertEquals("ORIGINAL\\PRIMARY\\AXIAL", header.getImageType());
    }
}
