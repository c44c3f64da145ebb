/*
 * Read-only holder of a service time as an int, 0 until set.
 */
package qiya.tech.dada.user.chat;

public class TimeEntity {
    private int serviceTime;

    public int getServiceTime() {
        return serviceTime;
    }
}
