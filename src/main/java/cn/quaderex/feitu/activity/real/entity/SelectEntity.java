package cn.quaderex.feitu.activity.real.entity;

/**
 * One picked entry of the real-name steps (hospital, department or title), shown by its name.
 */
public class SelectEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
