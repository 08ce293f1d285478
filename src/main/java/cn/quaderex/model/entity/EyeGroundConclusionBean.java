package cn.quaderex.model.entity;

import java.util.List;

/**
 * The conclusion of an eye-ground AI result (type 0):
 * {"data":{"fields":[{"name","prefixText","suffixText"}], "lesion_desc", "diagnose_desc",
 * "advice_desc"}}. Each entry of fields names one of the DataBean text fields, which is shown
 * between its prefix and suffix text.
 */
public class EyeGroundConclusionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<FieldsBean> fields;
        /** The lesions found. */
        private String lesion_desc;
        /** The diagnosis. */
        private String diagnose_desc;
        /** The advice. */
        private String advice_desc;

        public List<FieldsBean> getFields() {
            return fields;
        }

        public void setFields(List<FieldsBean> fields) {
            this.fields = fields;
        }

        public String getLesion_desc() {
            return lesion_desc;
        }

        public void setLesion_desc(String lesion_desc) {
            this.lesion_desc = lesion_desc;
        }

        public String getDiagnose_desc() {
            return diagnose_desc;
        }

        public void setDiagnose_desc(String diagnose_desc) {
            this.diagnose_desc = diagnose_desc;
        }

        public String getAdvice_desc() {
            return advice_desc;
        }

        public void setAdvice_desc(String advice_desc) {
            this.advice_desc = advice_desc;
        }

        public static class FieldsBean {
            /** The name of a DataBean field. */
            private String name;
            private String prefixText;
            private String suffixText;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrefixText() {
                return prefixText;
            }

            public void setPrefixText(String prefixText) {
                this.prefixText = prefixText;
            }

            public String getSuffixText() {
                return suffixText;
            }

            public void setSuffixText(String suffixText) {
                this.suffixText = suffixText;
            }
        }
    }
}
