/*
 * Fills the four corner TextViews of an image view with patient, study and acquisition details
 * from an image's ImageJson, choosing which acquisition fields to show by modality code. Name and
 * sex come from the SeriesEntity when one is given, otherwise from the image data, and only the
 * SeriesEntity path puts a hospital name in the top-right corner. showDetails stores the modality
 * in the static type field, and the private equals helper reads it, so equals only works after
 * showDetails has set it. Helper methods turn compact digit strings into dash-separated dates and
 * colon-separated times.
 */
package cn.quaderex.library;

import android.app.Activity;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.image.entity.Image;
import cn.quaderex.json.ImageJson;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.utils.LogUtils;

public class DcmDetailUtils {
    private static final String TAG = "DcmDetailUtils";
    /**
     * Modality of the image last passed to showDetails; it is overwritten on each call and read by
     * equals(String).
     */
    private static String type;
    /**
     * 显示详细信息
     */
    public static void showDetails(Activity activity, Image image, SeriesEntity seriesEntity, int position, int count) {
        // All four ids must exist in the activity's current layout, since the views are used
        // without null checks.
        TextView tv_photo_top_left = (TextView) activity.findViewById(R.id.photo_top_left);
        TextView tv_photo_top_right = (TextView) activity.findViewById(R.id.photo_top_right);
        TextView tv_photo_bottom_left = (TextView) activity.findViewById(R.id.photo_bottom_left);
        TextView tv_photo_bottom_right = (TextView) activity.findViewById(R.id.photo_bottom_right);


        String textTopLeft = "";
        String textTopRight = "";
        String textBottomLeft = "";
        String textBottomRight = "";
        ImageJson dcmInfo = image.getDcmStrJson();
        // With no parsed image data the method returns before setting any text, so the corners
        // keep their previous content.
        if (dcmInfo == null) {
            return;
        }
        String special = "";
        type = dcmInfo.getModality();
        if (dcmInfo.getPatientAge() != null) {
            // The age is appended after the sex as " / age" only when it is non-empty, so sex M
            // with age 30 shows "M / 30".
            special = dcmInfo.getPatientAge().length() == 0 ? "" : (" / " + dcmInfo.getPatientAge());
        }

        if (seriesEntity != null) {
            // Top-left has five lines: name, sex with age, accession number, study date and study
            // time.
            textTopLeft = seriesEntity.getPatName() + "\n" + seriesEntity.getPatGender() + special + "\n" + dcmInfo.getAccessionNumber() + "\n" + formateDate(dcmInfo.getStudyDate()) + "\n" + formateTime(dcmInfo.getStudyTime());
            textTopRight = seriesEntity.getHospitalName();
        } else {
            textTopLeft = dcmInfo.getPatientName() + "\n" + dcmInfo.getPatientSex() + special + "\n" + dcmInfo.getAccessionNumber() + "\n" + formateDate(dcmInfo.getStudyDate()) + "\n" + formateTime(dcmInfo.getStudyTime());
            textTopRight = "";
        }

        LogUtils.d(TAG, "ImageJson value dcmInfo" + dcmInfo.toString());
        // This group leaves the hospital name alone in the top-right corner, as does any modality
        // no branch lists; bottom-left stays empty in both cases.
        if (equals("US") || equals("SC") || equals("PS") || equals("ES")) {
        } else if (equals("DR") || equals("CR") || equals("DX") || equals("XA") || equals("MG") || equals("OT")) {
            textTopRight = textTopRight.trim().length() == 0 ? "" : textTopRight;
            // A kVp or X-ray value whose trimmed length is exactly 2 counts as blank; the two are
            // joined with no separator and placed on a new line after the hospital name only when
            // something is left.
            String k = dcmInfo.getKvp().trim().length() == 2 ? "" : dcmInfo.getKvp();
            String p = dcmInfo.getxRay().trim().length() == 2 ? "" : dcmInfo.getxRay();
            String temp = (k.trim() + p.trim()).length() == 0 ? "" : (k + p);
            textTopRight += (temp.trim().length() > 0 ? "\n" : "");
            textTopRight += k + p;
        } else if (equals("CT")) {
            // Only CT fills the bottom-left corner, with the gantry tilt followed by a degree
            // sign.
            textBottomLeft = "Tilt:" + dcmInfo.getGantryDetectorTilt() + "°";

            textTopRight = textTopRight.trim().length() == 0 ? "" : textTopRight;
            String k = dcmInfo.getKvp().trim().length() == 2 ? "" : dcmInfo.getKvp();
            String p = dcmInfo.getxRay().trim().length() == 2 ? "" : dcmInfo.getxRay();
            String combineKP = (k.trim() + p.trim()).length() == 0 ? "" : (k + p);
            // Slice thickness and location count as blank when their trimmed length is exactly 4.
            String h = dcmInfo.getSliceThickness().trim().length() == 4 ? "" : dcmInfo.getSliceThickness();
            String l = dcmInfo.getSliceLocation().trim().length() == 4 ? "" : dcmInfo.getSliceLocation();
            String combineHL = (h.trim() + l.trim()).length() == 0 ? "" : (h + l);
            // One newline separates the header from the values, and a second one between the
            // kVp/X-ray pair and the thickness/location pair only when both pairs are non-blank;
            // both present gives header, KP, HL on three lines, while HL alone gives header and
            // HL.
            textTopRight += (combineHL.trim() + combineKP.trim()).length() > 0 ? "\n" : "";
            textTopRight += combineKP.trim().length() > 0 && combineHL.trim().length() > 0 ? (combineKP + "\n") : combineKP;
            textTopRight += combineHL;

        } else if (equals("MR")) {
            textTopRight = textTopRight.trim().length() == 0 ? "" : textTopRight;
            // MR uses the CT layout, but echo and repetition time replace kVp and X-ray and count
            // as blank at a trimmed length of exactly 3.
            String k = dcmInfo.getEchoTime().trim().length() == 3 ? "" : dcmInfo.getEchoTime();
            String p = dcmInfo.getRepetitionTime().trim().length() == 3 ? "" : dcmInfo.getRepetitionTime();
            String combineKP = (k.trim() + p.trim()).length() == 0 ? "" : (k + p);
            String h = dcmInfo.getSliceThickness().trim().length() == 4 ? "" : dcmInfo.getSliceThickness();
            String l = dcmInfo.getSliceLocation().trim().length() == 4 ? "" : dcmInfo.getSliceLocation();
            String combineHL = (h.trim() + l.trim()).length() == 0 ? "" : (h + l);
            textTopRight += (combineHL.trim() + combineKP.trim()).length() > 0 ? "\n" : "";
            textTopRight += (combineKP.trim().length() > 0 && combineHL.trim().length() > 0 ? (combineKP + "\n") : combineKP);
            textTopRight += combineHL;

        }


        // "Se " in the series number becomes "Se:", and a missing series number leaves out that
        // line.
        String imageCount = dcmInfo.getSeriesNumber() == null ? "" : dcmInfo.getSeriesNumber().replace("Se ", "Se:");
        // Position 0 shows as the last image only when a series line exists: position 0 with count
        // 20 reads "Im: 20/20" plus the series line, but without one it reads "Im: 0/20".
        textBottomRight = position == 0 && imageCount.length() > 0 ? ("Im: " + count + "/" + count + "\n" + imageCount) :
                imageCount.length() > 0 ? "Im: " + position + "/" + count + "\n" + imageCount : "Im: " + position + "/" + count;
        tv_photo_top_left.setText(textTopLeft);
        tv_photo_top_right.setText(textTopRight);
        tv_photo_bottom_left.setText(textBottomLeft);
        tv_photo_bottom_right.setText(textBottomRight);
    }

    /**
     * Case-insensitive match against the modality captured by the latest showDetails call.
     */
    private static boolean equals(String str) {
        return type.equalsIgnoreCase(str);
    }

    /**
     * Strings that already contain "-" pass through; otherwise the first eight characters are
     * split 4-2-2, so "12345678" becomes "1234-56-78", characters after the eighth are dropped,
     * and null or shorter strings come back unchanged.
     */
    private static String formateDate(String str) {
        if (str != null && str.contains("-")) {
            return str;
        }
        return str != null && str.length() >= 8
                ? (str.substring(0, 4) + "-" + str.substring(4, 6) + "-" + str.substring(6, 8)) : str;
    }

    /**
     * True only for DX, DR, CR and MG, ignoring case; XA and OT, which showDetails groups with
     * them, return false.
     */
    public static boolean equalsJpeg(ImageJson dcmInfo) {
        if (dcmInfo.getModality().equalsIgnoreCase("DX")){
            return true;
        }
        if (dcmInfo.getModality().equalsIgnoreCase("DR")){
            return true;
        }
        if (dcmInfo.getModality().equalsIgnoreCase("CR")){
            return true;
        }
        if (dcmInfo.getModality().equalsIgnoreCase("MG")){
            return true;
        }

        return false;
    }

    /**
     * Strings that already contain ":" pass through; otherwise everything from the first "." on is
     * dropped and the first six characters become hh:mm:ss, so "101530.25" becomes "10:15:30",
     * while a shorter leading part comes back as it is.
     */
    private static String formateTime(String str) {
        if (str.contains(":")) {
            return str;
        }
        String[] temp = str.split("\\.");
        return temp != null & temp.length > 0 ? (temp[0] != null & temp[0].length() >= 6 ?
                (temp[0].substring(0, 2) + ":" + temp[0].substring(2, 4) + ":" + temp[0].substring(4, 6)) : temp[0]) : str;
    }
}
