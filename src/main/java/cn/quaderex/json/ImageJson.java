/*
 * Holds DICOM-style image and patient attributes parsed from JSON whose keys are eight-digit tag
 * strings, bound to fields through Gson's SerializedName annotations. Data flows one way: a JSON
 * parser fills the fields, then callers read them through getters that replace a null String with
 * "" and a null array with a zero-filled one. Patient name, sex and age are also stripped of the
 * Unicode replacement character on the way out. Several accessor pairs share one field, so height
 * and Rows, width and Columns, and each is/get boolean pair always agree.
 */
package cn.quaderex.json;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Fields are declared in no fixed order and their JSON key is the annotation, not the field name,
 * so renaming a field does not change parsing, but changing an annotation string does.
 */
public class ImageJson {

    /**
     * String fields start as "", so a key absent from the JSON leaves "" in place; only an
     * explicit JSON null makes them null, which is why each getter still checks for null.
     */
    @SerializedName("00080060") private String Modality = "";

    @SerializedName("00100010")
    private String patientName = "";
    @SerializedName("00100040")
    private String patientSex = "";
    @SerializedName("00101010")
    private String patientAge = "";


    @SerializedName("00080050")
    private String accessionNumber = "";
    @SerializedName("00080020")
    private String studyDate = "";
    @SerializedName("00080030")
    private String studyTime = "";
    @SerializedName("00080080")
    private String institutionName = "";
    @SerializedName("00180060")
    private String kvp = "";
    @SerializedName("00181151")
    private String xRay = "";
    @SerializedName("00180050")
    private String sliceThickness = "";
    @SerializedName("00201041")
    private String sliceLocation = "";
    /**
     * Numeric fields have no initializer, so a missing key leaves 0 (or false for booleans), which
     * callers cannot tell apart from a real zero.
     */
    @SerializedName("00181120")
    private float GantryDetectorTilt;
    @SerializedName("00200011")
    private String seriesNumber = "";
    @SerializedName("00180081")
    private String echoTime = "";
    @SerializedName("00180080")
    private String repetitionTime = "";
    @SerializedName("00080008")
    private String ImageType = "";
    @SerializedName("00200032")
    private float[] ImagePositionPatient;
    @SerializedName("00200037")
    private float[] ImageOrientationPatient;
    /**
     * When the field is null this returns a fresh float[3] on every call without storing it, so
     * writes into the returned array are lost; for example, setting index 0 to 12.5 and calling
     * again gives 0.0 back.
     */
    public float[] getImagePositionPatient() {
        if (ImagePositionPatient == null){
            return new float[3];
        }
        return ImagePositionPatient;
    }

    public void setImagePositionPatient(float[] imagePositionPatient) {
        ImagePositionPatient = imagePositionPatient;
    }

    /**
     * Same rule as the position getter, but with six zeros; the array is never cached, so each
     * call allocates a new one until a setter stores a real array.
     */
    public float[] getImageOrientationPatient() {
        if (ImageOrientationPatient == null){
            return new float[6];
        }
        return ImageOrientationPatient;
    }

    public void setImageOrientationPatient(float[] imageOrientationPatient) {
        ImageOrientationPatient = imageOrientationPatient;
    }

    /**
     * Rows and Columns are the fields that getHeight/getWidth and setHeight/setWidth read and
     * write, so both accessor names always return the same number.
     */
    @SerializedName("00280010")
    private int Rows;
    public int getRows() {
        return Rows;
    }

    public void setRows(int rows) {
        Rows = rows;
    }

    public int getColumns() {
        return Columns;
    }

    public void setColumns(int columns) {
        Columns = columns;
    }

    @SerializedName("00280011")
    private int Columns;

    public String getImageType() {
        return ImageType;
    }

    public void setImageType(String imageType) {
        ImageType = imageType;
    }
    public static String formatString(String v){
        return v.replace("\uFFFD","");
    }

    /**
     * This field is transient, and Gson skips transient fields by default, so its key is not read
     * into it here; the value comes only from setOrient, and the key still fills
     * ImageOrientationPatient.
     */
    @SerializedName("00200037")
    private transient String orient;

    /**
     * Returns "" instead of null, which covers the usual case where setOrient was never called.
     */
    public String getOrient() {
        if (orient == null){
            return "";
        }
        return orient;
    }

    public void setOrient(String orient) {
        this.orient = orient;
    }

    public String getModality() {
        if (Modality == null){
            return "";
        }
        return Modality;
    }

    public void setModality(String modality) {
        Modality = modality;
    }

    /**
     * The null check must run before formatString, which calls replace on its argument; sex and
     * age follow the same order.
     */
    public String getPatientName() {
        if (patientName == null){
            return "";
        }

        return formatString(patientName);
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        if (patientSex == null){
            return "";
        }
        return  formatString(patientSex);
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        if (patientAge == null){
            return  "";
        }
        return formatString(patientAge);
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getAccessionNumber() {
        if (accessionNumber == null){
            return "";
        }
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public String getStudyDate() {
        if (studyDate == null){
            return "";
        }
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getStudyTime() {
        if (studyTime == null){
            return "";
        }

        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getInstitutionName() {
        if (institutionName == null){
            return "";
        }

        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getKvp() {
        if (kvp == null){
            return "";
        }

        return kvp;
    }

    public void setKvp(String kvp) {
        this.kvp = kvp;
    }

    public String getxRay() {
        if (xRay == null){
            return "";
        }

        return xRay;
    }

    public void setxRay(String xRay) {
        this.xRay = xRay;
    }

    public String getSliceThickness() {
        if (sliceThickness == null){
            return "";
        }

        return sliceThickness;
    }

    public void setSliceThickness(String sliceThickness) {
        this.sliceThickness = sliceThickness;
    }

    public String getSliceLocation() {
        if (sliceLocation == null){
            return "";
        }

        return sliceLocation;
    }

    public void setSliceLocation(String sliceLocation) {
        this.sliceLocation = sliceLocation;
    }

    public float getGantryDetectorTilt() {
        return GantryDetectorTilt;
    }

    public void setGantryDetectorTilt(float gantryDetectorTilt) {
        GantryDetectorTilt = gantryDetectorTilt;
    }

    public String getSeriesNumber() {
        if (seriesNumber == null){
            return "";
        }

        return seriesNumber;
    }

    public void setSeriesNumber(String seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public String getEchoTime() {
        if (echoTime == null){
            return "";
        }

        return echoTime;
    }

    public void setEchoTime(String echoTime) {
        this.echoTime = echoTime;
    }

    public String getRepetitionTime() {
        if (repetitionTime == null){
            return "";
        }

        return repetitionTime;
    }

    public void setRepetitionTime(String repetitionTime) {
        this.repetitionTime = repetitionTime;
    }

    /**
     * The is-prefixed getters return the same fields as getPlanConf, getPixRepr and getRescale, so
     * callers may use either form.
     */
    public boolean isPlanConf() {
        return planConf;
    }

    public boolean isPixRepr() {
        return pixRepr;
    }

    public boolean isRescale() {
        return rescale;
    }

    public float getPriorityPixelSpacing() {
        return priorityPixelSpacing;
    }

    public void setPriorityPixelSpacing(float priorityPixelSpacing) {
        this.priorityPixelSpacing = priorityPixelSpacing;
    }

    /**
     * Unlike the position and orientation getters, this stores the new float[2] in the field, so
     * later calls return the same array and writes into it persist and show up in toString.
     */
    public float[] getPixelSpacing() {
        if (PixelSpacing == null){
            PixelSpacing = new float[2];
        }

        return PixelSpacing;
    }

    public void setPixelSpacing(float[] pixelSpacing) {
        PixelSpacing = pixelSpacing;
    }

    //00280008 序列帧数
    @SerializedName("00280008") private int numberOfFrames;
    //bool  false=扫描顺序,true=区域顺序.
    @SerializedName("00280006") private boolean planConf;
    /**
     * Read as a single float, separate from the two-element PixelSpacing array; nothing here
     * chooses between them.
     */
    @SerializedName("00181164") private float priorityPixelSpacing;
    //00280030 每像素长宽
    @SerializedName("00280030") private float[] PixelSpacing;

    public boolean getPlanConf() {
        return planConf;
    }

    public void setPlanConf(boolean planConf) {
        this.planConf = planConf;
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    public void setNumberOfFrames(int numberOfFrames) {
        this.numberOfFrames = numberOfFrames;
    }

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public void setSamplesPerPixel(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    /**
     * Height is an alias of Rows, not of the transient height field, so parsed row counts come
     * back here and setHeight changes what getRows returns.
     */
    public int getHeight() {
        return Rows;
    }

    public void setHeight(int height) {
        Rows = height;
    }

    /**
     * Width likewise maps to Columns, so setWidth(256) makes getColumns() return 256.
     */
    public int getWidth() {
        return Columns;
    }

    public void setWidth(int width) {
        Columns = width;
    }

    public int getBitsAllocated() {
        return bitsAllocated;
    }

    public void setBitsAllocated(int bitsAllocated) {
        this.bitsAllocated = bitsAllocated;
    }

    public int getBitsStored() {
        return bitsStored;
    }

    public void setBitsStored(int bitsStored) {
        this.bitsStored = bitsStored;
    }

    public int getHighBit() {
        return highBit;
    }

    public void setHighBit(int highBit) {
        this.highBit = highBit;
    }

    public boolean getPixRepr() {
        return pixRepr;
    }

    public void setPixRepr(boolean pixRepr) {
        this.pixRepr = pixRepr;
    }

    public int getPhotmetrIntepr() {
        return photmetrIntepr;
    }

    public void setPhotmetrIntepr(int photmetrIntepr) {
        this.photmetrIntepr = photmetrIntepr;
    }

    public int getSmallestImgPixValue() {
        return smallestImgPixValue;
    }

    public void setSmallestImgPixValue(int smallestImgPixValue) {
        this.smallestImgPixValue = smallestImgPixValue;
    }

    public int getLargestImgPixValue() {
        return largestImgPixValue;
    }

    public void setLargestImgPixValue(int largestImgPixValue) {
        this.largestImgPixValue = largestImgPixValue;
    }

    public double getIntercept() {
        return intercept;
    }

    public void setIntercept(double intercept) {
        this.intercept = intercept;
    }

    public double getSlope() {
        return slope;
    }

    public void setSlope(double slope) {
        this.slope = slope;
    }

    public boolean getRescale() {
        return rescale;
    }

    public void setRescale(boolean rescale) {
        this.rescale = rescale;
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

    //00280100
    @SerializedName("00280100") private int bitsAllocated;
    //00280101
    @SerializedName("00280101") private int bitsStored;
    //width 00280011
    @SerializedName("00280011") private transient int width;
    //height 00280010
    @SerializedName("00280010") private transient int height;
    /**
     * Each remaining numeric field defaults to 0 or false when its key is absent, for example
     * slope stays 0.0 and intercept 0.0 unless both keys are supplied.
     */
    @SerializedName("00280002") private int samplesPerPixel;

    //00280103 pixel representation
    //缺省      0
    @SerializedName("00280103") private boolean pixRepr;
    //00280004 photometric interpretation
    @SerializedName("00280004") private int photmetrIntepr;

    //最小实际灰度值
    @SerializedName("00280106") private int smallestImgPixValue;
    //最大实际灰度值
    @SerializedName("00280107") private int largestImgPixValue;

    //ct密度系数
    //00281052 rescale intercept
    @SerializedName("00281052") private double intercept;
    //1053 rescale slope
    @SerializedName("00281053") private double slope;

    /**
     * Filled from the key "00000000"; if that key is not in the JSON it stays false no matter what
     * intercept and slope hold.
     */
    @SerializedName("00000000") private boolean rescale;

    //00281051 WW
    @SerializedName("00281051")private double window_width;
    //00281050 WC
    @SerializedName("00281050")private double window_center;

    /**
     * Reads the raw fields rather than the getters, so a null String prints as null, a null array
     * prints as null through Arrays.toString, and U+FFFD characters in patient fields are kept.
     */
    @Override
    public String toString() {
        // Arrays print in Arrays.toString form, so PixelSpacing {0.5, 0.7} appears as [0.5, 0.7];
        // height and Rows print the same value, as do width and Columns.
        return "\"ImageJson\": {" +
                "\"planConf\": \"" + planConf +
                ", \"numberOfFrames\": \"" + numberOfFrames +
                ", \"samplesPerPixel\": \"" + samplesPerPixel +
                ", \"height\": \"" + Rows +
                ", \"width\": \"" + Columns +
                ", \"bitsAllocated\": \"" + bitsAllocated +
                ", \"bitsStored\": \"" + bitsStored +
                ", \"highBit\": \"" + highBit +
                ", \"pixRepr\": \"" + pixRepr +
                ", \"photmetrIntepr\": \"" + photmetrIntepr +
                ", \"smallestImgPixValue\": \"" + smallestImgPixValue +
                ", \"largestImgPixValue\": \"" + largestImgPixValue +
                ", \"intercept\": \"" + intercept +
                ", \"slope\": \"" + slope +
                ", \"orient\": \"" + orient +
                "\", \"rescale\": \"" + rescale +
                ", \"window_width\": \"" + window_width+
                ", \"window_center\": \"" + window_center+
                ", \"priorityPixelSpacing\": \"" + priorityPixelSpacing +
                ", \"PixelSpacing\":" + Arrays.toString(PixelSpacing) +
                ", \"Modality\": \"" + Modality +
                "\", \"patientName\": \"" + patientName +
                "\", \"patientSex\": \"" + patientSex +
                "\", \"patientAge\": \"" + patientAge +
                "\", \"accessionNumber\": \"" + accessionNumber +
                "\", \"studyDate\": \"" + studyDate +
                "\", \"studyTime\": \"" + studyTime +
                "\", \"institutionName\": \"" + institutionName +
                "\", \"kvp\": \"" + kvp +
                "\", \"xRay\": \"" + xRay +
                "\", \"sliceThickness\": \"" + sliceThickness +
                "\", \"sliceLocation\": \"" + sliceLocation +
                "\", \"GantryDetectorTilt\": \"" + GantryDetectorTilt +
                ", \"seriesNumber\": \"" + seriesNumber +
                "\", \"echoTime\": \"" + echoTime +
                "\", \"repetitionTime\": \"" + repetitionTime +
                "\", \"ImageType\": \"" + ImageType +
                "\", \"ImagePositionPatient\":" + Arrays.toString(ImagePositionPatient) +
                ", \"ImageOrientationPatient\":" + Arrays.toString(ImageOrientationPatient) +
                ", \"Rows\": \"" + Rows +
                ", \"Columns\": \"" + Columns + "}";

    }

    //0028 highbits
    @SerializedName("00280102") private int highBit;
}
