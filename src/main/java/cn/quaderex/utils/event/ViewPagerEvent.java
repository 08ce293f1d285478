/*
 * Mutable, serializable record of a page identifier string and an integer index, with setters that
 * allow reuse after construction.
 */
package cn.quaderex.utils.event;

import java.io.Serializable;

/**
 * @Description: ViewPager的状态
 */
public class ViewPagerEvent implements Serializable {
    //当前页面
    private String currentView;
    //所在视图
    private int index;

    public String getCurrentView() {
        return currentView;
    }

    public void setCurrentView(String currentView) {
        this.currentView = currentView;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * There is no no-argument constructor, so both values must be supplied.
     */
    public ViewPagerEvent(String currentView, int index) {
        this.currentView = currentView;
        this.index = index;
    }

    @Override
    public String toString() {
        // For example, page "list" at index 1 prints ViewPagerEvent{currentView='list', index=1}.
        return "ViewPagerEvent{" +
                "currentView='" + currentView + '\'' +
                ", index=" + index +
                '}';
    }
}
