package cn.quaderex.model.entity;

/**
 * Answer of hospital/config: checkField names the SeriesEntity field (for example "idCard") whose
 * value finds a patient's other studies.
 */
public class HospitalConfigBean {

    private String checkField;

    public String getCheckField() {
        return checkField;
    }

    public void setCheckField(String checkField) {
        this.checkField = checkField;
    }

    @Override
    public String toString() {
        return "HospitalConfigBean{" +
                "checkField='" + checkField + '\'' +
                '}';
    }
}
