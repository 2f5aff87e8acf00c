/*
 * Click contract for the list screen: the two header icons pass the clicked View, and a theme row
 * passes its CachedFileInfo together with its adapter position.
 */
package forecast;

import android.view.View;

import com.midavia.weatherapps.CachedFileInfo;

/**
 * What the list screen's header icons (FragmentShuffleBinding) and its theme rows (ShuffleDataAdapter)
 * report to.
 */
public interface ForecastViewModel {
    void onLeftIconClick(View view);

    void onRightIconClick(View view);

    void onThemeClicked(CachedFileInfo entity, int position);
}
