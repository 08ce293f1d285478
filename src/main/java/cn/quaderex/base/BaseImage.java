/*
 * A mutable holder for one image's nine numeric attributes: two bit counts, pixel height and
 * width, a slope and intercept pair, a window center and width, and a representation code. The
 * constructor fills every field at once, and each field also has a getter and setter. toString
 * prints all of them for logging.
 */
package cn.quaderex.base;

/**
 * No value is checked or derived. Whatever is passed, including zero or negative sizes, is stored
 * and returned unchanged.
 */
public class BaseImage {
    private int bitStored;
    private int highBit;
    private int height;
    private int width;
    private float slope;
    private float intercept;
    private float window_center;
    private float window_width;
    private int representation;
    /**
     * Arguments follow the field declaration order, with representation last. The two float pairs
     * sit next to each other, so swapping slope/intercept or center/width compiles silently and
     * gives wrong values.
     */
    public BaseImage(int bitStored, int highBit, int height, int width, float slope, float intercept, float window_center, float window_width,int representation) {
        this.bitStored = bitStored;
        this.highBit = highBit;
        this.height = height;
        this.width = width;
        this.slope = slope;
        this.intercept = intercept;
        this.window_center = window_center;
        this.window_width = window_width;
        this.representation = representation;
    }

    public int getRepresentation() {
        return representation;
    }

    /**
     * Replaces the representation code given to the constructor. Other fields are not touched.
     */
    public void setRepresentation(int representation) {
        this.representation = representation;
    }

    public int getBitStored() {
        return bitStored;
    }

    public void setBitStored(int bitStored) {
        this.bitStored = bitStored;
    }

    public int getHighBit() {
        return highBit;
    }

    public void setHighBit(int highBit) {
        this.highBit = highBit;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getSlope() {
        return slope;
    }

    public void setSlope(float slope) {
        this.slope = slope;
    }

    public float getIntercept() {
        return intercept;
    }

    public void setIntercept(float intercept) {
        this.intercept = intercept;
    }

    public float getWindow_center() {
        return window_center;
    }

    public void setWindow_center(float window_center) {
        this.window_center = window_center;
    }

    public float getWindow_width() {
        return window_width;
    }

    public void setWindow_width(float window_width) {
        this.window_width = window_width;
    }

    @Override
    public String toString() {
        return "BaseImage{" +
                "bitStored=" + bitStored +
                ", highBit=" + highBit +
                ", height=" + height +
                ", width=" + width +
                ", slope=" + slope +
                ", intercept=" + intercept +
                ", window_center=" + window_center +
                ", window_width=" + window_width +
                ", representation=" + representation +
                '}';
    }
}
