/*
 * Read-only lawyer record with getters only; id is a Long and uid a String, two separate
 * identifiers.
 */
package qiya.tech.dada.user.model;

import java.math.BigDecimal;

public class LawyerInfoBase {
    private Long id;

    private String uid;

    private String name;

    private String headImg;

    private String workFirm;

    /**
     * The boxed Integer, Double and BigDecimal fields stay null when a value is missing, so
     * callers must check them before unboxing or formatting.
     */
    private Integer years;

    private Double imgTextPrice;

    private String selectedImg;

    private BigDecimal appraisalRate;

    public Long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getWorkFirm() {
        return workFirm;
    }

    public Integer getYears() {
        return years;
    }

    public Double getImgTextPrice() {
        return imgTextPrice;
    }

    public String getSelectedImg() {
        return selectedImg;
    }

    public BigDecimal getAppraisalRate() {
        return appraisalRate;
    }
}
