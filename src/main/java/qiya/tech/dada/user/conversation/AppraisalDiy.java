/*
 * Read-only appraisal holding the reviewer's name and avatar image, when the appraisal was made,
 * and its text. Nothing in the class assigns these fields, so each stays null until set.
 */
package qiya.tech.dada.user.conversation;

import java.util.Date;

public class AppraisalDiy {
    private String userName;

    private Date appraisalTime;

    private String appraisalContent;

    private String userHeadImage;

    public String getUserName() {
        return userName;
    }

    public Date getAppraisalTime() {
        return appraisalTime;
    }

    public String getAppraisalContent() {
        return appraisalContent;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }
}
