package cn.quaderex.view.autoview;

/**
 * One banner page of an AutoSwitchView: an id and the local image shown for it.
 */
public class LoopModel {
    private String id;
    private int resId;

    public LoopModel(String id, int resId) {
        this.id = id;
        this.resId = resId;
    }

    public String getId() {
        return id;
    }

    public int getResId() {
        return resId;
    }
}
