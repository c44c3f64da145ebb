/*
 * Read-only holder of one realm's uid and its display name.
 */
package qiya.tech.dada.user.ac;

public class RelamEntity {
    private String uid;

    private String name;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
