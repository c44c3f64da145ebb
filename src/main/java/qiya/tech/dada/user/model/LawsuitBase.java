/*
 * Request body that has setters only, so callers build it up field by field and hand it off whole.
 * Gson, as FormartPost uses it, writes each field under its own name, so renaming a field changes
 * the key that is sent.
 */
package qiya.tech.dada.user.model;

import java.math.BigDecimal;

/**
 * Body of the lawsuit entrustment request; urgentStatus 1 is urgent, 0 not.
 */
public class LawsuitBase {
    private String caseType;

    /**
     * BigDecimal keeps the amount exact; a null amount is left out of Gson's default output.
     */
    private BigDecimal caseAmount;

    private String caseInformation;

    private String phoneNo;

    private String wechatNo;

    private String provinceName;

    private String partiesAppeal;

    private BigDecimal preLegalCosts;

    /**
     * Integer rather than int, so an unset status stays null instead of becoming 0, which would
     * mean not urgent.
     */
    private Integer urgentStatus;

    private String userUid;

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public void setCaseAmount(BigDecimal caseAmount) {
        this.caseAmount = caseAmount;
    }

    public void setCaseInformation(String caseInformation) {
        this.caseInformation = caseInformation;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setWechatNo(String wechatNo) {
        this.wechatNo = wechatNo;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setPartiesAppeal(String partiesAppeal) {
        this.partiesAppeal = partiesAppeal;
    }

    public void setPreLegalCosts(BigDecimal preLegalCosts) {
        this.preLegalCosts = preLegalCosts;
    }

    public void setUrgentStatus(Integer urgentStatus) {
        this.urgentStatus = urgentStatus;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }
}
