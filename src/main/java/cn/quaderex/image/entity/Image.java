/*
 * Gathers what is known about one image: its series id, its study, series and image identifiers,
 * its raw key, display window, pixel size and spacing, a pixel value and the decoded JSON
 * description. The four-argument constructor fills only the identifiers. The other fields stay at
 * 0, null or their defaults until setters run, as DownloadLocalizerDcm does when it adds the
 * series id and, once the JSON is downloaded or read from disk, the ImageJson.
 */
package cn.quaderex.image.entity;

import cn.quaderex.json.ImageJson;

import java.util.Arrays;

public class Image {

    private String seriesId;

    private String studyUuId;

    private String seriesUuId;

    private String imageUuid;

    private String rawKey;

    private double window_width;

    private double window_center;

    private int width;

    private int height;

    private float priorityPixelSpacing;

    /**
     * The getter and setter hand over the same array reference, so a change made through either
     * side shows up in the other.
     */
    private float[] pixelSpacing;

    private int pixelValue;

    /**
     * Set from DecodeJsonUtils.formatJson applied to the image's downloaded or cached JSON text.
     */
    private ImageJson dcmStrJson;

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public ImageJson getDcmStrJson() {
        return dcmStrJson;
    }

    public void setDcmStrJson(ImageJson dcmStrJson) {
        this.dcmStrJson = dcmStrJson;
    }

    public int getPixelValue() {
        return pixelValue;
    }

    public void setPixelValue(int pixelValue) {
        this.pixelValue = pixelValue;
    }

    public float getPriorityPixelSpacing() {
        return priorityPixelSpacing;
    }

    public void setPriorityPixelSpacing(float priorityPixelSpacing) {
        this.priorityPixelSpacing = priorityPixelSpacing;
    }

    public float[] getPixelSpacing() {
        return pixelSpacing;
    }

    public void setPixelSpacing(float[] pixelSpacing) {
        this.pixelSpacing = pixelSpacing;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getWindow_width() {
        return window_width;
    }

    public void setWindow_width(double window_width) {
        this.window_width = window_width;
    }

    public double getWindow_center() {
        return window_center;
    }

    public void setWindow_center(double window_center) {
        this.window_center = window_center;
    }

    /**
     * Leaves every field at its default, including a null pixelSpacing and a null dcmStrJson.
     */
    public Image() {
    }

    /**
     * seriesId is not among these arguments; callers set it separately with setSeriesId before the
     * image is reported.
     */
    public Image(String studyUuId, String seriesUuId, String imageUuid, String rawKey) {
        this.studyUuId = studyUuId;
        this.seriesUuId = seriesUuId;
        this.imageUuid = imageUuid;
        this.rawKey = rawKey;
    }

    public String getStudyUuId() {
        return studyUuId;
    }

    public void setStudyUuId(String studyUuId) {
        this.studyUuId = studyUuId;
    }

    public String getSeriesUuId() {
        return seriesUuId;
    }

    public void setSeriesUuId(String seriesUuId) {
        this.seriesUuId = seriesUuId;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    public String getRawKey() {
        return rawKey;
    }

    public void setRawKey(String rawKey) {
        this.rawKey = rawKey;
    }

    @Override
    public String toString() {
        // Joins names and values by hand into a JSON-like text; pixelSpacing goes through
        // Arrays.toString, which yields "null" for a null array, and a null dcmStrJson also prints
        // as "null".
        return "\"Image\": {"
                + "\"seriesId\": \"" + seriesId
                + "\", \"studyUuId\": \"" + studyUuId
                + "\", \"seriesUuId\": \"" + seriesUuId
                + "\", \"imageUuid\": \"" + imageUuid
                + "\", \"rawKey\": \"" + rawKey
                + "\", \"window_width\": \"" + window_width
                + ", \"window_center\": \"" + window_center
                + ", \"width\": \"" + width
                + ", \"height\": \"" + height
                + ", \"priorityPixelSpacing\": \"" + priorityPixelSpacing
                + ", \"pixelSpacing\":" + Arrays.toString(pixelSpacing)
                + ", \"pixelValue\": \"" + pixelValue
                + ", \"dcmStrJson\": \"" + dcmStrJson +
                "}";
    }
}
