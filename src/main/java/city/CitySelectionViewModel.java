/*
 * loadCities rebuilds the list from CityListStore, and getCities hands out that same list. Taps on
 * a row or on the close icon are forwarded to the WidgetCitySelectionView.
 */
package city;

import android.app.Activity;
import android.view.View;

import app.map.literals.CityListStore;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.widget.listeners.CustomWidgetCityClickListener;
import com.midavia.weatherapps.widget.listeners.WidgetCitySelectionView;

import java.util.ArrayList;
import java.util.List;

/**
 * The widget city screen's model: the cities CityAdapter lists, a tapped row handed to the screen as
 * the widget's city, and the close icon.
 */
public class CitySelectionViewModel implements CustomWidgetCityClickListener {
    private final Activity activity;
    private final WidgetCitySelectionView view;
    private final List<CityViewModel> cities = new ArrayList<>();

    public CitySelectionViewModel(Activity activity, WidgetCitySelectionView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * The cities of CityListStore, after a current-location row when withCurrentLocation is set.
     */
    public void loadCities(boolean withCurrentLocation) {
        // Cleared first so that repeated calls do not duplicate rows.
        cities.clear();
        if (withCurrentLocation) {
            // The current-location row gets coordinates 0, 0 and is always first.
            cities.add(new CityViewModel(activity.getString(R.string.widget_current_location), 0, 0, true));
        }
        for (Object city : CityListStore.getInstance(activity).getCities()) {
            // Each store entry must be a WeatherDataObject, or the cast throws.
            WeatherDataObject listed = (WeatherDataObject) city;
            cities.add(new CityViewModel(listed.getCity(), listed.getLat(), listed.getLng(), false));
        }
    }

    public List<CityViewModel> getCities() {
        // Returns the live list, not a copy, so a later loadCities changes what any holder of it
        // sees.
        return cities;
    }

    @Override
    public void onItemClick(CityViewModel city) {
        view.onCitySelected(city);
    }

    public void onIconClick(View icon) {
        view.onClose();
    }
}
