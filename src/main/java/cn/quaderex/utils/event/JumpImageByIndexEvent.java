/*
 * Immutable carrier of one frame index, set once in the constructor.
 */
package cn.quaderex.utils.event;

/**
 * @Description: 跳转到指定一帧
 */
public class JumpImageByIndexEvent {
    private int index =0;

    public JumpImageByIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex(){
        return index;
    }
}
