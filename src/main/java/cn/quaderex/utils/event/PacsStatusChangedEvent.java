/*
 * Mutable pair of a study id and its new integer status, with a JSON-like toString.
 */
package cn.quaderex.utils.event;

/**
 * Description : study状态改变
 **/
public class PacsStatusChangedEvent {
    private String studyId;
    private int newStatus;

    public PacsStatusChangedEvent(String studyId, int newStatus) {
        this.studyId = studyId;
        this.newStatus = newStatus;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(int newStatus) {
        this.newStatus = newStatus;
    }

    @Override
    public String toString() {
        // Quotes both values, the number included. For example, studyId a1 and newStatus 2 give
        // "PacsStatusChangedEvent": {"studyId": "a1", "newStatus": "2"}.
        return "\"PacsStatusChangedEvent\": {" +
                "\"studyId\": \"" + studyId +
                "\", \"newStatus\": \"" + newStatus +
              "\"}";
    }
}
