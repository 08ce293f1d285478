package cn.quaderex.model.entity;

/**
 * One report template node from tpl/{type}/{pid}: a root has pid 0, and a template's children
 * carry its id as their pid. finding and conclusion are the texts added to the report.
 */
public class TemplateItemBean {

    private int id;
    private int pid;
    private String name;
    private String description;
    private String finding;
    private String conclusion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFinding() {
        return finding;
    }

    public void setFinding(String finding) {
        this.finding = finding;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    @Override
    public String toString() {
        return "TemplateItemBean{" +
                "id=" + id +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", finding='" + finding + '\'' +
                ", conclusion='" + conclusion + '\'' +
                '}';
    }
}
