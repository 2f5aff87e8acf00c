package com.midavia.weatherapps;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * One-shot pre-draw listener. It starts the swapped row at its pre-swap top, then slides it to its
 * new place.
 */
final class DynamicListView$1 implements ViewTreeObserver.OnPreDrawListener {

	private DynamicListView listView;
	private ViewTreeObserver observer;
	private long itemId;
	private int scrollDelta;
	private int targetTop;

	DynamicListView$1(DynamicListView view,
			ViewTreeObserver observer, long id, int i, int j) {
		this.listView = view;
		this.observer = observer;
    	    this.itemId=id;
    	    this.scrollDelta=i;
    	    this.targetTop=j;
	}

	@Override
	public boolean onPreDraw() {
		observer.removeOnPreDrawListener(this);
        View switchView = listView.getViewForId(itemId);

        // Carries the swap's deltaY so the hover image stays under the finger after downY was
        // reset.
        listView.offsetY += scrollDelta;

        int switchViewNewTop = switchView.getTop();
        // For example, old top 300 and new top 200 start the row at +100 and animate it to 0 over
        // 150 ms.
        switchView.setTranslationY(targetTop- switchViewNewTop);

        ObjectAnimator animator = ObjectAnimator.ofFloat(switchView, View.TRANSLATION_Y, 0);
        animator.setDuration(150);
        animator.start();
        return true;
	}


}
