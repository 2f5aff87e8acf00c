/*
 * Callback for scroll changes on an ObservableScrollView, passing the new and previous x and y
 * offsets.
 */
package com.midavia.weatherapps;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);

}
