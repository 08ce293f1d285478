/*
 * Holds the two fields every answer shares; each response class extends it and adds its own result
 * field, so code and message are read the same way for all.
 */
package cn.quaderex.okhttp.entity;

import java.io.Serializable;

/**
 * The server's envelope {"code", "message", "result"}: subclasses add their own typed result
 * field.
 */
public class BaseResponse implements Serializable {

    /**
     * Kept as text such as N0000 or E0012, not as a number.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
