/*
 * Read-only record that joins a lawyer's LawyerInfoBase, a province name and a list of RealmEntity
 * entries; it has only getters.
 */
package qiya.tech.dada.user.model;

import java.util.List;

public class LawerEntity {
    private LawyerInfoBase lawyerInfoBase;

    private String provinceName;

    private List<RealmEntity> lawyerRealmInfoList;

    public LawyerInfoBase getLawyerInfoBase() {
        return lawyerInfoBase;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public List<RealmEntity> getLawyerRealmInfoList() {
        return lawyerRealmInfoList;
    }
}
