/*
 * A grid view that measures tall enough to show every item at once, so it can sit inside a
 * scrolling parent without scrolling on its own.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不可滚动的GridView,高度随内容完全展开
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //用AT_MOST模式和一个足够大的值测量高度,使所有内容都能显示出来
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The size is shifted right by 2 because MeasureSpec keeps its mode in the top two bits,
        // which leaves 30 bits for the size. The width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
