/*
 * Builds and runs the settings screen: onCreateView inflates the layout, wires each row to its
 * action and sets the unit and notification toggles, with finalHideUnhideButtons looking up the
 * toggles that the rest of onCreateView then sets. The chosen unit system lives only in the
 * metricSystem field while the screen is open and is written to preferences, followed by a reload
 * broadcast, in onDestroy. Notification toggles are rebuilt from the system's enabled state by
 * refreshNotificationToggles, called on resume and after a permission request. Purchase restores
 * run through RestoreCallback, which reaches back through the static notify methods to close the
 * progress dialog and show a result.
 */
package com.midavia.weatherapps;

import app.core.CrashLogger;
import app.core.PushHelper;
import app.core.UserSettings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.onesignal.OneSignal;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.features.developer.DeveloperActivity;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.widget.widgetUtils.WidgetAnalytics;

import java.util.Set;

public class SettingsFragment extends Fragment {

    /**
     * Shared app state; onDestroy hands it the notification flag when the screen closes.
     */
    private AppState settingsStore;
    /**
     * Boxed so null can mean not yet loaded; it is read from settings once and then changed only
     * by the two unit toggles, so it survives view rebuilds while this fragment instance lives.
     */
    private Boolean metricSystem;

    private ImageView backButton;
    private ToggleButton metricToggle;
    private ToggleButton imperialToggle;
    private ToggleButton notificationsOffToggle;
    private ToggleButton notificationsOnToggle;
    private View notificationsOffRow;
    private View notificationsOnRow;
    private LinearLayout upgradeRow;
    private LinearLayout helpRow;
    private LinearLayout privacyRow;
    private LinearLayout hiddenRow;
    private LinearLayout manageSubscriptionRow;
    private LinearLayout facebookRow;
    private LinearLayout rateRow;
    private LinearLayout restorePurchasesRow;
    private LinearLayout contactRow;

    private TextView titleText;
    private TextView versionText;
    private ImageView attributionLogo;

    /**
     * Set by refreshNotificationToggles and the on-toggle handler, and passed to settingsStore in
     * onDestroy.
     */
    private Boolean notificationsEnabled;
    SharedPreferences userSettings;

    /**
     * Counts clicks on both unit toggles together; the tenth opens the developer screen and resets
     * to 0, e.g. six metric taps followed by four imperial taps.
     */
    private int tapCount = 0;
    /**
     * Holds only the latest dialog from showProgress; the restore result dialogs close it through
     * hideProgress.
     */
    ProgressDialog progressDialog = null;

    /**
     * Final and assigned in the constructor because registerForActivityResult must be called
     * before the fragment is created; registering later throws.
     */
    private final ActivityResultLauncher<String> permissionLauncher;

    public SettingsFragment() {
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            // A refused request sends the user to the app's notification settings page; either way
            // the toggles are refreshed from the system's enabled state, and onResume refreshes
            // them again on return.
            if (!isGranted) {
                Intent appNotificationSettings = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                appNotificationSettings.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                startActivity(appNotificationSettings);
            }
            refreshNotificationToggles();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        //Set the variable we use to store settings to the singleton
        settingsStore = AppState.getInstance(getActivity());
        //Set up a local copy of the metric system boolean that we will update when the toggles change then
        //pass on when we exit the fragment. A view rebuilt on return from a page opened here keeps that copy.
        if (metricSystem == null) {
            metricSystem = UserSettings.getMetricSystem(requireActivity());
        }
        //Load our user preferences storage into the editor object
        userSettings = requireActivity().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        //References to all the layout elements
        upgradeRow = rootView.findViewById(R.id.settings_upgrade_row);
        helpRow = rootView.findViewById(R.id.settings_help_row);
        privacyRow = rootView.findViewById(R.id.settings_privacy_row);
        hiddenRow = rootView.findViewById(R.id.settings_hidden_row);
        titleText = rootView.findViewById(R.id.settings_title);
        contactRow = rootView.findViewById(R.id.settings_contact_row);
        rateRow = rootView.findViewById(R.id.settings_rate);
        restorePurchasesRow = rootView.findViewById(R.id.settings_restore_purchases_row);
        versionText = rootView.findViewById(R.id.settings_version);
        notificationsOffRow = rootView.findViewById(R.id.settings_notifications_off_row);
        notificationsOnRow = rootView.findViewById(R.id.settings_notifications_on_row);

        //Set title and make the help row appear.
        titleText.setText(getResources().getString(R.string.actAbout_settingstitle));
        helpRow.setVisibility(View.VISIBLE);

        // The progress dialog goes up first; RestoreCallback closes it by way of
        // notifyRestoreSucceeded or notifyRestoreFailed.
        restorePurchasesRow.setOnClickListener(v -> {
            showProgress();
            Purchases.getSharedInstance().restorePurchases(new RestoreCallback(SettingsFragment.this));
        });

        contactRow.setOnClickListener(v -> Utilities.contactSupport("", getActivity()));

        //Hide the upgrade row for subscribers.
        if (UserSettings.hasSubscription(requireContext())) {
            upgradeRow.setVisibility(View.GONE);
        }

        //Set click listeners for the rows in settings
        upgradeRow.setOnClickListener(v -> {
            //Create a new instance of the upgrade fragment and load it
            OtherAppsFragment upgrade_screen = new OtherAppsFragment();
            // Replacing the list_fragment_content container and adding to the back stack lets a
            // back press return here; the four animations are enter, exit, pop enter and pop exit.
            // On return onCreateView runs again, which is why metricSystem is loaded only when
            // null.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.flyin_to_front, R.anim.flyin_out, R.anim.pushright_in, R.anim.pushright_out);
            transaction.replace(R.id.list_fragment_content, upgrade_screen);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        privacyRow.setOnClickListener(v -> {
            //Create a new instance of the help fragment and load it
            HelpPageFragment helpPage = new HelpPageFragment();
            //Set the bundle to pass arguments to the fragment
            Bundle bundle = new Bundle();
            //Fill the bundle with data (string in this case)
            bundle.putString("title", getActivity().getString(R.string.actAbout_privacytitle));
            // HelpPageFragment reads its page from the title and url arguments; the help and
            // privacy rows differ only in those two values.
            bundle.putString("url", "https://privacy.example/privacy.html");
            //Pass on the arguments
            helpPage.setArguments(bundle);
            //Launch our fragment
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            //Set the transition animations
            transaction.setCustomAnimations(R.anim.flyin_to_front, R.anim.flyin_out, R.anim.pushright_in, R.anim.pushright_out);
            transaction.replace(R.id.list_fragment_content, helpPage);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        helpRow.setOnClickListener(v -> {
            //Create a new instance of the help fragment and load it
            Fragment helpPage = new HelpPageFragment();
            //Set the bundle to pass arguments to the fragment
            Bundle bundle = new Bundle();
            //Fill the bundle with data (string in this case)
            bundle.putString("title", getActivity().getString(R.string.actAbout_helptitle));
            bundle.putString("url", "https://help.example/android_help_v2.html");
            //Pass on the arguments
            helpPage.setArguments(bundle);
            //Launch our fragment
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            //Set the transition animations
            transaction.setCustomAnimations(R.anim.flyin_to_front, R.anim.flyin_out, R.anim.pushright_in, R.anim.pushright_out);
            transaction.replace(R.id.list_fragment_content, helpPage);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        manageSubscriptionRow = rootView.findViewById(R.id.settings_manage_subscription);
        // Hidden by default and shown only to subscribers, the reverse of the upgrade row above.
        manageSubscriptionRow.setVisibility(View.GONE);
        if (UserSettings.hasSubscription(requireContext())) {
            manageSubscriptionRow.setVisibility(View.VISIBLE);
        }

        manageSubscriptionRow.setOnClickListener(v -> new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Manage Subscription")
                .setContentText("Only renewable subscriptions appear in Google Play. Lifetime Subscription’s do not need to be renewed and therefore do not show up.")
                .setCancelText("Go Back")
                .setConfirmText("Continue")
                .showCancelButton(true)
                        .setCancelClickListener(SweetAlertDialog::cancel)
                .setConfirmClickListener(sweetAlertDialog -> {
                    // The dialog is closed before the asynchronous customer lookup starts, so it
                    // is gone when the external page opens.
                    sweetAlertDialog.cancel();
                    openManageSubscription();
                })
                .show());

        facebookRow = rootView.findViewById(R.id.settings_facebook);
        // The row is hidden right after lookup; its handler logs and swallows any exception from
        // building or starting the chooser.
        facebookRow.setVisibility(View.GONE);
        facebookRow.setOnClickListener(v -> {
            try {
                String pageUrl = String.format("fb://group/%s", getString(R.string.facebook_group));
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)), getString(R.string.actAbout_settingstitle)));
            } catch (Exception e) {
                CrashLogger.recordException(e);
            }
        });

        // Must run before the toggle states below are set, since it assigns metricToggle and
        // imperialToggle; setting them first would throw a NullPointerException on the first
        // creation.
        finalHideUnhideButtons(rootView);

        //Set the state of the metric switches.
        if (!metricSystem) {
            // imperialToggle is checked when the local metricSystem copy is false, and
            // metricToggle when it is true. The click handlers keep this same pairing, so any
            // change must be made in all three places.
            imperialToggle.setChecked(true);
            metricToggle.setChecked(false);
        } else {
            imperialToggle.setChecked(false);
            metricToggle.setChecked(true);
        }

        //Adjust the margin of the privacy link if banner ads should be showing
        if (!UserSettings.hasRemovedAds(requireContext())) {
            // Banner height in dp: 90 on tablets, 50 otherwise.
            boolean is_tablet = getActivity().getResources().getBoolean(R.bool.is_tablet);
            int adSize = is_tablet ? 90 : 50;
            //Grab the current display density
            float dpi = getActivity().getResources().getDisplayMetrics().densityDpi;
            //Convert margins in DP into pixels
            float pixelPadding = adSize * (dpi / 160f);
            //Grab the existing layout params and set a new bottom margin
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privacyRow.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, Math.round(pixelPadding));
            privacyRow.setLayoutParams(layoutParams);
        }

        return rootView;

    }

    private void finalHideUnhideButtons(View rootView) {
        // The hidden row and its divider are hidden again on every creation of the view.
        rootView.findViewById(R.id.settings_hidden_divider).setVisibility(View.GONE);
        hiddenRow.setVisibility(View.GONE);
        backButton = rootView.findViewById(R.id.settings_back);
        // Back pops the fragment back stack rather than finishing the activity.
        backButton.setOnClickListener(view -> getParentFragmentManager().popBackStack());

        metricToggle = rootView.findViewById(R.id.settings_metric_toggle);
        metricToggle.setOnClickListener(view -> {
            // ToggleButton flips its checked state before the click listener runs, so isChecked is
            // the new state; unchecking metric checks imperial, keeping exactly one of the pair
            // checked.
            if (metricToggle.isChecked()) {
                // Only the local copy changes here; nothing is saved until onDestroy.
                metricSystem = true;
                imperialToggle.setChecked(false);
            } else {
                metricSystem = false;
                imperialToggle.setChecked(true);
            }

            //These lines of code make a toggle in the settings menu also open the developer tools
            tapCount++;
            // Reset to 0 after the match, so the developer screen opens on every tenth click, not
            // just once.
            if (tapCount == 10) {
                tapCount = 0;
                openDeveloperSettings();
            }
        });

        imperialToggle = rootView.findViewById(R.id.settings_imperial_toggle);
        imperialToggle.setOnClickListener(view -> {
            // Mirror of the metric handler with true and false swapped.
            if (imperialToggle.isChecked()) {
                metricSystem = false;
                metricToggle.setChecked(false);
            } else {
                metricSystem = true;
                metricToggle.setChecked(true);
            }

            //These lines of code make a toggle in the settings menu also open the developer tools
            tapCount++;
            if (tapCount == 10) {
                tapCount = 0;
                openDeveloperSettings();
            }
        });

        //Handle when the notifications toggles elements are clicked
        notificationsOffToggle = rootView.findViewById(R.id.settings_notifications_off_toggle);
        notificationsOnToggle = rootView.findViewById(R.id.settings_notifications_on_toggle);

        notificationsOnToggle.setOnClickListener(v -> {
            // Only a tap that turns the toggle on is handled; turning it off changes nothing but
            // the button itself until the next refresh.
            if (notificationsOnToggle.isChecked()) {
                notificationsEnabled = true;
                notificationsOffToggle.setChecked(false);
                // Three paths: permission already granted refreshes the toggles now; when the
                // system asks for a rationale, the app's notification settings open instead of a
                // request; otherwise the runtime request goes out and its result arrives in the
                // constructor's callback.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    refreshNotificationToggles();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                    startActivity(intent);
                } else {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        });

        //Tapping the notifications row launches the system notification settings screen.
        notificationsOnRow.setOnClickListener(v -> {
            Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            startActivity(intent);
        });

        attributionLogo = rootView.findViewById(R.id.settings_attribution_logo);
        // Read once per view creation and captured by the click handler below, so logo and link
        // always refer to the same provider; any provider other than WEATHER_KIT gets the default
        // logo and link.
        WeatherAPIHelper.Provider selected = UserSettings.getSelectedWeatherApi(requireActivity());
        if (selected == WeatherAPIHelper.Provider.WEATHER_KIT) {
            attributionLogo.setImageDrawable(getResources().getDrawable(R.drawable.weatherkit_attribution));
        } else {
            attributionLogo.setImageDrawable(getResources().getDrawable(R.drawable.foreca_footer));
        }
        attributionLogo.setOnClickListener(view -> {
            String url = "https://www.foreca.com";
            if (selected == WeatherAPIHelper.Provider.WEATHER_KIT) {
                url = "https://weatherkit.apple.com/legal-attribution.html";
            }

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
    }

    private void openDeveloperSettings() {
        Intent intent = new Intent(getActivity(), DeveloperActivity.class);
        startActivity(intent);
    }

    private void showRestoreSuccess() {
        // Dismisses the restore progress dialog before showing the result.
        hideProgress();
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success")
                .setContentText("Purchases restored successfully");
        sweetAlertDialog.show();
        View dialogView = sweetAlertDialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
    }

    private void showRestoreFailure() {
        hideProgress();
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Error")
                .setContentText("No purchases found.");
        sweetAlertDialog.show();
        View dialogView = sweetAlertDialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
    }

    private void hideProgress() {
        // Null until the first restore tap; dismiss leaves the field set, so a repeat call
        // dismisses the same dialog again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Every call replaces progressDialog, so hideProgress dismisses only the most recent dialog.
     */
    private void showProgress() {
        // Indeterminate and not cancellable, with no title or message because the custom layout
        // replaces the content.
        progressDialog = ProgressDialog.show(getActivity(), null, null, true, false);
        progressDialog.setContentView(R.layout.progress_custom);
        // getWindow can return null, so the transparent background is set only when a window
        // exists.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.progress_custom);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Static and package-visible so RestoreCallback, a separate class, can reach the private
     * result dialogs.
     */
    static void notifyRestoreSucceeded(SettingsFragment settings) {
        settings.showRestoreSuccess();
    }

    static void notifyRestoreFailed(SettingsFragment settings) {
        settings.showRestoreFailure();
    }

    //Fetches the user's active subscription with RevenueCat and then opens it in Google Play
    private void openManageSubscription() {
        // Customer info is fetched asynchronously; the handlers below run later and call
        // requireActivity, which throws if the fragment is no longer attached.
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onError(PurchasesError purchasesError) {
                Toast.makeText(getContext(), "Error Finding Subscription", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onReceived(CustomerInfo customerInfo) {

                // Sent before leaving for the external page.
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(new Intent("app_not_exited"));

                Set<String> skus = customerInfo.getActiveSubscriptions();
                String skuDetails = "";
                String packageName = requireActivity().getPackageName();

                // With several active subscriptions the last in the set's iteration order wins;
                // with none, an empty string is formatted into the URL.
                for (String sku: skus) {
                    //Keeps the last active subscription
                    skuDetails = sku;
                }

                // The format string takes the subscription id first and the package name second.
                String url = String.format(getString(R.string.manage_subscription_url), skuDetails, packageName);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(intent);

            }
        });
    }

    private void refreshNotificationToggles() {
        // State comes from the system's enabled flag, not from what the user tapped, so a tap on
        // the on-toggle is overturned while notifications stay off.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getContext());
        if (notificationManagerCompat.areNotificationsEnabled()) {
            notificationsEnabled = true;
            notificationsOffToggle.setChecked(false);
            notificationsOnToggle.setChecked(true);
            notificationsOffRow.setVisibility(View.GONE);
            notificationsOnRow.setVisibility(View.VISIBLE);
            // Push topic subscriptions are updated only on the enabled branch.
            PushHelper.updateTopicSubscription(getContext());
            boolean hasNotificationsPermission = OneSignal.getNotifications().getPermission();
        } else {
            notificationsEnabled = false;
            notificationsOffToggle.setChecked(true);
            notificationsOnToggle.setChecked(false);
            notificationsOffRow.setVisibility(View.VISIBLE);
            notificationsOnRow.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onDestroy() {
        //Check to see if the metric system setting has changed
        if (UserSettings.getMetricSystem(requireActivity()) != metricSystem) {
            //The metric systems has changed
            //Set the setting stored in the user preferences
            SharedPreferences.Editor userSettings_editor = requireActivity().getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit();
            userSettings_editor.putBoolean("metric_system", metricSystem);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so readers woken by the broadcast already see the new value.
            userSettings_editor.apply();
            Intent intent = new Intent("reload_weather_data_all_indexes");
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
            WidgetAnalytics.logEvent(getContext(), "settings_toggle_FC");
        }
        // This line and the next use the activity through a cast to HomeActivity, so the fragment
        // must still be attached to a HomeActivity when it is destroyed.
        settingsStore.setLocationSet(notificationsEnabled);
        ((HomeActivity) getActivity()).onSettingsClosed();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes made on the system notification settings screens
        // this fragment opens.
        refreshNotificationToggles();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
