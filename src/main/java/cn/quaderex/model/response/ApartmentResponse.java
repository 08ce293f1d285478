/*
 * Typed answer listing a hospital's departments: it adds a result list to BaseResponse, and each
 * ResultBean carries an id, a name and a type, all as strings.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of hospital?hospitalCode=: the departments of a hospital.
 */
public class ApartmentResponse extends BaseResponse {

    /**
     * Null until it is set, so callers must check it before iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints only the department list through each ResultBean's toString, not the fields
        // inherited from BaseResponse.
        return "ApartmentResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * One department; type is the department type ("1", "2", "3"), which decides the titles offered.
     */
    public static class ResultBean implements Serializable {

        private String id;
        private String name;
        /**
         * Kept as text, so compare it with "1".equals(type) rather than as a number.
         */
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }
}
