package cn.quaderex.model.entity;

/**
 * Answer of pat/getStudyId: the encoded study id a QR code's key resolves to. Read as a field.
 */
public class StudyUIdEntity {

    public String generEncodeStudyId;

    @Override
    public String toString() {
        return "StudyUIdEntity{" +
                "generEncodeStudyId='" + generEncodeStudyId + '\'' +
                '}';
    }
}
