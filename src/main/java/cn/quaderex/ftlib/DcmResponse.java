/*
 * Bean tree that mirrors the server's header JSON level by level; each field name matches the JSON
 * key shown above. Nothing is validated or defaulted, so any level missing from the answer stays
 * null. Callers must check getList(), getDataset() and getElement() before walking down to an
 * element.
 */
package cn.quaderex.ftlib;

import java.util.List;

/**
 * The DICOM header of one image as the server sends it in its "json" object:
 * {"list":[{"dataset":{"element":[{"tag":"00280010","vr":"US","vm":"1","name":"Rows","text":"512"}, ...]}}]}
 * tag: group and element as 8 hex digits; name: the DICOM keyword; text: the value, several values
 * separated by '\'.
 */
public class DcmResponse {
    /**
     * One entry per image; it stays null until setList is called.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private DatasetBean dataset;

        public DatasetBean getDataset() {
            return dataset;
        }

        public void setDataset(DatasetBean dataset) {
            this.dataset = dataset;
        }

        public static class DatasetBean {
            private List<ElementBean> element;

            public List<ElementBean> getElement() {
                return element;
            }

            public void setElement(List<ElementBean> element) {
                this.element = element;
            }

            /**
             * One header attribute, with every part kept as the server's text, numbers included.
             * For example, Rows arrives as "512" and needs Integer.parseInt, and vm gives the
             * value count as text ("1"). A multi-valued text such as "0.5\0.5" splits into two
             * values with split("\\\\"), because the backslash must be escaped twice in a Java
             * regex.
             */
            public static class ElementBean {
                private String tag;
                private String vr;
                private String vm;
                private String name;
                private String text;

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public String getVr() {
                    return vr;
                }

                public void setVr(String vr) {
                    this.vr = vr;
                }

                public String getVm() {
                    return vm;
                }

                public void setVm(String vm) {
                    this.vm = vm;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }
            }
        }
    }
}
