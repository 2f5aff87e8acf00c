/*
 * Drag-to-reorder is drawn as a hover snapshot painted above the children, and the backing list
 * entries are swapped as the snapshot moves. onTouchEvent drives the whole gesture. A down inside
 * the right-edge drag area starts it, each move repositions the hover rect and then calls
 * checkForSwap and autoScroll, and up or pointer-up runs finishDrag while cancel runs cancelDrag.
 * Rows are tracked by adapter item id, and getViewForId maps an id back to a visible child. The
 * nested listeners share the view's package-visible fields: SwapAnimationListener slides a swapped
 * row into place after the next layout, and DropAnimationListener clears the drag state once the
 * drop animation ends.
 */
package com.midavia.weatherapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.midavia.weatherbub.R;
import com.midavia.weatherapps.features.melromex.adapter.StableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import data.model.ConfigState;

/**
 * ListView with drag-to-reorder. Touching a row's drag area lifts a bitmap snapshot that follows
 * the finger. Crossing a neighbour's top swaps the two entries in items. The adapter must be both
 * a StableArrayAdapter and a BaseAdapter backed by items, and each row must contain
 * location_list_item_dragArea.
 */
public class DynamicListView extends ListView {
    /**
     * Drawn by dispatchDraw on top of the rows; null means no hover image is shown.
     */
    BitmapDrawable hoverDrawable;
    /**
     * The ids of the rows directly above and below the dragged row, refreshed by
     * updateNeighborIds; all three ids are set back to -1 when a drag ends.
     */
    long aboveItemId = -1;
    long dragItemId = -1;
    long belowItemId = -1;
    /**
     * Finger travel already accounted for by earlier swaps. For example, a down at y=100 and a
     * swap at y=160 reset downY to 160 and add 60 here; at y=170 the hover top becomes
     * originalBounds.top + 60 + 10.
     */
    int offsetY = 0;
    boolean isDragging = false;
    boolean autoScrolling = false;
    /**
     * finishDrag defers the drop while this is non-zero.
     */
    int animationsRunning = 0;
    public ArrayList<ConfigState> items;

    /**
     * Reset to the current finger y at every swap, so deltaY in the move handler counts only the
     * travel since the last swap.
     */
    private int downY = -1;
    private int downX = -1;
    private int lastTouchY = -1;
    private Rect originalBounds;
    private Rect hoverBounds;
    /**
     * -1 means no pointer is tracked, and move events are then ignored.
     */
    private int activePointerId = -1;
    /**
     * Passed to smoothScrollBy as a pixel distance on each autoScroll step that scrolls.
     */
    private int scrollSpeed = 0;
    boolean pendingCancel = false;
    /**
     * Interpolates each edge linearly and returns a new Rect each frame; for a top going from 100
     * to 200, fraction 0.25 gives 125.
     */
    private static final TypeEvaluator<Rect> boundsEvaluator = new TypeEvaluator<Rect>() {
        @Override public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
            return new Rect(interpolate(startValue.left, endValue.left, fraction), interpolate(startValue.top, endValue.top, fraction), interpolate(startValue.right, endValue.right, fraction), interpolate(startValue.bottom, endValue.bottom, fraction));
        }

        public int interpolate(int start, int end, float fraction) {
            return (int) (start + fraction * (end - start));
        }
    };

    public DynamicListView(Context context) {
        super(context);
        new DataSetObserver() {
            @Override public void onChanged() {
                int position = getPositionForView(getViewForId(dragItemId));
                if (position == INVALID_POSITION || position == getAdapter().getCount() - 1) {
                    updateNeighborIds(dragItemId);
                }
            }
        };
        // Each constructor computes the auto-scroll step from the display density.
        initScrollSpeed(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new DataSetObserver() {
            @Override public void onChanged() {
                int position = getPositionForView(getViewForId(dragItemId));
                if (position == INVALID_POSITION || position == getAdapter().getCount() - 1) {
                    updateNeighborIds(dragItemId);
                }
            }
        };
        initScrollSpeed(context);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new DataSetObserver() {
            @Override public void onChanged() {
                int position = getPositionForView(getViewForId(dragItemId));
                if (position == INVALID_POSITION || position == getAdapter().getCount() - 1) {
                    updateNeighborIds(dragItemId);
                }
            }
        };
        initScrollSpeed(context);
    }

    /**
     * The list the adapter holds, so a swap reorders the rows.
     */
    public void setLocationObjectList(List<ConfigState> locationObjectList) {
        // The cast means the argument must be an ArrayList; any other List implementation throws
        // ClassCastException here.
        items = (ArrayList<ConfigState>) locationObjectList;
    }

    final void checkForSwap() {
        int deltaY = lastTouchY - downY;
        // The hover's current top. With rows 100 px high, the dragged row at 200 and the row below
        // at 300, moving 101 px down gives 301 > 300, so a swap with the lower neighbour happens.
        int totalOffset = offsetY + deltaY + originalBounds.top;

        View belowView = getViewForId(belowItemId);
        View dragView = getViewForId(dragItemId);
        View aboveView = getViewForId(aboveItemId);

        boolean isBelow = (belowView != null) && (totalOffset > belowView.getTop());
        boolean isAbove = (aboveView != null) && (totalOffset < aboveView.getTop());

        if (isBelow || isAbove) {
            final long switchId = isBelow ? belowItemId : aboveItemId;
            View switchView = isBelow ? belowView : aboveView;
            final int originalItem = getPositionForView(dragView);

            if (switchView == null) {
                updateNeighborIds(dragItemId);
                return;
            }

            int switchPosition = getPositionForView(switchView);
            // The entries at the two visible positions are exchanged in the shared list, and the
            // notify makes the adapter rebind. Because ids follow the items, dragItemId still
            // names the dragged content.
            ConfigState tempitem = items.get(originalItem);
            items.set(originalItem, items.get(switchPosition));
            items.set(switchPosition, tempitem);
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();

            // deltaY is handed to SwapAnimationListener, which adds it to offsetY, so resetting
            // downY here does not make the hover jump.
            downY = lastTouchY;

            // The switched row's top before relayout is kept so the row can later be animated from
            // this spot.
            final int switchViewStartTop = switchView.getTop();

            // After the swap, the dragged row's old slot holds the other item and is shown, while
            // the switched slot now holds the dragged item and stays hidden behind the hover.
            dragView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.INVISIBLE);

            // getViewForId reads ids at the current positions, so this finds the dragged item in
            // its new slot and picks up its new neighbours.
            updateNeighborIds(dragItemId);

            final ViewTreeObserver observer = getViewTreeObserver();
            // animate the swapped row from its old position once the list has been laid out again
            observer.addOnPreDrawListener(new SwapAnimationListener(this, observer, switchId, deltaY, switchViewStartTop));
        }
    }

    private void initScrollSpeed(Context context) {
        final float scrollMillisPerDip = 15;
        float density = context.getResources().getDisplayMetrics().density;
        // For example, a density of 2.0 gives (int) 7.5 = 7 px per step.
        scrollSpeed = (int) (scrollMillisPerDip / density);
    }

    /**
     * Animates the hover image back onto the dragged row's current top, and DropAnimationListener
     * resets state when it ends. With no drag and no pending cancel, this falls through to an
     * immediate cancelDrag.
     */
    final void finishDrag() {
        // The dragged view is looked up before the state is reset, since the drop animation needs
        // its current top.
        final View dragView = getViewForId(dragItemId);

        if (isDragging || pendingCancel) {
            isDragging = false;
            pendingCancel = false;
            autoScrolling = false;
            activePointerId = -1;

            if (animationsRunning != 0) {
                pendingCancel = true;
            } else {
                // Only an end value is given to the animator, so it starts from the drawable's
                // present bounds and glides to the row's slot.
                hoverBounds.offsetTo(originalBounds.left, dragView.getTop());
                ObjectAnimator hoverViewAnimator = ObjectAnimator.ofObject(hoverDrawable, "bounds", boundsEvaluator, hoverBounds);
                hoverViewAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // The hover is not a child view, so each frame must request a redraw
                            // for dispatchDraw to paint the new bounds.
                            invalidate();
                        }
                    });
                hoverViewAnimator.addListener(new DropAnimationListener(this, dragView));
                hoverViewAnimator.start();
            }
        } else {
            cancelDrag();
        }
    }

    /**
     * Neighbour ids are read at position - 1 and position + 1. The StableArrayAdapter must answer for
     * out-of-range positions such as -1, -2 or getCount().
     */
    final void updateNeighborIds(long itemId) {
        final View dragView = getViewForId(itemId);
        // A missing view gives INVALID_POSITION, that is -1, so ids at -2 and 0 are requested.
        final int position = dragView == null ? INVALID_POSITION : getPositionForView(dragView);
        StableArrayAdapter mAdapter = (StableArrayAdapter) getAdapter();
        aboveItemId = mAdapter.getItemId(position - 1);
        belowItemId = mAdapter.getItemId(position + 1);
    }

    /**
     * Ends a drag at once, without a drop animation; the ids and the hover are cleared only if a
     * drag was active.
     */
    private void cancelDrag() {
        final View dragView = getViewForId(dragItemId);

        if (isDragging) {
            aboveItemId = -1;
            dragItemId = -1;
            belowItemId = -1;
            dragView.setVisibility(View.VISIBLE);
            hoverDrawable = null;
            invalidate();
        }
        isDragging = false;
        autoScrolling = false;
        activePointerId = -1;
    }

    /**
     * Scrolls one step when the hover touches the top edge while content lies above, or the bottom
     * edge while content lies below. It runs only from move events, so a finger held still stops
     * the scrolling.
     */
    final void autoScroll() {
        final Rect scrollBounds = hoverBounds;

        // These are the ListView's internal scroll units and are compared only with each other and
        // with computeVerticalScrollRange.
        int firstPosition = computeVerticalScrollOffset();
        int lastPosition = firstPosition + computeVerticalScrollExtent();
        int speed = 0;

        int top = scrollBounds.top;
        int bottom = scrollBounds.top + scrollBounds.height();

        if (top <= 0 && firstPosition > 0) {
            speed = -scrollSpeed;
        } else if (bottom >= getHeight() && lastPosition < computeVerticalScrollRange()) {
            speed = scrollSpeed;
        }
        if (speed != 0) {
            smoothScrollBy(speed, 0);
            autoScrolling = true;
        } else {
            autoScrolling = false;
        }
    }

    /**
     * Scans only the attached children and asks the adapter for the id at each child's current
     * position; it returns null for an id that is off screen.
     */
    public final View getViewForId(long itemId) {
        int firstVisiblePosition = getFirstVisiblePosition();
        StableArrayAdapter mAdapter = (StableArrayAdapter) getAdapter();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            long id = mAdapter.getItemId(firstVisiblePosition + i);

            if (id == itemId) {
                return child;
            }
        }

        return null;
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the hover appears on top of them.
        super.dispatchDraw(canvas);
        if (hoverDrawable != null) {
            hoverDrawable.draw(canvas);
        }
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                offsetY = 0;

                int position = pointToPosition(downX, downY);
                // A touch outside any row starts no drag and passes on to the normal list
                // handling.
                if (position == INVALID_POSITION) {
                    break;
                }
                View child = getChildAt(position - getFirstVisiblePosition());
                View dragArea = child.findViewById(R.id.location_list_item_dragArea);
                int areaWidth = dragArea.getWidth();
                // A drag starts only near the right edge. With a list width of 1080 and a drag
                // area 120 wide, x must exceed 950.
                if (downX > getWidth() - areaWidth - 10) {
                    dragItemId = getAdapter().getItemId(position);
                    int width = child.getWidth();
                    int height = child.getHeight();
                    int top = child.getTop();
                    int left = child.getLeft();
                    
                    // Snapshot of the row at full size, which becomes the hover image.
                    Bitmap b = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    child.draw(c);
                    c = new Canvas(b);
                    
                    // Outline the bitmap
                    Rect rec = new Rect(0, 0, b.getWidth(), b.getHeight());
                    // The paint set up here outlines the snapshot with a 2-pixel white stroke.
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2);
                    paint.setColor(Color.WHITE);
                    c.drawBitmap(b, 0, 0, null);
                    c.drawRect(rec, paint);
                    final BitmapDrawable hoverDrawable = new BitmapDrawable(getResources(), b);

                    // The row's position at the start of the drag; the hover is always placed
                    // relative to it.
                    originalBounds = new Rect(left, top, left + width, top + height);
                    hoverBounds = new Rect(originalBounds);

                    hoverDrawable.setBounds(hoverBounds);
                    this.hoverDrawable = hoverDrawable;
                    // The real row is hidden so that only the moving snapshot is seen.
                    child.setVisibility(View.INVISIBLE);
                    isDragging = true;
                    updateNeighborIds(dragItemId);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    break;
                }

                int pointerIndex = event.findPointerIndex(activePointerId);

                lastTouchY = (int) event.getY(pointerIndex);

                int deltaY = lastTouchY - downY;

                if (isDragging) {
                    // The hover top follows the total finger travel: the travel before the last
                    // swap is in offsetY, and the travel since then is in deltaY.
                    hoverBounds.offsetTo(originalBounds.left, originalBounds.top + offsetY + deltaY);
                    hoverDrawable.setBounds(hoverBounds);
                    invalidate();

                    checkForSwap();
                    // autoScroll sets the flag again when scrolling is needed.
                    autoScrolling = false;
                    autoScroll();
                    // the drag consumes the move; the list itself must not scroll
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                finishDrag();
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // The index of the lifted pointer is kept in the action's upper bits; for example,
                // action 0x0106 gives index 1.
                int upPointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) & 0xff;
                int pointerId = event.getPointerId(upPointerIndex);

                // Lifting a secondary finger is ignored; only the dragging pointer ends the drag.
                if (pointerId == activePointerId) {
                    finishDrag();
                }

                break;
            }
        }

        // Events that the drag does not consume still reach ListView, so taps and normal scrolling
        // work when no drag is active.
        return super.onTouchEvent(event);
    }

    /**
     * A one-shot pre-draw hook: it runs after the swap's relayout, when the switched row already
     * has its new top.
     */
    static final class SwapAnimationListener implements ViewTreeObserver.OnPreDrawListener {

    	private DynamicListView listView;
    	private ViewTreeObserver observer;
    	private long itemId;
    	private int scrollDelta;
    	private int targetTop;

    	SwapAnimationListener(DynamicListView view,
    			ViewTreeObserver observer, long id, int scrollDelta, int targetTop) {
    		this.listView = view;
    		this.observer = observer;
        	    this.itemId=id;
        	    this.scrollDelta=scrollDelta;
        	    this.targetTop=targetTop;
    	}

    	@Override
    	public boolean onPreDraw() {
    		// Removes itself so that it acts only on the first frame after the swap.
    		observer.removeOnPreDrawListener(this);
            View switchView = listView.getViewForId(itemId);

            listView.offsetY += scrollDelta;

            int switchViewNewTop = switchView.getTop();
            // The row is shifted back to where it stood and then animated to a translation of 0
            // over 150 ms. From an old top of 300 and a new top of 200, it starts at +100 and
            // slides up.
            switchView.setTranslationY(targetTop- switchViewNewTop);

            ObjectAnimator animator = ObjectAnimator.ofFloat(switchView, View.TRANSLATION_Y, 0);
            animator.setDuration(150);
            animator.start();
            // Returning true lets the frame draw with the translation in place.
            return true;
    	}


    }

    /**
     * Keeps the list disabled while the hover settles, then resets the drag ids, shows the row
     * again, drops the hover and re-enables the list.
     */
    static final class DropAnimationListener extends AnimatorListenerAdapter {
        private DynamicListView listView;
        private View dragView;

        DropAnimationListener(DynamicListView view, View dragView) {
            listView = view;
            this.dragView = dragView;
        }

    	@Override
    	public void onAnimationEnd(Animator animation) {
            listView.aboveItemId = -1;
            listView.dragItemId = -1;
            listView.belowItemId = -1;
            dragView.setVisibility(View.VISIBLE);
            listView.hoverDrawable = null;
            listView.setEnabled(true);
            listView.invalidate();
    	}

    	@Override
    	public void onAnimationStart(Animator animation) {
    		listView.setEnabled(false);
    	}

    }
}
