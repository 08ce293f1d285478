/*
 * Holds three float values, ctValue, maxCtValue and minCtValue, which the constructor sets
 * together and each setter can replace one at a time; nothing checks that the minimum stays at or
 * below the maximum, and toString prints all three on one line.
 */
package cn.quaderex.image.entity;

public class AverageCtValue {

    private float ctValue;

    private float maxCtValue;

    private float minCtValue;

    /**
     * The arguments arrive in the order value, maximum, minimum.
     */
    public AverageCtValue(float ctValue, float maxCtValue, float minCtValue) {
        this.ctValue = ctValue;
        this.maxCtValue = maxCtValue;
        this.minCtValue = minCtValue;
    }

    public float getCtValue() {
        return ctValue;
    }

    public void setCtValue(float ctValue) {
        this.ctValue = ctValue;
    }

    public float getMaxCtValue() {
        return maxCtValue;
    }

    public void setMaxCtValue(float maxCtValue) {
        this.maxCtValue = maxCtValue;
    }

    public float getMinCtValue() {
        return minCtValue;
    }

    public void setMinCtValue(float minCtValue) {
        this.minCtValue = minCtValue;
    }

    @Override
    public String toString() {
        return "AverageCtValue{" +
                "ctValue=" + ctValue +
                ", maxCtValue=" + maxCtValue +
                ", minCtValue=" + minCtValue +
                '}';
    }
}
