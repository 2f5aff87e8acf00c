/*
 * Declares the shuffle screen's view contract: handling a theme chosen at a position, closing, and
 * receiving the themes as a Set.
 */
package com.midavia.weatherapps.features.shuffleFragment;

import com.midavia.weatherapps.CachedFileInfo;
import com.midavia.weatherapps.features.base.BaseView;

import java.util.Set;

public interface ShuffleFragmentView extends BaseView {

    void onThemeSelected(CachedFileInfo entity, int pos);
    void onClose();
    void setShuffleThemes(Set<CachedFileInfo> shuffleThemes);
}
