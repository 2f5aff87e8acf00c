/*
 * Builds a developer screen that shows diagnostic values and lets the user flip a few stored debug
 * settings. onCreate binds every view and then fills each one from UserSettings, the SDK
 * singletons or the city store. The RevenueCat and Firebase values arrive later, through callbacks
 * that write into their text views. Each toggle reads the state currently shown in its text view,
 * stores the opposite value and then redraws that view. The display must therefore be refreshed
 * before its row can be tapped. The wallpaper toggle ends the app through KillTask after 1500 ms.
 */
package com.midavia.weatherapps.features.developer;

import app.core.UserSettings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.installations.FirebaseInstallations;
import com.onesignal.OneSignal;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import app.map.literals.CityListStore;

public class DeveloperActivity extends AppCompatActivity {

    /**
     * View references are assigned only in onCreate, so every helper below assumes onCreate has
     * already run.
     */
    AppCompatTextView entitlementsText, firebaseIdText, deviceInfoText, pushIdText, boolValueText, wallpaperStateText, mediationDebugText,
            bypassRevenueCatText, remoteLoggingText, stateValueText, oneSignalIdsText, weatherDataText;
    AppCompatImageView copyFirebaseIdButton, copyPushIdButton, copyDeviceInfoButton, copyOneSignalButton;
    RelativeLayout boolToggleRow, wallpaperResetRow, modeToggleRow, weatherProviderRow;
    private RelativeLayout bypassRow;
    AppCompatTextView unusedTextOne, weatherKitText;
    private AppCompatTextView bypassValueText, debugLabel;
    AppCompatTextView extraText, modeText, appSettingText;
    AppCompatImageView copyAppSettingButton;

    /**
     * Copies the text under the plain-text label "key"; an empty string leaves the clipboard
     * untouched and only shows a toast.
     */
    private void copyToClipboard(String text) {
        if (!text.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("key", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "No text to be copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the stored flag as "ON" or "OFF"; toggleMode later reads that exact text back.
     */
    private void refreshMinRefreshText(){
        boolean mode = UserSettings.getMinRefreshMode(getApplicationContext());
        String text = mode ? "ON" : "OFF";
        modeText.setText(text);
    }

    private void showDeviceInfo(){
        String info = Utilities.getDeviceInfo(this);
        deviceInfoText.setText(info);
    }

    /**
     * Shows "ON" only when the stored provider is WEATHER_KIT, so any other provider is displayed
     * as "OFF".
     */
    private void refreshWeatherKitText(){
        WeatherAPIHelper.Provider provider = UserSettings.getSelectedWeatherApi(getApplicationContext());
        String text = provider == WeatherAPIHelper.Provider.WEATHER_KIT ? "ON" : "OFF";
        weatherKitText.setText(text);
    }

    /**
     * Produces one line per stored city; with no cities the view is set to an empty string.
     */
    private void showWeatherData()
    {
        CityListStore clStore= CityListStore.getInstance(getApplicationContext());
        ArrayList<WeatherDataObject> allCities = clStore.getCities();
        String details = "";
        for(int i= 0; i < allCities.size(); i++)
        {
            WeatherDataObject wdObj = allCities.get(i);
            // City and time zone are left-aligned and padded to 20 characters, and the country
            // code to 2, so the columns line up in a monospace font.
            details += String.format("%-20s %-20s %-2s  reported %d mins ago \n",
                    wdObj.getCity(),
                    wdObj.getTimeZone(),
                    wdObj.getCountry(),
                    wdObj.getReportedReadTimeDelta());
        }
        weatherDataText.setText(details);
    }

    /**
     * Reflects WallpaperDB's dev-environment flag; it is called again after each toggle so the row
     * stays in step with it.
     */
    private void refreshWallpaperState(){
        boolean mode = WallpaperDB.isDevEnvironment(this);
        String text = mode ? "ON" : "OFF";
        wallpaperStateText.setText(text);
    }

    private void showEntitlements(){
        // The result arrives asynchronously, so entitlementsText keeps its layout text until
        // onReceived or onError runs.
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {

                Map<String, EntitlementInfo> entitlementInfoMap = customerInfo.getEntitlements().getAll();
                Iterator itr = entitlementInfoMap.keySet().iterator();
                String allEntitlementsInfo = "";
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    EntitlementInfo entitlementInfo = entitlementInfoMap.get(key);
                    boolean isActive = entitlementInfo.isActive();
                    Date expDate = entitlementInfo.getExpirationDate();
                    String expDateStr = "N/A";
                    if(expDate!=null){
                        // An entitlement with no expiration date keeps "N/A" instead of a
                        // formatted date.
                        expDateStr = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US).format(expDate);
                    }
                    // Each pass appends one line; an entitlement keyed premium that is active with
                    // no expiry adds "premium:true    Expire:N/A".
                    allEntitlementsInfo = String.format("%s%s:%s    Expire:%s\n", allEntitlementsInfo, key, isActive, expDateStr);

                }

                // An empty map leaves the string empty, so "N/A" is shown rather than a blank
                // view.
                if(allEntitlementsInfo.isEmpty()){
                    entitlementsText.setText("N/A");
                }else{
                    entitlementsText.setText(allEntitlementsInfo);
                }

            }

            @Override
            public void onError(PurchasesError error) {
                entitlementsText.setText("N/A");
            }
        });
    }

    private void showFirebaseId(){
        // The listener runs once the installation ID task finishes, and a failed task is shown as
        // "N/A".
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String firebaseInstallationId = task.getResult();
                firebaseIdText.setText(firebaseInstallationId);
            } else {
                firebaseIdText.setText("N/A");
            }
        });
    }

    private void showOneSignalIds() {
        String extId = OneSignal.getUser().getExternalId();
        String oneSigId = OneSignal.getUser().getOnesignalId();
        String subId = OneSignal.getUser().getPushSubscription().getId();
        // The three IDs go on separate lines with fixed prefixes, so the copy button copies all of
        // them as one block.
        String allIds = String.format("extern_id:%s\noneSig_id:%s\nsub_id:%s", extId, oneSigId, subId);
        oneSignalIdsText.setText(allIds);
    }


    private void showRemoteLogging(){
        remoteLoggingText.setText(String.valueOf(UserSettings.getBooleanByKey(getApplicationContext(),  "remote_logging")));
    }

    private void showBypassRevenueCat(){
        bypassRevenueCatText.setText(String.valueOf(UserSettings.getBooleanByKey(getApplicationContext(),  "bypass_revcat")));
    }

    private void showStateValue(){
        stateValueText.setText(String.valueOf(UserSettings.getSessionCount(getApplicationContext())));
    }

    /**
     * Takes a boxed Boolean, so the if unboxes it.
     */
    private void showBoolValue(Boolean status){
        if(status){
            boolValueText.setText("True");
        }else{
            boolValueText.setText("False");
        }
    }

    /**
     * Displays the stored WK refresh mode; toggleBypass depends on this text matching "ON"
     * exactly.
     */
    private void refreshBypassText(){
        boolean mode = UserSettings.getWkRefreshMode(getApplicationContext());
        String text = mode ? "ON" : "OFF";
        bypassValueText.setText(text);
    }

    private void toggleMode(){
        String currentMode = modeText.getText().toString();
        // Any text other than "ON", including an empty view, turns the mode on; "ON" turns it off.
        boolean nextMode = !(currentMode.equals("ON"));
        UserSettings.setMinRefreshMode(getApplicationContext(), nextMode);
        refreshMinRefreshText();
    }

    @Override
    public void onStart() {
        // Sends the "app_not_exited" action through the in-process LocalBroadcastManager each time
        // the screen starts, before the superclass start runs.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("app_not_exited"));
        super.onStart();
    }

    private void toggleWeatherKit(){
        CityListStore clStore= CityListStore.getInstance(getApplicationContext());
        ArrayList<WeatherDataObject> allCities = clStore.getCities();
        // Mark every city as refreshed an hour ago so the new provider reloads them
        for (WeatherDataObject city : allCities)
        {
            // 1000 * 60 * 60 = 3,600,000 ms fits in an int. The timestamp is stored as a decimal
            // string of the current epoch milliseconds minus one hour.
            city.setLastRefeshed(Long.toString(Calendar.getInstance().getTimeInMillis() - (1000 * 60 * 60)));
        }
        String currentMode = weatherKitText.getText().toString();
        // "OFF" selects WEATHER_KIT and anything else selects FORECA. Because the display shows
        // "OFF" for every provider except WEATHER_KIT, repeated taps alternate between these two.
        WeatherAPIHelper.Provider provider = currentMode.equals("OFF") ? WeatherAPIHelper.Provider.WEATHER_KIT : WeatherAPIHelper.Provider.FORECA;
        UserSettings.setWeatherApi(getApplicationContext(), provider);
        refreshWeatherKitText();
    }

    /**
     * Same read-invert-store-redraw pattern as toggleMode, applied to the WK refresh setting.
     */
    private void toggleBypass(){
        String currentMode = bypassValueText.getText().toString();
        boolean nextMode = !(currentMode.equals("ON"));
        UserSettings.setWkRefreshMode(getApplicationContext(), nextMode);
        refreshBypassText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);

        entitlementsText = findViewById(R.id.entitlements_text);
        firebaseIdText = findViewById(R.id.firebase_id_text);
        copyFirebaseIdButton = findViewById(R.id.copy_firebase_id_button);
        deviceInfoText = findViewById(R.id.device_info_text);
        pushIdText = findViewById(R.id.push_id_text);
        boolValueText = findViewById(R.id.bool_value_text);
        copyPushIdButton = findViewById(R.id.copy_push_id_button);
        copyDeviceInfoButton = findViewById(R.id.copy_device_info_button);
        boolToggleRow = findViewById(R.id.bool_toggle_row);
        mediationDebugText = findViewById(R.id.mediation_debug_text);
        appSettingText = findViewById(R.id.app_setting_text);
        wallpaperResetRow = findViewById(R.id.wallpaper_toggle_row);
        wallpaperStateText = findViewById(R.id.wallpaper_toggle_text);
        bypassRevenueCatText = findViewById(R.id.bypass_revenuecat_text);
        remoteLoggingText = findViewById(R.id.remote_logging_text);
        stateValueText = findViewById(R.id.state_text);
        copyAppSettingButton = findViewById(R.id.copy_app_setting_button);
        copyOneSignalButton = findViewById(R.id.copy_one_signal_button);
        oneSignalIdsText = findViewById(R.id.one_signal_ids_text);
        weatherDataText = findViewById(R.id.weatherData);
        modeToggleRow = findViewById(R.id.time_in_min_row);
        extraText = findViewById(R.id.extra_text);
        modeText = findViewById(R.id.mode_text);
        bypassRow = findViewById(R.id.bypass_row);
        debugLabel = findViewById(R.id.debugLabel);
        bypassValueText = findViewById(R.id.bypass_value_text);

        // The text is filled before the click listener is attached, so the first tap inverts the
        // real stored value.
        refreshBypassText();
        bypassRow.setOnClickListener(view -> toggleBypass());

        unusedTextOne = findViewById(R.id.unused_text_1);
        weatherKitText = findViewById(R.id.weatherKitText);
        weatherProviderRow = findViewById(R.id.weatherProvider);
        // Called before its listener is set, for the same reason as refreshBypassText above.
        refreshWeatherKitText();
        weatherProviderRow.setOnClickListener(view -> toggleWeatherKit());

        // Both the entitlements and Firebase calls return at once and fill their views later,
        // while the remaining show calls set their text synchronously.
        showEntitlements();
        showFirebaseId();
        showDeviceInfo();
        // HomeActivity.debugFlag is a static field, so it is read here and flipped directly by
        // boolToggleRow below.
        showBoolValue(HomeActivity.debugFlag);
        refreshWallpaperState();
        showBypassRevenueCat();
        showRemoteLogging();
        showStateValue();
        showOneSignalIds();
        showWeatherData();
        refreshMinRefreshText();

        copyFirebaseIdButton.setOnClickListener(view -> copyToClipboard(firebaseIdText.getText().toString()));
        copyDeviceInfoButton.setOnClickListener(view -> copyToClipboard(deviceInfoText.getText().toString()));
        copyPushIdButton.setOnClickListener(view -> copyToClipboard(pushIdText.getText().toString()));
        copyOneSignalButton.setOnClickListener(view -> copyToClipboard(oneSignalIdsText.getText().toString()));

        // The flag is changed in memory only; nothing here writes it to UserSettings.
        boolToggleRow.setOnClickListener(view -> {
            HomeActivity.debugFlag = !HomeActivity.debugFlag;
            showBoolValue(HomeActivity.debugFlag);
        });

        // Switching the wallpaper environment restarts the app after a short delay
        wallpaperResetRow.setOnClickListener(view -> {
            WallpaperDB.toggleDevEnvironment(this);
            refreshWallpaperState();
            // The display flag is saved before the process is killed, so the value is already
            // stored when the app next starts.
            UserSettings.setDisplayFlag(this, true);
            // The delay runs on the Timer's own background thread, leaving time for the toast-free
            // UI update to draw before the process ends.
            Timer timer = new Timer();
            KillTask killTask = new KillTask(this);
            timer.schedule(killTask,  1500);
        });

        // Opens AppLovin's mediation debugger for this activity when the label itself is tapped.
        mediationDebugText.setOnClickListener(view -> {
            AppLovinSdk.getInstance(this).showMediationDebugger();
        });

        modeToggleRow.setOnClickListener(view -> toggleMode());

        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(view -> finish());

        // The view is filled with the stored push token, which its copy button then copies.
        String setting = UserSettings.getPushToken(getApplicationContext());
        appSettingText.setText(setting);
        copyAppSettingButton.setOnClickListener(view -> copyToClipboard(appSettingText.getText().toString()));
    }
}
