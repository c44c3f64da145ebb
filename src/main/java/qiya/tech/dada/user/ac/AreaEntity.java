/*
 * Read-only holder of an area's id and name, both null until set.
 */
package qiya.tech.dada.user.ac;

public class AreaEntity {
    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
