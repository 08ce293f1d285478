/*
 * Mutable bean holding one hospital's code and name plus a selection flag; toString prints all
 * three fields.
 */
package cn.quaderex.model.entity;

/**
 * One hospital of the followed-studies dropdown; choiced marks the one selected.
 */
public class DropBean {

    private String hospitalCode;
    private String hospitalName;
    /**
     * false by default; nothing here keeps the choice unique, so callers must clear the other
     * entries when they set one.
     */
    private boolean choiced;

    /**
     * Leaves code and name null and choiced false until the setters run.
     */
    public DropBean() {
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public boolean isChoiced() {
        return choiced;
    }

    public void setChoiced(boolean choiced) {
        this.choiced = choiced;
    }

    @Override
    public String toString() {
        return "DropBean{" +
                "hospitalCode='" + hospitalCode + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", choiced=" + choiced +
                '}';
    }
}
