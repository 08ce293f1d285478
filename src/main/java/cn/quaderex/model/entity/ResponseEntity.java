package cn.quaderex.model.entity;

/**
 * One parsed server answer: its code, message and the text of its result (JSON text for an object
 * or array, or a plain string). T names what the result holds; callers parse it themselves.
 */
public class ResponseEntity<T> {

    private String code;
    private String message;
    private String result;

    public ResponseEntity(String code, String message, String result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ResponseEntity{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
