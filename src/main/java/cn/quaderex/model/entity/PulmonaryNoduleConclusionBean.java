package cn.quaderex.model.entity;

import java.util.List;

/**
 * The conclusion of a pulmonary-nodule AI result (type 2): {"data":{"list":[nodule...]}}.
 */
public class PulmonaryNoduleConclusionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One nodule: the image it lies on (its uuid and 1-based instance number), its centre
         * "x,y" in image pixels, its diameter in mm (field radius; shown as "直径") and the AI's
         * score (0..1).
         */
        public static class ListBean {
            private String imageUuid;
            private String instanceNumber;
            private String coordinate;
            private String radius;
            private String score;

            public String getImageUuid() {
                return imageUuid;
            }

            public void setImageUuid(String imageUuid) {
                this.imageUuid = imageUuid;
            }

            public String getInstanceNumber() {
                return instanceNumber;
            }

            public void setInstanceNumber(String instanceNumber) {
                this.instanceNumber = instanceNumber;
            }

            public String getCoordinate() {
                return coordinate;
            }

            public void setCoordinate(String coordinate) {
                this.coordinate = coordinate;
            }

            public String getRadius() {
                return radius;
            }

            public void setRadius(String radius) {
                this.radius = radius;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }
}
