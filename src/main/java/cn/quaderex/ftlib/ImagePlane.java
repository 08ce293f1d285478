/*
 * Holds the geometry of one DICOM image plane as plain mutable values. These are the row and
 * column direction cosines of the image orientation, the pixel spacing, the matrix size in rows
 * and columns, and the patient-space position of the first pixel. Each field has a getter and a
 * setter, and nothing checks or normalises the values, so an unset field reads as 0.
 * NativeDcm.getStartAndEndPoint reads every getter of two instances, a source plane and a target
 * plane, and passes them to native code to get a localizer line.
 */
package cn.quaderex.ftlib;

public class ImagePlane {

    /*
     * TAG: (0020, 0037)
     * VR: DS
     * desc:在一个病人坐标系基础上为图像行，列提供线性方向控制(x,y,z). Note:根据DICOM标准，这些值，根据他们的线性和精度二者中的一个被编码.
     * */
    private float mRowX; // ImageOrientationPatient, n = 0

    private float mRowY; // n = 1

    private float mRowZ; // n = 2

    /**
     * Values 3 to 5 of the same orientation tag. Together with the row cosines they give the two
     * in-plane axes; for example, an axial image usually has row (1,0,0) and column (0,1,0).
     */
    private float mColumnX; // ImageOrientationPatient, n = 3

    private float mColumnY; // n = 4

    private float mColumnZ; // n = 5
    /*
     * TAG: (0028, 0030)
     * VR: DS
     * desc:对应于图象在患者解剖上或其它重要校准测量上第一行第一列中物理距离. Note:空间分辨率是每一个点物理度量. 第一个值是行间距，隔开在垂直于第一个在像素的边缘的两个中心的距离. 第二个值是列间距,位于第一个在水平像素边缘的两个中心. 另一个中间点由DICOM标准确定.
     * */
    private float mPixelSpacingX; // ImagePixelSpacing, n = 0

    /**
     * The second value of the pixel spacing tag. It is passed to the native localizer call right
     * after mPixelSpacingX, so swapping the two would swap the physical scale of the two axes.
     */
    private float mPixelSpacingY;
    /*
     * TAG: (0028, 0010)
     * VR: US
     * desc:在图象中矩阵行数
     * */
    private int mRows;
    /*
     * TAG: (0028, 0011)
     * VR: US
     * desc:在一个图象中矩阵列数
     * */
    private int mColumns;
    /*
     * TAG: (0020, 0032)
     * VR: DS
     * desc:图像左上角第一个像素中心的xyz轴在病人坐标系统中的坐标
     * */
    private float mImagePositionX; // ImagePatientPosition

    /**
     * Y and Z are the second and third values of the image position tag, in the same patient
     * coordinate system as the orientation cosines.
     */
    private float mImagePositionY;

    private float mImagePositionZ;

    public float getRowX() {
        return mRowX;
    }

    public void setRowX(float rowX) {
        this.mRowX = rowX;
    }

    public float getRowY() {
        return mRowY;
    }

    public void setRowY(float rowY) {
        this.mRowY = rowY;
    }

    public float getRowZ() {
        return mRowZ;
    }

    public void setRowZ(float rowZ) {
        this.mRowZ = rowZ;
    }

    public float getColumnX() {
        return mColumnX;
    }

    public void setColumnX(float columnX) {
        this.mColumnX = columnX;
    }

    public float getColumnY() {
        return mColumnY;
    }

    public void setColumnY(float columnY) {
        this.mColumnY = columnY;
    }

    public float getColumnZ() {
        return mColumnZ;
    }

    public void setColumnZ(float columnZ) {
        this.mColumnZ = columnZ;
    }

    public float getPixelSpacingX() {
        return mPixelSpacingX;
    }

    public void setPixelSpacingX(float pixelSpacingX) {
        this.mPixelSpacingX = pixelSpacingX;
    }

    public float getPixelSpacingY() {
        return mPixelSpacingY;
    }

    public void setPixelSpacingY(float pixelSpacingY) {
        this.mPixelSpacingY = pixelSpacingY;
    }

    public int getRows() {
        return mRows;
    }

    public void setRows(int rows) {
        this.mRows = rows;
    }

    public int getColumns() {
        return mColumns;
    }

    public void setColumns(int columns) {
        this.mColumns = columns;
    }

    public float getImagePositionX() {
        return mImagePositionX;
    }

    public void setImagePositionX(float imagePositionX) {
        this.mImagePositionX = imagePositionX;
    }

    public float getImagePositionY() {
        return mImagePositionY;
    }

    public void setImagePositionY(float imagePositionY) {
        this.mImagePositionY = imagePositionY;
    }

    public float getImagePositionZ() {
        return mImagePositionZ;
    }

    public void setImagePositionZ(float imagePositionZ) {
        this.mImagePositionZ = imagePositionZ;
    }
}
