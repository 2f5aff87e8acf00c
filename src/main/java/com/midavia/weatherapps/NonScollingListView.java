/*
 * A ListView that refuses drags, leaving them to the scroll view around it.
 */
package com.midavia.weatherapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView inside the page's scroll view: its height is set by the page, and a drag never scrolls
 * the list itself, so the page scrolls instead.
 */
public class NonScollingListView extends ListView {

    public NonScollingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // MOVE events are returned as unhandled, while down and up events still reach the list, so
        // taps on rows keep working.
        return ev.getActionMasked() != MotionEvent.ACTION_MOVE && super.onTouchEvent(ev);
    }
}
