package cn.quaderex.feitu.ai;

/** The seeded doctor the AI job tests log in (the log-in and the waiting are cn.quaderex.base.Seeded's). */
final class AiSession {
    static final String DOCTOR = "13800000001";

    private AiSession() {
    }
}
