/*
 * Generates deterministic test media for the server's seeded data without reading any files. The
 * per-kind settings from kind() feed both windowed() and json(), so the window centre and width
 * written into the header match the grey preview. pixel() is the single source of image content:
 * it layers ellipse and band tests with a small hash-based noise, so the same kind, index and
 * position always give the same value. That value is packed little-endian for the 7z archive or
 * windowed to 8 bits for JPEG and PNG. Pictures and film PDFs are drawn independently, keyed only
 * by their arguments.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZMethodConfiguration;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

/**
 * Stand-in server (test code): makes the binary files the real server stores, from the seeded
 * data: synthetic 16-bit phantom images (64x64, known CT values) with their DICOM-as-JSON header
 * (DecodeJsonUtils / DcmResponse shape), the 7z archive of the raw little-endian pixels, a JPEG
 * preview for DX/DR/CR/MG, PNG thumbnails, avatars, e-signatures and one-page film PDFs.
 */
final class Media {
    static final int SIZE = 64;

    private Media() {
    }

    /** Image parameters of a series kind (the "kind" of a series in studies.json). */
    static final class Kind {
        String imageType = "ORIGINAL\\PRIMARY\\AXIAL";
        boolean axial = true, localizer, ct, jpeg;
        float spacing = 5f;
        int bitsStored = 12;
        double wc = 40, ww = 400;
    }

    static Kind kind(String name, String modality) {
        Kind k = new Kind();
        k.ct = name.startsWith("CT");
        k.jpeg = modality.matches("(?i)DX|DR|CR|MG");
        if (name.equals("CT_LOCALIZER")) {
            k.imageType = "ORIGINAL\\PRIMARY\\LOCALIZER";
            k.axial = false;
            k.localizer = true;
        } else if (name.equals("CT_HEAD")) {
            k.spacing = 4f;
            k.ww = 80;
        } else if (name.startsWith("MR")) {
            k.spacing = 4f;
            k.wc = name.equals("MR_T2") ? 600 : 500;
            k.ww = name.equals("MR_T2") ? 1200 : 1000;
        } else if (!k.ct) {
            k.imageType = "ORIGINAL\\PRIMARY";
            k.axial = false;
            k.spacing = name.equals("DX_HAND") ? 3f : name.equals("OP_EYE") ? 0.2f : 6f;
            k.wc = 1800;
            k.ww = 3600;
            if (name.equals("OP_EYE")) {
                k.bitsStored = 8;
                k.wc = 128;
                k.ww = 256;
            }
        }
        return k;
    }

    private static boolean in(double x, double y, double cx, double cy, double rx, double ry) {
        double dx = (x - cx) / rx, dy = (y - cy) / ry;
        return dx * dx + dy * dy <= 1;
    }

    /** Stored pixel value at (x, y) of image i (0-based) of a series of this kind; CT stores HU + 1024. */
    static int pixel(String kind, int i, int x, int y) {
        int noise = ((x * 73856093) ^ (y * 19349663) ^ (i * 83492791)) & 7;
        switch (kind) {
            case "CT_CHEST": {
                int hu = -1000;
                if (in(x, y, 32, 34, 28, 22)) hu = 40;
                int ry = 10 + i % 4;
                if (in(x, y, 20, 30, 9, ry) || in(x, y, 44, 30, 9, ry)) hu = -850;
                if (in(x, y, 34, 38, 7, 6)) hu = 45;
                if (in(x, y, 32, 50, 4, 4)) hu = 700;
                if ((i == 2 && in(x, y, 40, 22, 3, 3)) || (i == 4 && in(x, y, 22, 26, 3, 3))) hu = 30;
                return hu + 1024 + noise;
            }
            case "CT_HEAD": {
                int hu = -1000;
                if (in(x, y, 32, 32, 26, 30)) hu = 1000;
                if (in(x, y, 32, 32, 23, 27)) hu = 35;
                if (in(x, y, 28, 30, 3, 6 + i % 2) || in(x, y, 36, 30, 3, 6 + i % 2)) hu = 5;
                return hu + 1024 + noise;
            }
            case "CT_ABD": {
                int hu = -1000;
                if (in(x, y, 32, 32, 29, 22)) hu = 40;
                if (in(x, y, 22, 30, 12, 10)) hu = 60;
                if (in(x, y, 20, 28, 3, 3)) hu = 5;
                if (in(x, y, 20, 42, 4, 4) || in(x, y, 44, 42, 4, 4)) hu = 150;
                if (in(x, y, 32, 46, 4, 4)) hu = 700;
                return hu + 1024 + noise;
            }
            case "CT_LOCALIZER": {
                int hu = -1000;
                if (x >= 6 && x <= 58) hu = 40;
                if (y >= 10 && y <= 34 && ((x >= 12 && x <= 28) || (x >= 36 && x <= 52))) hu = -850;
                if (x >= 30 && x <= 34) hu = 700;
                return hu + 1024 + noise;
            }
            case "MR_T1":
            case "MR_T2": {
                boolean t2 = kind.equals("MR_T2");
                int v = 20;
                if (in(x, y, 32, 32, 26, 30)) v = t2 ? 500 : 900;
                if (in(x, y, 32, 32, 24, 28)) v = t2 ? 400 : 600;
                if (in(x, y, 28, 30, 3, 5 + i % 3) || in(x, y, 36, 30, 3, 5 + i % 3)) v = t2 ? 1200 : 200;
                return v + noise * 4;
            }
            case "DX_CHEST": {
                int v = 200;
                if (x >= 6 && x <= 58 && y >= 4) v = 1800;
                if (in(x, y, 20, 30, 10, 16) || in(x, y, 44, 30, 10, 16)) v = 700;
                if (x >= 30 && x <= 34 && y >= 4) v = 3000;
                if (Math.abs(y - 8 - Math.abs(x - 32) / 4) < 1 && x > 10 && x < 54) v = 2800;
                return v + noise * 8;
            }
            case "DX_HAND": {
                int v = 200;
                boolean palm = x >= 18 && x <= 46 && y >= 30 && y <= 56;
                boolean finger = y >= 6 && y < 30 && (x % 7 >= 1 && x % 7 <= 4) && x >= 18 && x <= 46;
                if (palm || finger) v = 1500;
                if ((palm && x % 7 >= 2 && x % 7 <= 3) || (finger && x % 7 >= 2 && x % 7 <= 3 && y % 8 != 0)) v = 2600;
                return v + noise * 8;
            }
            case "CR_KNEE": {
                int v = 200;
                if (x >= 16 && x <= 48) v = 1500;
                if ((y < 30 && x >= 22 && x <= 42) || (y > 34 && x >= 24 && x <= 40)) v = 3000 - i * 100;
                return v + noise * 8;
            }
            case "MG": {
                int v = 100;
                if (in(x, y, 0, 32, 40, 30)) v = 1500;
                if (in(x, y, 18, 28 + i * 4, 4, 4)) v = 2500;
                return v + noise * 8;
            }
            case "OP_EYE": {
                int v = 0;
                if (in(x, y, 32, 32, 28, 28)) v = 150;
                if (Math.abs(y - 30 - (x - 42) * (x - 42) / 40.0) < 1 && x < 42) v = 60;
                if (in(x, y, 42, 30, 6, 6)) v = 240;
                return v + noise;
            }
            default:
                return 1024 + noise;
        }
    }

    /** Little-endian 16-bit pixels of one image, row by row from the top left. */
    static byte[] raw(String kind, int i) {
        byte[] b = new byte[SIZE * SIZE * 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int v = pixel(kind, i, x, y);
                int p = (y * SIZE + x) * 2;
                b[p] = (byte) v;
                b[p + 1] = (byte) (v >> 8);
            }
        }
        return b;
    }

    /** 8-bit grey image of one phantom image through its default window. */
    static BufferedImage windowed(String kind, String modality, int i) {
        Kind k = kind(kind, modality);
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                double m = pixel(kind, i, x, y) - (k.ct ? 1024 : 0);
                int g = (int) Math.round(((m - k.wc) / k.ww + 0.5) * 255);
                g = Math.max(0, Math.min(255, g));
                img.getRaster().setSample(x, y, 0, g);
            }
        }
        return img;
    }

    private static JsonObject el(JsonArray list, String tag, String vr, String vm, String name, String text) {
        JsonObject e = new JsonObject();
        e.addProperty("tag", tag);
        e.addProperty("vr", vr);
        e.addProperty("vm", vm);
        e.addProperty("name", name);
        e.addProperty("text", text);
        list.add(e);
        return e;
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /**
     * The image header as the app's DecodeJsonUtils reads it: {"list":[{"dataset":{"element":[
     * {"tag","vr","vm","name","text"}]}}]}; names equal the ImageJson fields it fills by reflection.
     */
    static String json(JsonObject study, String hospitalName, JsonObject series, int i) {
        String modality = study.get("modality").getAsString();
        String kind = series.get("kind").getAsString();
        Kind k = kind(kind, modality);
        String time = study.get("studyTime").getAsString();
        JsonArray e = new JsonArray();
        el(e, "00080008", "CS", "3", "ImageType", k.imageType);
        el(e, "00080020", "DA", "1", "StudyDate", time.substring(0, 10).replace("-", ""));
        el(e, "00080030", "TM", "1", "StudyTime", time.substring(11).replace(":", ""));
        el(e, "00080050", "SH", "1", "AccessionNumber", study.get("studyNo").getAsString());
        el(e, "00080060", "CS", "1", "Modality", modality);
        el(e, "00080080", "LO", "1", "InstitutionName", hospitalName);
        el(e, "00100010", "PN", "1", "PatientName", study.get("patName").getAsString());
        el(e, "00100040", "CS", "1", "PatientSex", "男".equals(study.get("patGender").getAsString()) ? "M" : "F");
        el(e, "00101010", "AS", "1", "PatientAge",
                String.format("%03dY", Integer.parseInt(study.get("patAge").getAsString().replaceAll("\\D", ""))));
        el(e, "00200011", "IS", "1", "SeriesNumber", series.get("seriesId").getAsString());
        el(e, "00200013", "IS", "1", "InstanceNumber", String.valueOf(i + 1));
        if (k.ct || kind.startsWith("MR")) {
            el(e, "00180050", "DS", "1", "SliceThickness", k.localizer ? "" : "10");
            el(e, "00181120", "DS", "1", "GantryDetectorTilt", "0");
        }
        if (k.ct || k.jpeg) {
            el(e, "00180060", "DS", "1", "KVP", "120");
            el(e, "00181151", "IS", "1", "XRayTubeCurrent", k.ct ? "200" : "10");
        }
        if (kind.startsWith("MR")) {
            el(e, "00180080", "DS", "1", "RepetitionTime", kind.equals("MR_T2") ? "4000" : "500");
            el(e, "00180081", "DS", "1", "EchoTime", kind.equals("MR_T2") ? "100" : "12");
        }
        float half = k.spacing * SIZE / 2;
        if (k.axial) {
            double z = 60 - i * 10;
            el(e, "00200032", "DS", "3", "ImagePositionPatient", num(-half) + "\\" + num(-half) + "\\" + num(z));
            el(e, "00200037", "DS", "6", "ImageOrientationPatient", "1\\0\\0\\0\\1\\0");
            el(e, "00201041", "DS", "1", "SliceLocation", num(z));
        } else if (k.localizer) {
            el(e, "00200032", "DS", "3", "ImagePositionPatient", num(-half) + "\\0\\" + num(half));
            el(e, "00200037", "DS", "6", "ImageOrientationPatient", "1\\0\\0\\0\\0\\-1");
        }
        el(e, "00280002", "US", "1", "SamplesPerPixel", "1");
        el(e, "00280004", "CS", "1", "PhotometricInterpretation", "MONOCHROME2");
        el(e, "00280008", "IS", "1", "NumberOfFrames", "1");
        el(e, "00280010", "US", "1", "Rows", String.valueOf(SIZE));
        el(e, "00280011", "US", "1", "Columns", String.valueOf(SIZE));
        el(e, "00280030", "DS", "2", "PixelSpacing", num(k.spacing) + "\\" + num(k.spacing));
        el(e, "00280100", "US", "1", "BitsAllocated", "16");
        el(e, "00280101", "US", "1", "BitsStored", String.valueOf(k.bitsStored));
        el(e, "00280102", "US", "1", "HighBit", String.valueOf(k.bitsStored - 1));
        el(e, "00280103", "US", "1", "PixelRepresentation", "0");
        el(e, "00281050", "DS", "1", "WindowCenter", num(k.wc));
        el(e, "00281051", "DS", "1", "WindowWidth", num(k.ww));
        if (k.ct) {
            el(e, "00281052", "DS", "1", "RescaleIntercept", "-1024");
            el(e, "00281053", "DS", "1", "RescaleSlope", "1");
        }
        JsonObject dataset = new JsonObject();
        dataset.add("element", e);
        JsonObject item = new JsonObject();
        item.add("dataset", dataset);
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject root = new JsonObject();
        root.add("list", list);
        return root.toString();
    }

    /** A 7z archive (LZMA2) holding one file, as the app's Z7Extractor unpacks it. */
    static byte[] sevenZ(String entryName, byte[] data) throws IOException {
        SeekableInMemoryByteChannel channel = new SeekableInMemoryByteChannel();
        SevenZOutputFile out = new SevenZOutputFile(channel);
        out.setContentMethods(Collections.singletonList(new SevenZMethodConfiguration(SevenZMethod.LZMA2, 1 << 16)));
        SevenZArchiveEntry entry = new SevenZArchiveEntry();
        entry.setName(entryName);
        entry.setSize(data.length);
        entry.setLastModifiedDate(new Date(0));
        out.putArchiveEntry(entry);
        out.write(data);
        out.closeArchiveEntry();
        out.finish();
        byte[] bytes = Arrays.copyOf(channel.array(), (int) channel.size());
        out.close();
        return bytes;
    }

    static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, format, bos);
        return bos.toByteArray();
    }

    private static Color colorOf(String key) {
        int h = key.hashCode();
        return new Color(80 + (h & 0x7f), 80 + ((h >> 8) & 0x7f), 80 + ((h >> 16) & 0x7f));
    }

    /** A picture behind a key of user/picture: avatar, e-signature (es-) or document photo. */
    static byte[] picture(String key) throws IOException {
        BufferedImage img;
        if (key.startsWith("es-")) {
            img = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 200, 80);
            g.setColor(new Color(20, 30, 120));
            g.setStroke(new BasicStroke(3f));
            int[] xs = new int[36], ys = new int[36];
            int seed = Math.abs(key.hashCode());
            for (int i = 0; i < xs.length; i++) {
                xs[i] = 15 + i * 5;
                ys[i] = 40 + (int) (22 * Math.sin(i * (0.5 + (seed % 5) * 0.1)) * Math.cos(i * 0.21));
            }
            g.drawPolyline(xs, ys, xs.length);
            g.dispose();
        } else if (key.startsWith("ph-")) {
            img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 96, 96);
            g.setColor(colorOf(key));
            g.fillOval(8, 8, 80, 80);
            g.setColor(Color.WHITE);
            g.fillOval(34, 22, 28, 28);
            g.fillOval(24, 54, 48, 30);
            g.dispose();
        } else {
            img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(235, 240, 245));
            g.fillRect(0, 0, 160, 100);
            g.setColor(colorOf(key));
            g.fillRect(10, 10, 40, 50);
            for (int i = 0; i < 4; i++) {
                g.fillRect(60, 14 + i * 14, 90 - i * 12, 6);
            }
            g.dispose();
        }
        return encode(img, "png");
    }

    /** A one-page PDF standing for film page `page` of `pages`, with a 2x2 grid of image frames. */
    static byte[] filmPdf(String title, int page, int pages) {
        StringBuilder content = new StringBuilder();
        content.append("0.15 g 0 0 595 842 re f\n");
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 2; c++) {
                content.append(String.format("0.%d g %d %d 250 330 re f\n", 3 + r + c, 40 + c * 270, 60 + r * 370));
                content.append(String.format("0.9 g %d %d m %d %d l 0.9 G S\n", 165 + c * 270, 100 + r * 370, 165 + c * 270, 350 + r * 370));
            }
        }
        content.append("BT /F1 18 Tf 1 g 40 805 Td (").append(title.replaceAll("[^ -~]", "?").replace("(", "[").replace(")", "]"))
                .append("  FILM ").append(page).append("/").append(pages).append(") Tj ET\n");
        byte[] stream = content.toString().getBytes(StandardCharsets.US_ASCII);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                null,
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n");
            if (objects[i] == null) {
                pdf.append("<< /Length ").append(stream.length).append(" >>\nstream\n")
                        .append(new String(stream, StandardCharsets.US_ASCII)).append("endstream");
            } else {
                pdf.append(objects[i]);
            }
            pdf.append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
