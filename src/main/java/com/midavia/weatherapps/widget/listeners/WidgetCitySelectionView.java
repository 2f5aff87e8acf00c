/*
 * Two callbacks the widget city screen implements: one receives the chosen CityViewModel, the
 * other closes the screen.
 */
package com.midavia.weatherapps.widget.listeners;

import city.CityViewModel;

/**
 * The widget city screen, as its view model reaches it.
 */
public interface WidgetCitySelectionView {
    void onCitySelected(CityViewModel city);

    void onClose();
}
