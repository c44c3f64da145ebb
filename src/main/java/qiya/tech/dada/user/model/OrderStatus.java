/*
 * Two-state status of a TimeLineModel entry: inactive or active.
 */
package qiya.tech.dada.user.model;

public enum OrderStatus {
    INACTIVE,
    ACTIVE
}
