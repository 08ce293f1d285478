package cn.quaderex.image.download;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Thread-safe queue of the prefetch tasks: filled from the UI thread, drained by the dispatcher
 * thread of DownloadManager.
 */
public class IdleQueue<E> {
    private final LinkedBlockingDeque<E> mDeque = new LinkedBlockingDeque<>();

    /**
     * 加到队尾
     */
    public void add(E e) {
        mDeque.offerLast(e);
    }

    /**
     * 加到队首, 最先执行
     */
    public void addFirst(E e) {
        mDeque.offerFirst(e);
    }

    /**
     * 取出队首, 空时返回 null
     */
    public E poll() {
        return mDeque.pollFirst();
    }

    public void clear() {
        mDeque.clear();
    }
}
