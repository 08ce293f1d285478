/*
 * Holds a study id and attention flag fixed at construction; the class offers no accessors for
 * them.
 */
package cn.quaderex.utils.event;

import java.io.Serializable;

/**
 * @Description: 关注列表需要刷新
 */
public class UpdateAttentionEvent implements Serializable {
    private String studyId;
    private boolean isAttention;

    public UpdateAttentionEvent(String studyId, boolean isAttention) {
        this.studyId = studyId;
        this.isAttention = isAttention;
    }
}
