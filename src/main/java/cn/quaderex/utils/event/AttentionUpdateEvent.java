/*
 * Immutable pair of a study id and its new attention flag, fixed in the constructor and read
 * through the two getters.
 */
package cn.quaderex.utils.event;

import java.io.Serializable;

/**
 * @Description: 某个检查的关注状态改变
 */
public class AttentionUpdateEvent implements Serializable {
    private String studyId;
    private boolean isAttention;

    public AttentionUpdateEvent(String studyId, boolean isAttention) {
        this.studyId = studyId;
        this.isAttention = isAttention;
    }

    public String getStudyId() {
        return studyId;
    }

    public boolean isAttention() {
        return isAttention;
    }
}
