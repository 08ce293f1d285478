/*
 * Declares two no-argument callbacks, decodeBegin and decodeFinish, that listeners implement to be
 * told when decoding starts and finishes.
 */
package cn.quaderex.library;

/**
 * Description: 解码相应的监听
 */
public interface OnDecodeListener {
    void decodeBegin();
    void decodeFinish();
}
