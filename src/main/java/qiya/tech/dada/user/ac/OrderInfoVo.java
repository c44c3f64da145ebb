/*
 * Read-only view of one order together with its lawyer, a list of realm strings and a province.
 * Nothing in the class assigns these fields, so each getter returns null until the fields are
 * filled from outside.
 */
package qiya.tech.dada.user.ac;

import java.util.List;

import qiya.tech.dada.user.model.LawyerInfoBase;

public class OrderInfoVo {
    private ProductOrderVo order;

    private LawyerInfoBase lawyerInfo;

    private List<String> realm;

    private String province;

    public ProductOrderVo getOrder() {
        return order;
    }

    public LawyerInfoBase getLawyerInfo() {
        return lawyerInfo;
    }

    public List<String> getRealm() {
        return realm;
    }

    public String getProvince() {
        return province;
    }
}
