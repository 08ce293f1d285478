// Stands in for the native library "quaderex" (libquaderex.so) behind cn.quaderex.ftlib.NativeDcm in
// Robolectric tests: the shadow instruments NativeDcm (System.loadLibrary becomes a no-op) and its
// methods replace the private native ones. Arguments are read as the callers pass them
// (DcmBitmapDecoder, DcmCalculate, OrientUtils, DrawLocationLineUtils), not by the wrapper's names.
package stubnative;

import cn.quaderex.ftlib.NativeDcm;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = NativeDcm.class, isInAndroidSdk = false)
public class ShadowNativeDcm {
    /** What the native side keeps behind a handle: size, modality values (slope/intercept applied), colour. */
    static final class State {
        int cols, rows, photometric;
        double[] m;
        int[] rgb;
    }

    private static final Map<Long, State> STATES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @RealObject private NativeDcm real;

    @Implementation
    protected int DCMRGBInit(int cols, int rows, int photometric, double slope, double intercept, boolean rescale,
                             double center, double width, int bitsStored, int highBit, int bitsAllocated, int frames,
                             int spp, boolean signed, boolean planar, byte[] data, int[] out, boolean invert, long ptr) {
        release(ptr);
        ReflectionHelpers.setField(real, "CDICOMRGBMapPtr", 0L);
        int bps = (bitsAllocated + 7) / 8, bs = bitsStored > 0 ? bitsStored : bitsAllocated, n = cols * rows;
        spp = Math.max(spp, 1);
        int frame = n * spp * bps;
        if (n <= 0 || bps <= 0 || data == null || data.length < frame) throw new IllegalArgumentException("no pixel data");
        int off = Math.max(0, data.length - Math.max(frames, 1) * frame); // a Part-10 header before the pixels is skipped
        int shift = Math.max(0, highBit + 1 - bs);
        long mask = (1L << bs) - 1;
        double[] s = new double[n * spp];
        for (int i = 0; i < s.length; i++) {
            long raw = 0;
            for (int b = bps - 1; b >= 0; b--) raw = (raw << 8) | (data[off + i * bps + b] & 0xFF);
            long v = (raw >> shift) & mask;
            if (signed && (v & (1L << (bs - 1))) != 0) v -= 1L << bs;
            s[i] = v;
        }
        State st = new State();
        st.cols = cols; st.rows = rows; st.photometric = photometric;
        st.m = new double[n];
        if (spp >= 3) { // colour: RGB or YBR, interleaved or by plane; the window does not apply
            st.rgb = new int[n];
            double scale = bs > 8 ? 255.0 / mask : 1;
            for (int p = 0; p < n; p++) {
                double[] c = new double[3];
                for (int k = 0; k < 3; k++) c[k] = s[planar ? k * n + p : p * spp + k] * scale;
                if (photometric >= 8) c = new double[]{c[0] + 1.402 * (c[2] - 128),
                        c[0] - 0.344136 * (c[1] - 128) - 0.714136 * (c[2] - 128), c[0] + 1.772 * (c[1] - 128)};
                st.rgb[p] = (clamp(c[0]) << 16) | (clamp(c[1]) << 8) | clamp(c[2]);
                st.m[p] = 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
            }
        } else for (int p = 0; p < n; p++) st.m[p] = s[p] * slope + intercept;
        long handle = NEXT.getAndIncrement();
        STATES.put(handle, st);
        ReflectionHelpers.setField(real, "CDICOMRGBMapPtr", handle);
        return DCMRGBRescale((int) center, (int) width, out, invert, handle);
    }

    /** Standard DICOM linear VOI window over the stored modality values, into ARGB grey levels. */
    @Implementation
    protected int DCMRGBRescale(int center, int width, int[] out, boolean invert, long ptr) {
        State st = STATES.get(ptr);
        if (st == null || out == null) return -1;
        double c = center - 0.5, w = Math.max(width, 1) - 1;
        for (int p = 0; p < Math.min(out.length, st.m.length); p++) {
            int y;
            if (st.rgb != null) y = st.rgb[p];
            else {
                double m = st.m[p];
                y = m <= c - w / 2 ? 0 : m > c + w / 2 ? 255 : clamp(((m - c) / w + 0.5) * 255);
                if (st.photometric == 1) y = 255 - y;
                y = y * 0x010101;
            }
            out[p] = 0xFF000000 | (invert ? ~y & 0xFFFFFF : y);
        }
        return 0;
    }

    @Implementation
    protected int DCMPixelValue(int x, int y, int z, long ptr) {
        State st = STATES.get(ptr);
        boolean in = st != null && x >= 0 && y >= 0 && x < st.cols && y < st.rows;
        real.pixelValue = in ? (int) st.m[y * st.cols + x] : Integer.MIN_VALUE;
        return real.pixelValue;
    }

    @Implementation
    protected int DCMPixelOvalValue(int width, int height, int left, int top, int initMax, int initMin, float initAvg, long ptr) {
        double[] r = stats(STATES.get(ptr), left, top, width, height, true);
        real.averageCtValue = r[0] == 0 ? Integer.MIN_VALUE : (float) (r[1] / r[0]);
        real.maxCtValue = r[0] == 0 ? Integer.MIN_VALUE : (int) r[2];
        real.minCtValue = r[0] == 0 ? Integer.MIN_VALUE : (int) r[3];
        return (int) r[0];
    }

    @Implementation
    protected float[] DCMPixelRectangleValue(int width, int height, int left, int top, float initMax, float initMin, long ptr) {
        double[] r = stats(STATES.get(ptr), left, top, width, height, false);
        if (r[0] == 0) return new float[]{Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        return new float[]{(float) (r[1] / r[0]), (float) r[2], (float) r[3]};
    }

    /** {count, sum, max, min} of the modality values in [left, left+w) x [top, top+h), or its inscribed ellipse. */
    private static double[] stats(State st, int left, int top, int w, int h, boolean oval) {
        double[] r = {0, 0, -Double.MAX_VALUE, Double.MAX_VALUE};
        if (st == null || w <= 0 || h <= 0) return r;
        for (int y = Math.max(top, 0); y < Math.min(top + h, st.rows); y++)
            for (int x = Math.max(left, 0); x < Math.min(left + w, st.cols); x++) {
                double dx = (x + 0.5 - left - w / 2.0) / (w / 2.0), dy = (y + 0.5 - top - h / 2.0) / (h / 2.0);
                if (oval && dx * dx + dy * dy > 1) continue;
                double m = st.m[y * st.cols + x];
                r[0]++; r[1] += m; r[2] = Math.max(r[2], m); r[3] = Math.min(r[3], m);
            }
        return r;
    }

    /** Letters at the left, top, right and bottom edge: the dominant patient axis of -row, -column, row, column. */
    @Implementation
    public String DCMRGBPatOrieGet(double[] iop, char[] code, long ptr) {
        if (iop == null || iop.length < 6) return "";
        char[] s = new char[4];
        for (int e = 0; e < 4; e++) {
            int base = e % 2 == 0 ? 0 : 3, sign = e < 2 ? -1 : 1, axis = 0;
            for (int k = 1; k < 3; k++) if (Math.abs(iop[base + k]) > Math.abs(iop[base + axis])) axis = k;
            double v = sign * iop[base + axis];
            if (Math.abs(v) < 1e-6) return "";
            s[e] = "LRPAHF".charAt(axis * 2 + (v > 0 ? 0 : 1));
        }
        if (code != null && code.length >= 4) System.arraycopy(s, 0, code, 0, 4);
        return new String(s);
    }

    /** Where the target (axial) plane cuts the localizer, in localizer pixels {x0, y0, x1, y1}; all -1 if it does not. */
    @Implementation
    protected int[] DCMRGBLocalizerLineGet(float lx, float ly, float lz, float lrx, float lry, float lrz, float lcx, float lcy, float lcz,
                                           int lRows, int lCols, float lsx, float lsy,
                                           float tx, float ty, float tz, float trx, float try_, float trz, float tcx, float tcy, float tcz,
                                           int tRows, int tCols, float tsx, float tsy, long ptr) {
        double nx = try_ * tcz - trz * tcy, ny = trz * tcx - trx * tcz, nz = trx * tcy - try_ * tcx;
        double a = lsx * (nx * lrx + ny * lry + nz * lrz), b = lsy * (nx * lcx + ny * lcy + nz * lcz);
        double d = nx * (lx - tx) + ny * (ly - ty) + nz * (lz - tz);
        int[] line = {-1, -1, -1, -1};
        int found = 0;
        double[][] cuts = new double[4][];
        if (Math.abs(b) > 1e-9) { cuts[0] = new double[]{0, -d / b}; cuts[1] = new double[]{lCols, -(a * lCols + d) / b}; }
        if (Math.abs(a) > 1e-9) { cuts[2] = new double[]{-d / a, 0}; cuts[3] = new double[]{-(b * lRows + d) / a, lRows}; }
        for (double[] p : cuts) {
            if (p == null || found == 2 || p[0] < -1e-6 || p[0] > lCols + 1e-6 || p[1] < -1e-6 || p[1] > lRows + 1e-6) continue;
            int x = (int) Math.round(p[0]), y = (int) Math.round(p[1]);
            if (found == 1 && x == line[0] && y == line[1]) continue;
            line[found * 2] = x; line[found * 2 + 1] = y;
            found++;
        }
        return found == 2 ? line : new int[]{-1, -1, -1, -1};
    }

    @Implementation
    protected void release(long ptr) {
        STATES.remove(ptr);
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
