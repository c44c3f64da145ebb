package qiya.tech.dada.user.helper;

import java.io.Serializable;

/**
 * Order message sent to the lawyer over IM. type null or 0: the order came from a chat;
 * 1: paid again from the order list.
 */
public class CustomOderMessage implements Serializable {
    private String oderNo;

    private Integer type;

    private Integer status;

    public String getOderNo() {
        return oderNo;
    }

    public void setOderNo(String oderNo) {
        this.oderNo = oderNo;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
