package qiya.tech.dada.user.model;

/**
 * Envelope of every reply: code 200 is success, msg is shown otherwise.
 */
public class BaseEntity<T> {
    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
