/*
 * Lets the user reorder and delete saved cities and choose whether the device's current location
 * heads that list. onCreateView reads the stored GPS setting and the location permissions to pick
 * the selected current-location entry. It wraps each remaining city in a ConfigState row and hands
 * those rows to the list and its adapter. syncLocationUpdates rebuilds the shared city store from
 * the rows' order, saves it, refreshes the home activity and broadcasts reload intents; it runs
 * after a delete, before adding a location, when GPS is switched on and when the fragment is
 * destroyed. Permission requests, the settings detour and the dialogs end either in
 * enableGpsLocation or in switching the toggle back off.
 */
package app.melromex;

import app.core.CrashLogger;
import app.core.UserSettings;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.midavia.weatherapps.AppState;
import com.midavia.weatherapps.GPSTracker;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.DynamicListView;
import com.midavia.weatherapps.features.melromex.adapter.StableArrayAdapter;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.features.onboarding.subscription.SubscriptionFragment;
import com.midavia.weatherapps.utils.Utilities;

import data.model.ConfigState;
import data.model.TaskState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.map.literals.CityListStore;

import app.addlocation.AddLocationFragment;

import widget.subscription.SubscriptionEntryPoint;

public class MelroMexFragment extends Fragment {

    private ImageView backButton;

    private LinearLayout addLocationButton;
    /**
     * Holds one row per saved city, leaving out the current-location entry. The adapter and the
     * list view are both given this same list object, and syncLocationUpdates reads its order to
     * rebuild the store.
     */
    private List locations;
    private DynamicListView locationList;
    private AppState appSettings;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Built on the first call to showPermissionDialog and reused afterwards; its button listeners
     * are attached again on each show.
     */
    private Dialog permissionDialog;
    /**
     * Counts denials seen by the permission result callback; it is reset only in onCreate.
     */
    private int deniedCount;
    /**
     * Set just before the denied dialog opens the app's settings page; onResume checks it once on
     * return and then clears it.
     */
    private boolean awaitingSettingsResult = false;

    private ToggleButton gpsToggle;
    /**
     * Starting state of the toggle, true only when the stored setting is "YES" and fine or coarse
     * location is granted.
     */
    private boolean gpsEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_locations, container, false);
        appSettings = AppState.getInstance(getActivity());

        // Only the exact string "YES" counts as on; any other stored value, such as "NO" or
        // "NOT_SET", takes the off branch.
        boolean gpsSetting = UserSettings.getGpsEnabled(requireContext()).equals("YES");

        if (!gpsSetting) {
            gpsEnabled = false;
            CityListStore.getInstance(getActivity()).setSelectedData(null);

        } else {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                this.gpsEnabled = true;
                // With GPS on and permission granted, the store's first entry is taken to be the
                // current location and becomes the selected data.
                WeatherDataObject tmpCity = CityListStore.getInstance(getActivity()).getCityAt(0);
                CityListStore.getInstance(getActivity()).setSelectedData(tmpCity);
            } else {
                gpsEnabled = false;
                CityListStore.getInstance(getActivity()).setSelectedData(null);
            }

        }

        locations = new ArrayList<ConfigState>();

        // When the stored setting is "YES" the first city is skipped as the current-location
        // entry. This check looks only at the stored setting, not at the permission check above.
        Iterator itr = CityListStore.getInstance(getActivity()).getCities().iterator();
        // Does the list include "my location"?
        if (UserSettings.getGpsEnabled(requireContext()).equals("YES"))
            // advance past it.
            itr.next();
        while (itr.hasNext()) {
            WeatherDataObject tmpCity = (WeatherDataObject) itr.next();
            // Rows are keyed by city id, and syncLocationUpdates matches rows back to store
            // entries by this key.
            ConfigState tmpConf = new ConfigState();
            tmpConf.setKey(tmpCity.getId());
            tmpConf.setCityName(tmpCity.getCity());
            tmpConf.setObservationLocation(tmpCity.getObservationLocation());
            tmpConf.setEnabled(false);
            tmpConf.setVisible(false);
            locations.add(tmpConf);
        }

        // Either fine or coarse location counts as a grant. A grant stores "YES" and runs
        // enableGpsLocation. A denial stores "NO", unchecks the toggle and bumps deniedCount.
        ActivityResultLauncher<String[]> requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                results -> {
                    Boolean fineLocationGranted = results.get(Manifest.permission.ACCESS_FINE_LOCATION);
                    Boolean coarseLocationGranted = results.get(Manifest.permission.ACCESS_COARSE_LOCATION);
                    // The map values are Boolean objects and may be absent, hence the null checks;
                    // && binds tighter than ||, so this reads as fine granted or coarse granted.
                    if (fineLocationGranted != null && fineLocationGranted || coarseLocationGranted != null && coarseLocationGranted) {
                        UserSettings.setGpsEnabled(getContext(), "YES");
                        enableGpsLocation();
                    } else {
                        UserSettings.setGpsEnabled(getContext(), "NO");
                        gpsToggle.setChecked(false);
                        deniedCount++;
                        // The first two denials pass silently (count 1, then 2); the third and
                        // every later one (count 3, 4, ...) shows the toast.
                        if (deniedCount >= 3) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity().getApplicationContext(),
                                            getActivity().getString(R.string.location_permission_denied), Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }
                });

        gpsToggle = view.findViewById(R.id.gps_toggle);
        gpsToggle.setChecked(gpsEnabled);

        gpsToggle.setOnClickListener(view1 -> {
            // The listener sees the state after the click has flipped it, so unchecked means the
            // user just turned GPS off. Only the stored setting changes here; the store and the
            // list wait for the next sync.
            if (!gpsToggle.isChecked()) {
                UserSettings.setGpsEnabled(requireContext(), "NO");
            } else {
                // If device location services are off, the settings prompt is shown and the toggle
                // reverts, with nothing stored.
                if (!GPSTracker.getInstance(requireContext()).
                        isLocationEnabled(requireContext())) {
                    GPSTracker.getInstance(requireContext())
                            .showLocationSettingsDialog(requireContext());
                    gpsToggle.setChecked(false);
                } else {
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {
                        UserSettings.setGpsEnabled(requireContext(), "YES");
                        enableGpsLocation();
                    } else {
                        // "NOT_SET" means the user has never been asked, so "NO" is stored before
                        // the request; a dismissed request therefore leaves "NO". If the system
                        // says to show a rationale, the request goes out again. Otherwise the
                        // toggle reverts and the dialog pointing to the app settings is shown.
                        if (UserSettings.getGpsEnabled(getActivity()).equals("NOT_SET")) {
                            UserSettings.setGpsEnabled(getContext(), "NO");
                            requestPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION});
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            requestPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION});
                        } else {
                            UserSettings.setGpsEnabled(getContext(), "NO");
                            gpsToggle.setChecked(false);
                            showPermissionDeniedDialog();
                        }

                    }
                }
            }
        });

        backButton = view.findViewById(R.id.back_button);

        backButton.setOnClickListener(v -> {
            // remove the MelroMexFragment from the back stack
            getParentFragmentManager().popBackStack();
        });

        // called when the add location button is clicked
        addLocationButton = view.findViewById(R.id.add_item_list_button);
        // Free users may hold up to 6 rows and subscribers up to 12, counted by the list's rows.
        // For example, a free user with 6 rows is sent to the subscription screen, while a
        // subscriber with 12 gets an alert whose button only closes it.
        addLocationButton.setOnClickListener(v -> {
            //if the user is subscribed
            if (UserSettings.isSubscribed(requireContext())) {
                //if the listviews quantity is lower than 12
                if (locationList.getCount() < 12) {
                    navigateToAddLocation();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getString(R.string.reached_limit_ios));
                    builder.setMessage(getActivity()
                            .getString(R.string.subscription_deleteLocation_alert_ios));
                    builder.setPositiveButton(getActivity()
                            .getString(R.string.lets_do_it_ios), new DialogInterface.OnClickListener() {
                        // An empty handler: the button just lets the dialog close.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            } else {
                // if the listview is showing less than 6 items
                if (locationList.getCount() < 6) {
                    navigateToAddLocation();
                } else {
                    // navigate to subscription view
                    FragmentManager fm = getParentFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left_to_center, R.anim.from_center_to_right);
                    ft.replace(R.id.rootViewOfHomeFragment, SubscriptionFragment.newInstance(SubscriptionEntryPoint.ADDLOCATION, -1));
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        // List view creation & setup
        final StableArrayAdapter adapter = new StableArrayAdapter(getActivity(), R.layout.text_view, locations);

        // After a delete, the home UI refreshes first. The sync is posted to the list's queue, so
        // it runs later on the UI thread once this callback returns.
        adapter.setDeleteButtonListener(new StableArrayAdapter.DeleteButtonListener() {
            @Override
            public void onItemDeleted() {

                HomeActivity activity = (HomeActivity) getActivity();
                activity.refreshUi();
                locationList.post(() -> syncLocationUpdates());
            }

            @Override
            public void onLastItemRemovalAttempted() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getActivity().getString(R.string.weather_ios));
                builder.setMessage(getActivity()
                        .getString(R.string.alert_delete_location_ios));
                builder.setPositiveButton(getActivity()
                        .getString(R.string.got_it_ios), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // The add and delete listeners above use locationList, but they run only on user action,
        // after this assignment.
        locationList = view.findViewById(R.id.draggable_list_view);
        // The list view and the adapter both receive the same locations object.
        locationList.setLocationObjectList(locations);
        locationList.setAdapter(adapter);

        locationList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return view;
    }

    private void navigateToAddLocation() {
        // Syncing first writes the current order and any deletions to the store and the file
        // before the add screen replaces this one.
        syncLocationUpdates();

        AddLocationFragment addLocationFragment = new AddLocationFragment();
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left_to_center, R.anim.from_center_to_right);
        transaction.replace(R.id.rootViewOfHomeFragment, addLocationFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Reached from enableGpsLocation when no last location exists or the weather refresh fails.
     * isAdded guards the getActivity call, which returns null when the fragment is detached. OK
     * retries enableGpsLocation, and the other button unchecks the toggle.
     */
    private void showPermissionDialog() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (permissionDialog == null) {
                        permissionDialog = new Dialog(getActivity());
                        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        permissionDialog.setCancelable(false);
                        permissionDialog.setContentView(R.layout.dialog_two_button);

                        // The title view is hidden, so the dialog shows only the message and the
                        // two buttons.
                        permissionDialog.findViewById(R.id.txt_title).setVisibility(View.GONE);
                        ((TextView) permissionDialog.findViewById(R.id.txt_message)).setText(R.string.snippet_location_permission_dialog_error_ios);
                        ((Button) permissionDialog.findViewById(R.id.button_positive)).setText(R.string.alert_action_ok_ios);

                        permissionDialog.getWindow().getAttributes().windowAnimations = R.style.AppThemePopUpAnimation;
                        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        permissionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    permissionDialog.findViewById(R.id.button_negative).setOnClickListener(v -> {
                        permissionDialog.dismiss();
                        gpsToggle.setChecked(false);
                    });
                    permissionDialog.findViewById(R.id.button_positive).setOnClickListener(v -> {
                        enableGpsLocation();
                        permissionDialog.dismiss();
                    });

                    permissionDialog.show();
                }
            });
        }
    }

    /**
     * Creates a new dialog on every call. The positive button sets awaitingSettingsResult before
     * opening this app's details settings page, so onResume can re-check permission when the user
     * comes back.
     */
    public void showPermissionDeniedDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_two_button);

        ((TextView) dialog.findViewById(R.id.txt_title)).setText(R.string.snippet_location_permission_denied_dialog_header_ios);
        ((TextView) dialog.findViewById(R.id.txt_message)).setText(R.string.snippet_location_permission_denied_dialog_message_ios);

        ((Button) dialog.findViewById(R.id.button_positive)).setText(R.string.snippet_location_permission_denied_dialog_request_btn);

        dialog.getWindow().getAttributes().windowAnimations = R.style.AppThemePopUpAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.findViewById(R.id.button_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.button_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashLogger.logFormatted(Log.DEBUG, "MelroMexFragment", "presented with show settings pop up");
                awaitingSettingsResult = true;
                dialog.dismiss();

                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI with this app's package name, which aims the settings
                // intent at this app's own page.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });


        // The dialog is built on the calling thread, but showing it is handed to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * The new list starts with the selected current-location entry when the toggle is checked, or
     * with a placeholder named "Loading" if none is selected. It then adds, in row order, each
     * store city whose id matches a row, flagged for reload. Example: with the toggle on, selected
     * X, rows [B, A] and store [X, A, B], the result is [X, B, A]. A row whose id is missing from
     * the store is dropped.
     */
    public void syncLocationUpdates() {
        CrashLogger.logFormatted(Log.DEBUG, "MelroMexFragment", String.format("syncLocationUpdates() started with %d items in ArrayAdapter", locations.size()));
        ArrayList tmpNewCityList = new ArrayList<WeatherDataObject>();

        // Is the user toggling the gps option?
        if (gpsToggle.isChecked()) {
            if (CityListStore.getInstance(getActivity()).getSelectedData() == null) {
                WeatherDataObject tmp = new WeatherDataObject();
                tmp.setCity("Loading");
                tmpNewCityList.add(tmp);
            } else {
                tmpNewCityList.add(CityListStore.getInstance(getActivity()).getSelectedData());
            }
        }

        // Any exception while matching is swallowed, so the list keeps whatever was built before
        // it.
        try {
            for (int i = 0; i < locations.size(); i++) {
                for (int j = 0; j < CityListStore.getInstance(getActivity()).getCities().size(); j++) {
                    WeatherDataObject tmp = CityListStore.getInstance(getActivity()).getCityAt(j);
                    if (((ConfigState) locations.get(i)).getKey().equals(tmp.getId())) {
                        tmp.setReloadDataOnFragmentFlag(true);
                        tmpNewCityList.add(tmp);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }

        // The store is replaced only when at least one entry was built. An empty result leaves the
        // stored cities as they were, but the UI refresh and broadcasts below still run.
        if (tmpNewCityList.size() > 0) {
            CityListStore.getInstance(getActivity()).setCities(tmpNewCityList);
            for (int i = 0; i < tmpNewCityList.size(); i++) {
                // Keys Location_0, Location_1 and so on name each city in crash reports; keys left
                // by an earlier, longer list are not removed here.
                CrashLogger.setCrashKey("Location_" + i, ((WeatherDataObject) tmpNewCityList.get(i)).getCity());
            }

            try {
                // The in-memory store is already replaced at this point. A failed save shows the
                // error dialog and records the exception without undoing the replacement.
                CityListStore.getInstance(getActivity()).saveToFile();

            } catch (Exception e) {
                ((HomeActivity) getActivity())
                        .showErrorDialog(R.string.serialisationerror_title_ios, R.string.serialisationerror_detail_ios,
                                1, 26, getActivity());
                CrashLogger.recordException(e);
            }
        } else {
            CrashLogger.logFormatted(Log.DEBUG, "MelroMexFragment", "syncLocationUpdates() fucked up!  0 cities in new Weather Data Array");
        }

        // Runs on every path, so the home screen and weather listeners hear about the edit in this
        // fixed order: reload all indexes, refresh the current one, then reset the fetch flag.
        HomeActivity activity = (HomeActivity) getActivity();
        activity.refreshUi();

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("reload_weather_data_all_indexes"));
        Intent intent = new Intent("refresh_current_index_weather");
        intent.putExtra("source", "edit locations");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("reset_fetch_in_progress"));
    }

    /**
     * Checks the toggle and asks the fused client for the last location, which arrives
     * asynchronously. The sync at the end runs right away, before that answer, so it uses the
     * existing selected data or the "Loading" placeholder. A later success only replaces the
     * selected data and does not sync again. fusedLocationClient comes from onCreate, so this must
     * run after it.
     */
    public void enableGpsLocation() {
        gpsToggle.setChecked(true);
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> {
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                Utilities.refreshWeatherForLocation(getActivity(), lat, lng, new Utilities.RefreshWeatherResultListener() {
                    @Override
                    public void onRefreshResult(TaskState taskState) {
                        // A progress of exactly 1 is treated as success, and the new entry is
                        // named from the task title. Any other value logs the coordinates, records
                        // the task's error and shows the permission dialog.
                        if (taskState.getProgress() == 1) {
                            WeatherDataObject locationData = new WeatherDataObject();
                            locationData.setCity(taskState.getTitle());
                            locationData.setLat(lat);
                            locationData.setLng(lng);
                            locationData.setLastGeoCodingSuccess(true);
                            CityListStore.getInstance(getActivity()).setSelectedData(locationData);

                        } else {
                            Utilities.logMessage(getActivity(), "MelroMexFragment", String.format(Locale.US, "toggle gps lat:%f lng:%f", lat, lng));
                            CrashLogger.recordException(taskState.getError());
                            showPermissionDialog();
                        }
                    }
                });

            } else {
                // A null last location, for example when none is cached, also leads to the
                // permission dialog.
                showPermissionDialog();
            }
        });

        CrashLogger.logFormatted(Log.DEBUG, "MelroMexFragment", "toggle on GPS via new OS- syncLocationUpdates() called");
        syncLocationUpdates();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; enableGpsLocation needs it before any toggle or
        // resume path calls it.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        deniedCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Syncing here stores the final order and any deletions when the screen goes away, even if
        // no delete or add triggered a sync earlier.
        syncLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from the settings page, the toggle is turned off if neither permission is
        // granted, leaving the stored setting as the click handler left it. If either permission
        // is granted, "YES" is stored and location is enabled. Clearing the flag stops later
        // resumes from repeating the check.
        if (awaitingSettingsResult) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                gpsToggle.setChecked(false);
            } else {
                // The stored setting is turned on with the toggle, as a grant in the click handler
                // does.
                UserSettings.setGpsEnabled(getContext(), "YES");
                enableGpsLocation();
            }
            awaitingSettingsResult = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
