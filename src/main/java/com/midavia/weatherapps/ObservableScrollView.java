/*
 * Scroll view that can refuse drag-scrolling, reports each scroll change to one listener and keeps
 * the last reported vertical offset.
 */
package com.midavia.weatherapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollListener = null;
    private boolean scrollingEnabled = true;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Updated only while a listener is set; otherwise it keeps its last value, starting at 0.
     */
    private int currentY;

    public int getCurrentY(){
        return currentY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, this view never intercepts, so child views keep receiving the
        // touches.
        if (!scrollingEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollListener != null) {
            currentY = y;
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When scrolling is off, a down event returns false, so this view does not take
                // the gesture and is not sent its later events.
                if (scrollingEnabled) return super.onTouchEvent(ev);
                return scrollingEnabled;
        }

        return super.onTouchEvent(ev);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }
}
