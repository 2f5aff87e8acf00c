/*
 * Abstract base for the build-your-own screen model: subclasses must handle the icon click and the
 * category check, while title and content clicks do nothing unless overridden.
 */
package viewmodel;

import android.view.View;

import data.model.ListModel;

/**
 * The build-your-own screen's model (one type for callbacks.AdapterCallback and viewmodel.AdapterCallback): its
 * title and list (listModel), the header's clicks, and WeatherListCustomAdapter's check of the categories.
 */
public abstract class AdapterCallback {
    public ListModel listModel;

    public abstract void onImagesChecked(boolean hasEmptyCategory);

    public abstract void onIconClick(View view);

    public void onTitleClick(View view) {
    }

    public void onContentClick(View view) {
    }
}
