/*
 * Read-only timeline entry: a message text and its OrderStatus.
 */
package qiya.tech.dada.user.model;

public class TimeLineModel {
    private String message;

    private OrderStatus status;

    public String getMessage() {
        return message;
    }

    public OrderStatus getStatus() {
        return status;
    }
}
