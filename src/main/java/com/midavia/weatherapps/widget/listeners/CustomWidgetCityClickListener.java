/*
 * Single-method callback that hands the tapped row's CityViewModel to whatever handles the
 * widget's city choice.
 */
package com.midavia.weatherapps.widget.listeners;

import city.CityViewModel;

/**
 * A tap on a row of the widget city list (WidgetCityBinding's click listener).
 */
public interface CustomWidgetCityClickListener {
    void onItemClick(CityViewModel city);
}
