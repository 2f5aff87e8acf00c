/*
 * Builds a place search screen. An editor action on the search field sends a request through
 * VolleyQueue, Gson parses the reply into Feature objects, and their names fill the result list in
 * the same order. A tap on a result turns that Feature into a WeatherDataObject, appends it to the
 * CityListStore cities and saves them. It then refreshes HomeActivity and pops this fragment. The
 * places list and the adapter are refilled together on each reply, which keeps a list position
 * valid as an index into places.
 */
package app.addlocation;

import app.core.CrashLogger;
import app.core.VolleyQueue;
import app.map.literals.CityListStore;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.mapboxsearch.models.Context;
import com.midavia.weatherapps.mapboxsearch.models.Feature;
import com.midavia.weatherapps.mapboxsearch.models.MapBoxApiResponseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches places by name and adds the chosen one to the saved cities, then returns to the screen
 * that opened it. Inside onboarding there is no back button: a place has to be chosen.
 */
public class AddLocationFragment extends Fragment {

    static String searchUrlFormat = "https://places-api.example/geocoding/v5/mapbox.places/%s.json?types=place";

    private boolean onboarding;
    private List<Feature> places = new ArrayList<>();
    private ArrayAdapter<String> placeNames;

    public static AddLocationFragment newInstance(boolean onboarding) {
        AddLocationFragment fragment = new AddLocationFragment();
        Bundle args = new Bundle();
        args.putBoolean("onboarding", onboarding);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments count as not onboarding, so the back button is shown.
        onboarding = getArguments() != null && getArguments().getBoolean("onboarding");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_location, container, false);

        ImageView backButton = view.findViewById(R.id.back_button);
        backButton.setVisibility(onboarding ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(v -> getParentFragmentManager().popBackStack());

        EditText searchField = view.findViewById(R.id.search_field);
        // Returning true consumes every editor action, including Enter, and each one starts a
        // search.
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });

        placeNames = new ArrayAdapter<>(requireActivity(), R.layout.text_view);
        ListView resultList = view.findViewById(R.id.result_list);
        resultList.setAdapter(placeNames);
        // The position indexes places because placeNames is filled from places in the same order.
        resultList.setOnItemClickListener((parent, itemView, position, id) -> addPlace(places.get(position)));
        return view;
    }

    private void search(String query) {
        // Trimming and Uri.encode turn " New York " into New%20York before it fills the single %s.
        // Locale.US keeps the formatting independent of the device locale.
        String url = String.format(Locale.US, searchUrlFormat, Uri.encode(query.trim()));
        VolleyQueue.getInstance().addToQueue(new StringRequest(Request.Method.GET, url, reply -> {
            places = new Gson().fromJson(reply, MapBoxApiResponseModel.class).getFeatures();
            placeNames.clear();
            for (Feature place : places) {
                placeNames.add(place.getPlaceName());
            }
        }, error -> Toast.makeText(requireActivity(), R.string.no_internet_text, Toast.LENGTH_SHORT).show()), "AddLocationFragment", requireActivity());
    }

    /**
     * The place joins the end of the city list, which is saved, and the home pages are made again.
     */
    private void addPlace(Feature place) {
        WeatherDataObject city = new WeatherDataObject();
        city.setCity(place.getText());
        // The center list holds longitude at index 0 and latitude at index 1, as the two setters
        // read it.
        city.setLng(place.getCenter().get(0));
        city.setLat(place.getCenter().get(1));
        city.setTimeZone(place.getProperties().getTimezone());
        // If several context entries carry the country. prefix, the last one wins. Locale.US keeps
        // the uppercasing stable on devices with another default locale.
        for (Context area : place.getContext()) {
            if (area.getId().startsWith("country.")) {
                city.setCountry(area.getShortCode().toUpperCase(Locale.US));
            }
        }

        // The host activity must be a HomeActivity, or the refresh cast below throws.
        CityListStore store = CityListStore.getInstance(requireActivity());
        ArrayList cities = store.getCities();
        cities.add(city);
        // setCities runs before saveToFile, so the save writes the list that now includes the new
        // city.
        store.setCities(cities);
        try {
            store.saveToFile();
        } catch (Exception e) {
            // A failed save is only logged. The city stays in the in-memory list, and the screen
            // still refreshes and closes.
            CrashLogger.recordException(e);
        }
        ((HomeActivity) requireActivity()).refreshUi();
        getParentFragmentManager().popBackStack();
    }
}
