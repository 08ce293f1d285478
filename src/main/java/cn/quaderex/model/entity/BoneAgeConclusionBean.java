package cn.quaderex.model.entity;

/**
 * The conclusion of a bone-age AI result (type 1): {"data":{"age_desc":..,"diagnose_desc":..}}.
 */
public class BoneAgeConclusionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /** The bone age found, as text. */
        private String age_desc;
        /** The finding. */
        private String diagnose_desc;

        public String getAge_desc() {
            return age_desc;
        }

        public void setAge_desc(String age_desc) {
            this.age_desc = age_desc;
        }

        public String getDiagnose_desc() {
            return diagnose_desc;
        }

        public void setDiagnose_desc(String diagnose_desc) {
            this.diagnose_desc = diagnose_desc;
        }
    }
}
