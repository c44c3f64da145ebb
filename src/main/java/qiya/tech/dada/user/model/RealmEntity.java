/*
 * Holds one name string, read through getRelamName; there is no setter.
 */
package qiya.tech.dada.user.model;

public class RealmEntity {
    private String relamName;

    public String getRelamName() {
        return relamName;
    }
}
