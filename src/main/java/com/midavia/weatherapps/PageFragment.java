/*
 * One page of the pager, bound to a city by its index in WeatherRepository's list. newInstance
 * stores the index in the arguments; onCreateView inflates the layout, keeps the three text views
 * and fills them through loadData. MainActivity then drives the page through its public methods:
 * refresh, or setPendingRefresh followed by prepare, to reload the texts; the scroll helpers; and
 * the fetch methods that ask the repository to update the page's city. Every method that touches
 * texts or scrollView assumes the view exists, except refresh, which checks first.
 */
package com.midavia.weatherapps;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.VolleyQueue;

import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;

/**
 * One city's page of the old main screen: the city, its temperature and condition in the city page's layout
 * (layout_hero_front, as WeatherViewFragment shows them), from WeatherRepository's data.
 */
public class PageFragment extends Fragment {
    private static final String PAGE = "page";
    /**
     * Public so MainActivity can reach it; null until the view is created.
     */
    public ObservableScrollView scrollView;
    /** Set when the page is to go back to its top the next time it is prepared. */
    public boolean scrollRestore;
    /**
     * Cleared by every loadData, so prepare reloads only when the page was marked since its last
     * load.
     */
    private boolean pendingRefresh;
    private int page;
    /**
     * City, temperature and condition, in that order; loadData depends on the order, and
     * setTextShadow covers all three.
     */
    private TextView[] texts;

    static PageFragment newInstance(int page) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    private MainActivity main() {
        return (MainActivity) requireActivity();
    }

    private WeatherDataObject city() {
        // The stored index is used as is, so an index beyond the list's current size throws.
        return WeatherRepository.getInstance(requireContext()).getWeatherData().get(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        page = requireArguments().getInt(PAGE);
        View view = inflater.inflate(R.layout.layout_hero_front, container, false);
        scrollView = view.findViewById(R.id.scrollView_1);
        texts = new TextView[]{view.findViewById(R.id.city_text), view.findViewById(R.id.temperature_text), view.findViewById(R.id.condition_text)};
        loadData();
        // the page on screen fetches its weather once it is made, when that is due, or else shows its wallpaper
        if (page == main().weatherPager.getCurrentItem()) {
            main().tryWeatherFetch();
        }
        return view;
    }

    public void loadData() {
        WeatherDataObject city = city();
        // The metric setting picks METRIC, and otherwise the US units; the setting is read again
        // on every load, so a unit change shows on the next refresh.
        String temperature = city.getTemperature(Settings.getInstance(requireContext()).isMetric() ? WeatherDataObject.Units.METRIC : WeatherDataObject.Units.US);
        texts[0].setText(city.getCity());
        texts[1].setText(temperature == null ? "--" : temperature);
        texts[2].setText(city.getCurrentCondition());
        pendingRefresh = false;
    }

    public void refresh() {
        if (texts != null) {
            loadData();
        }
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /** Readies the page to be shown: a pending refresh loads, and a page set to scrollRestore goes to its top. */
    public void prepare() {
        if (pendingRefresh) {
            loadData();
        }
        if (scrollRestore) {
            scrollView.scrollTo(0, 0);
        }
    }

    /** Shadows the texts, which keeps them readable on a light wallpaper. */
    public void setTextShadow(boolean shadow) {
        for (TextView text : texts) {
            // A radius of 4 draws the shadow and 0 removes it; both offsets stay 0, so the shadow
            // sits evenly around the letters.
            text.setShadowLayer(shadow ? 4 : 0, 0, 0, Color.BLACK);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        scrollView.setScrollingEnabled(enabled);
    }

    public void scrollTowardsBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    public void scrollTowardsTop() {
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /** Fetches the city's weather when it is stale; a location (0, 0 is none) is the GPS page's new place. */
    public void fetchWeather(double lat, double lng, boolean force) {
        Location location = null;
        // Only both coordinates at zero count as no location. For example, 0, 0 gives a null
        // location, while 51.5, 0 still builds one.
        if (lat != 0 || lng != 0) {
            location = new Location("LocationHelper");
            location.setLatitude(lat);
            location.setLongitude(lng);
        }
        WeatherRepository.getInstance(requireContext()).update(page, location);
    }

    /** The GPS page fetches for the last location known while a new fix is awaited. */
    public void fetchCurrentLocationWeather() {
        Location last = main().getLastKnownLocation();
        // Without a last known fix nothing is fetched here, and the page waits for the new one.
        if (last != null) {
            fetchWeather(last.getLatitude(), last.getLongitude(), false);
        }
    }

    /** Drops the city's weather requests in flight, under the tags WeatherAPIHelper gives them. */
    public void cancelLocationFetch() {
        // Both weather sources are cancelled by the city's id, so these tags must match the ones
        // used when the requests were queued.
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll("_foreca_" + city().getId());
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll("_weather_kit_" + city().getId());
    }
}
