/*
 * Plain data holder for one appraisal record: private fields, each with a getter and setter, and
 * no logic or checks, so any field stays null until set. CommonProfile receives a list of these,
 * filled by Gson from the appraisal query response, and only checks whether that list is empty.
 */
package qiya.tech.dada.user.profile;

import java.util.Date;

public class AppraisalBase {
    private Long id;

    private String lawyerUid;

    private String userUid;

    private String orderNo;

    private String appraisalUid;

    /**
     * Boxed Integer, so a missing score stays null rather than 0; no range is enforced here.
     */
    private Integer appraisalScore;

    /**
     * java.util.Date is mutable and the getter returns the stored instance itself, so changes made
     * through it change this record.
     */
    private Date appraisalTime;

    private String appraisalContent;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLawyerUid() {
        return lawyerUid;
    }

    public void setLawyerUid(String lawyerUid) {
        this.lawyerUid = lawyerUid;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAppraisalUid() {
        return appraisalUid;
    }

    public void setAppraisalUid(String appraisalUid) {
        this.appraisalUid = appraisalUid;
    }

    public Integer getAppraisalScore() {
        return appraisalScore;
    }

    public void setAppraisalScore(Integer appraisalScore) {
        this.appraisalScore = appraisalScore;
    }

    public Date getAppraisalTime() {
        return appraisalTime;
    }

    public void setAppraisalTime(Date appraisalTime) {
        this.appraisalTime = appraisalTime;
    }

    public String getAppraisalContent() {
        return appraisalContent;
    }

    public void setAppraisalContent(String appraisalContent) {
        this.appraisalContent = appraisalContent;
    }
}
