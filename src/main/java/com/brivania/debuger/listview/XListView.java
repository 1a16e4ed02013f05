/*
 * Swaps the parent's height spec for a very large AT_MOST one, so ListView measures every row and
 * takes their total height instead of a scrolling viewport.
 */
package com.brivania.debuger.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures all its rows, so two lists can stack in one scrolling page.
 */
public class XListView extends ListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by two keeps the size inside the MeasureSpec size bits, so the
        // AT_MOST mode is not overwritten; width is measured as the parent asked.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
