/*
 * Holds the data for a voice consultation: the order it belongs to, its list of VoiceRecordVo
 * records, and voiceMin, a plain int that stays 0 until set.
 */
package qiya.tech.dada.user.conversation;

import java.util.List;

import qiya.tech.dada.user.ac.ProductOrderVo;

public class VoiceInfoDataVo {
    private ProductOrderVo order;
    private List<VoiceRecordVo> voiceRecord;
    private int voiceMin;

    public ProductOrderVo getOrder() {
        return order;
    }

    public void setOrder(ProductOrderVo order) {
        this.order = order;
    }

    public List<VoiceRecordVo> getVoiceRecord() {
        return voiceRecord;
    }

    public void setVoiceRecord(List<VoiceRecordVo> voiceRecord) {
        this.voiceRecord = voiceRecord;
    }

    public int getVoiceMin() {
        return voiceMin;
    }

    public void setVoiceMin(int voiceMin) {
        this.voiceMin = voiceMin;
    }
}
