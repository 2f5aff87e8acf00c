package com.midavia.weatherapps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Runs the drop animation. The list is disabled meanwhile so no new touch starts a drag.
 */
final class DynamicListView$3 extends AnimatorListenerAdapter {
    private DynamicListView listView;
    private View dragView;

    DynamicListView$3(DynamicListView view, View v) {
        listView = view;
        dragView = v;
    }

	@Override
	public void onAnimationEnd(Animator animation) {
        // Clears the drag state only once the hover image has landed, then shows the real row
        // again.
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
