/*
 * Screen where the user picks the city a home-screen widget shows; it then reports the widget as
 * configured and closes the host activity. A city picked from the list is saved by name with its
 * own coordinates. The current-location entry first checks that location services are on and the
 * needed permissions are held, asking through rationale dialogs and permissionLauncher if not.
 * Once allowed, the last known location is reverse-geocoded, written into the first CityListStore
 * entry and saved like a picked city. Static widget id and type, set by newInstance, choose which
 * UserSettings keys are written.
 */
package app.widget;

import app.base.BaseFragment;
import app.binding.CityListBinding;
import app.core.CrashLogger;
import app.core.UserSettings;
import app.map.literals.CityListStore;

import city.CityViewModel;
import city.CitySelectionViewModel;

import adapter.CityAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.midavia.weatherapps.GPSTracker;
import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.widget.listeners.WidgetCitySelectionView;
import com.midavia.weatherapps.widget.widgetUtils.WidgetAnalytics;

import java.util.Calendar;
import java.util.Locale;

public class WidgetCitySelectionFragment extends BaseFragment implements WidgetCitySelectionView {
   /**
    * Static, so every instance sees the values from the most recent newInstance call.
    */
   private static int appWidgetId;
   /**
    * Only 1 and 2 lead to stored settings; any other value makes saveLocationAndFinish do nothing.
    */
   private static int widgetType;
   private CityListBinding binding;
   private int counter;
   /**
    * Registered in onCreateView; its callback decides whether the current-location fetch goes
    * ahead.
    */
   ActivityResultLauncher<String[]> permissionLauncher;
   private CitySelectionViewModel presenter;
   private FusedLocationProviderClient locationClient;
   /**
    * These dialog texts are read from string resources in onCreateView and stay null until it
    * runs.
    */
   String title;
   String message;
   String rationaleTitle;
   String rationaleMessage;
   String negativeButtonText;
   String positiveButtonText;
   private double latitude = 0.0;
   private double longitude = 0.0;
   String fineLocationPermission;

   public WidgetCitySelectionFragment() {
      counter = 0;
   }

   /**
    * Asks the fused provider for the last known location and continues in its success listener. A
    * null location, or a geocode result whose status is not 1, ends in the unavailable dialog,
    * whose retry button calls this method again.
    */
   private void fetchCurrentLocation() {
      locationClient.getLastLocation().addOnSuccessListener(location -> {
         if (location == null) {
            this.showLocationUnavailableDialog();
            return;
         }

         Utilities.getCityName(this.getActivity(), location.getLatitude(), location.getLongitude(), geocodeResult -> {
            if (geocodeResult.getStatus() == 1) {
               // The first stored entry is updated in place with the geocoded name, the
               // coordinates and the success flag.
               CityListStore.getInstance(this.getActivity()).getCityAt(0).setCity(geocodeResult.getCityName());
               CityListStore.getInstance(this.getActivity()).getCityAt(0).setLat(location.getLatitude());
               CityListStore.getInstance(this.getActivity()).getCityAt(0).setLng(location.getLongitude());
               CityListStore.getInstance(this.getActivity()).getCityAt(0).setLastGeoCodingSuccess(true);
               // Stored as one hour before now, in epoch milliseconds: at 10:00, the value written
               // is the millisecond time for 9:00.
               CityListStore.getInstance(this.getActivity()).getCityAt(0)
                     .setLastRefeshed(Long.toString(Calendar.getInstance().getTimeInMillis() - DateUtils.HOUR_IN_MILLIS));
               this.saveLocationAndFinish(location.getLatitude(), location.getLongitude());
               return;
            }

            Utilities.writeLog(this.getActivity(), "WidgetCitySelection",
                  String.format(Locale.US, "get current location lat:%f lng:%f", location.getLatitude(),
                  location.getLongitude()));
            CrashLogger.recordThrowable(geocodeResult.getError());
            this.showLocationUnavailableDialog();
         });
      });
   }

   /**
    * Stores the id and type in the static fields, then returns a new fragment with no arguments.
    */
   public static Fragment newInstance(int widgetId, int type) {
      appWidgetId = widgetId;
      widgetType = type;
      return new WidgetCitySelectionFragment();
   }

   /**
    * For types 1 and 2, sets the widget's city to the literal "current" before locating;
    * coordinates are saved only after geocoding succeeds.
    */
   private void recordCurrentSelection() {
      if (widgetType == 1) {
         UserSettings.setFreeWidgetCity(this.requireContext(), "current");
      }

      if (widgetType == 2) {
         UserSettings.setSavedCity(this.requireContext(), "current");
      }

      this.fetchCurrentLocation();
   }

   /**
    * Type 1 stores the id, the coordinates and a zero last-update time; type 2 stores the id as
    * the saved index, without coordinates. Both log analytics, set the install time only when the
    * stored value is 0, return RESULT_OK with appWidgetId and finish the activity. Any other type
    * does nothing, so the screen stays open.
    */
   private void saveLocationAndFinish(double lat, double lng) {
      if (widgetType == 1) {
         UserSettings.setFreeWidgetId(this.requireContext(), appWidgetId);
         UserSettings.setFreeWidgetCoordinates(this.requireContext(), lat, lng);
         UserSettings.setFreeWidgetLastUpdate(this.requireContext(), 0L);
         WidgetAnalytics.onWidgetConfigured(this.context);
         if (UserSettings.getLongByKey(this.requireContext(), "FREE_WIDGET_INSTALL_TIME") == 0L) {
            UserSettings.setLongIfAbsent(this.requireContext(), "FREE_WIDGET_INSTALL_TIME", System.currentTimeMillis());
         }

         Intent resultIntent = new Intent();
         resultIntent.putExtra("appWidgetId", appWidgetId);
         // A widget configuration result is accepted with OK and the appWidgetId extra.
         this.requireActivity().setResult(Activity.RESULT_OK, resultIntent);
         this.requireActivity().finish();
      } else {
         if (widgetType == 2) {
            UserSettings.setSavedIndex(this.requireContext(), appWidgetId);
            WidgetAnalytics.onWidgetConfigured(this.context);
            if (UserSettings.getLongByKey(this.requireContext(), "PREMIUM_WIDGET_INSTALL_TIME") == 0L) {
               UserSettings.setLongIfAbsent(this.requireContext(), "PREMIUM_WIDGET_INSTALL_TIME", System.currentTimeMillis());
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("appWidgetId", appWidgetId);
            this.requireActivity().setResult(Activity.RESULT_OK, resultIntent);
            this.requireActivity().finish();
         }

      }
   }

   /**
    * Posted to the main looper so the dialog is built on the UI thread. Confirm opens this app's
    * details page in system settings, where location access can be granted by hand; cancel only
    * dismisses.
    */
   private void showLocationSettingsDialog(Context context) {
      (new Handler(Looper.getMainLooper())).post(() -> {
         SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
         dialog.setTitleText(this.title);
         dialog.setContentText(this.message);
         dialog.setCancelText(this.negativeButtonText);
         dialog.setConfirmText(this.positiveButtonText);
         dialog.setCancelClickListener(Dialog::dismiss);
         dialog.setConfirmClickListener(alert -> {
            alert.dismiss();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getActivity().getPackageName(), null));
            this.startActivity(intent);
         });
         dialog.show();
         // Both views get the same rounded background, and the second is also drawn at half
         // opacity.
         GradientDrawable drawable = new GradientDrawable();
         drawable.setColor(ContextCompat.getColor(context, 2131099734));
         drawable.setCornerRadius(15.0F);
         dialog.findViewById(2131362026).setBackground(drawable);
         GradientDrawable secondDrawable = new GradientDrawable();
         secondDrawable.setColor(ContextCompat.getColor(context, 2131099734));
         secondDrawable.setCornerRadius(15.0F);
         View button = dialog.findViewById(2131362079);
         button.setBackground(secondDrawable);
         button.setAlpha(0.5F);
      });
   }

   /**
    * Shown when there is no last location or geocoding fails. It is posted to the main looper
    * because it is reached from location and geocoding callbacks.
    */
   private void showLocationUnavailableDialog() {
      (new Handler(Looper.getMainLooper())).post(() -> {
         Dialog dialog = new Dialog(this.getActivity());
         // The no-title feature must be requested before setContentView.
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         // Back presses and outside taps do not close it; only the two views wired below do.
         dialog.setCancelable(false);
         dialog.setContentView(2131558482);
         // Gone, so the hidden view takes no space.
         dialog.findViewById(2131363053).setVisibility(View.GONE);
         ((TextView) dialog.findViewById(2131362096)).setText(2131952446);
         ((Button) dialog.findViewById(2131362198)).setText(2131952322);
         dialog.getWindow().getAttributes().windowAnimations = 2132017453;
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         // The size is set after the content view.
         dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         dialog.findViewById(2131362026).setOnClickListener(view -> dialog.dismiss());
         dialog.findViewById(2131362198).setOnClickListener(view -> {
            // Retries first, then dismisses; a second failure posts a new dialog.
            this.fetchCurrentLocation();
            dialog.dismiss();
         });
         dialog.show();
      });
   }

   /**
    * backgroundOnly requests background location alone, for when foreground location is already
    * held. Otherwise fine and coarse are requested together; background location is asked for on
    * its own, since recent platform levels ignore a request that joins it with them.
    */
   private void showPermissionRationaleDialog(Context context, boolean backgroundOnly) {
      SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
      dialog.setTitleText(this.rationaleTitle);
      dialog.setContentText(this.rationaleMessage);
      dialog.setCancelText(this.negativeButtonText);
      dialog.setConfirmText(this.positiveButtonText);
      dialog.setCustomImage(2131231352);
      dialog.setCancelClickListener(Dialog::dismiss);
      // Confirm launches the request chosen by backgroundOnly. Cancel dismisses without requesting
      // anything, so the selection stops there.
      dialog.setConfirmClickListener(alert -> {
         alert.dismiss();
         if (backgroundOnly) {
            this.permissionLauncher.launch(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"});
            return;
         }
         this.permissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION",
               "android.permission.ACCESS_COARSE_LOCATION"});
      });
      dialog.show();
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(ContextCompat.getColor(context, 2131099734));
      drawable.setCornerRadius(15.0F);
      dialog.findViewById(2131362026).setBackground(drawable);
      GradientDrawable secondDrawable = new GradientDrawable();
      secondDrawable.setColor(ContextCompat.getColor(context, 2131099734));
      secondDrawable.setCornerRadius(15.0F);
      View button = dialog.findViewById(2131362079);
      button.setBackground(secondDrawable);
      button.setAlpha(0.5F);
   }

   @Override
   public void onCitySelected(CityViewModel city) {
      // The current location needs location services on and fine or coarse permission; above API
      // 28 it also needs background location. Each missing piece stops here with a dialog or a
      // request, and the permission callback resumes the flow.
      if (city.isCurrentLocation()) {
         if (!GPSTracker.getInstance(this.requireContext()).isLocationEnabled(this.requireContext())) {
            GPSTracker.getInstance(this.requireContext()).showLocationSettingsDialog(this.requireContext());
            return;
         } else {
            // On API 28 and below, the request is launched without a rationale, and either fine or
            // coarse alone is enough to continue.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
               if (ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                  this.permissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                  return;
               }

               UserSettings.setGpsEnabled(this.getContext(), "YES");
               this.recordCurrentSelection();
            } else if (ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
               this.showPermissionRationaleDialog(this.context, false);
               return;
            } else if (ContextCompat.checkSelfPermission(this.requireActivity(), "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
               this.showPermissionRationaleDialog(this.context, true);
               return;
            } else {
               UserSettings.setGpsEnabled(this.getContext(), "YES");
               this.recordCurrentSelection();
            }

            return;
         }
      }

      // A list city is saved by name under the key for the widget type, and its stored coordinates
      // are used directly, with no geocoding.
      if (widgetType == 1) {
         UserSettings.setFreeWidgetCity(this.requireContext(), city.getName());
      }

      if (widgetType == 2) {
         UserSettings.setSavedCity(this.requireContext(), city.getName());
      }

      this.saveLocationAndFinish(city.getLatitude(), city.getLongitude());
   }

   @Override
   public void onClose() {
      this.requireActivity().finish();
   }

   /**
    * Order matters here: binding and presenter are assigned before setupLocationClient, which uses
    * both.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      CrashLogger.logFormatted(Log.DEBUG, "WidgetCitySelection", "onCreateView");
      View view = inflater.inflate(2131558702, container, false);
      this.fineLocationPermission = "android.permission.ACCESS_FINE_LOCATION";
      (this.binding = CityListBinding.inflate(view)).setSelectionViewModel(new CitySelectionViewModel(this.getActivity(), this));
      this.presenter = this.binding.getSelectionViewModel();
      this.title = this.requireContext().getString(2131951924);
      this.message = this.requireContext().getString(2131952263);
      this.rationaleTitle = this.requireContext().getString(2131952262);
      this.rationaleMessage = this.requireContext().getString(2131952261);
      this.positiveButtonText = this.requireContext().getString(2131952218);
      this.negativeButtonText = this.requireContext().getString(2131951732);
      // Keys absent from the result map read as null, since each request names only some of the
      // three permissions; null counts as denied.
      this.permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), results -> {
         Boolean fineResult = results.get("android.permission.ACCESS_FINE_LOCATION");
         Boolean coarseResult = results.get("android.permission.ACCESS_COARSE_LOCATION");
         Boolean backgroundResult = results.get("android.permission.ACCESS_BACKGROUND_LOCATION");
         boolean legacyGranted;
         // On API 28 and below, a granted fine or coarse result also stores the GPS flag here;
         // above that level, legacyGranted stays false.
         if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (fineResult != null && fineResult) {
               UserSettings.setGpsEnabled(this.getContext(), "YES");
               legacyGranted = true;
            } else if (coarseResult == null || !coarseResult) {
               legacyGranted = backgroundResult != null && backgroundResult;
            } else {
               UserSettings.setGpsEnabled(this.getContext(), "YES");
               legacyGranted = true;
            }
         } else {
            legacyGranted = false;
         }

         boolean requestGranted = backgroundResult != null && backgroundResult
               || fineResult != null && fineResult
               || coarseResult != null && coarseResult
               || legacyGranted;
         // The grant state is read afresh. Example: a background-only request is denied while fine
         // is held, so fineGranted is true and the flow continues.
         boolean fineGranted = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
         boolean coarseGranted = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
         boolean backgroundGranted = ContextCompat.checkSelfPermission(this.requireContext(), "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
         // A permission already held counts as granted, otherwise the request result decides
         if (!fineGranted && !coarseGranted && !backgroundGranted ? requestGranted : true) {
            UserSettings.setGpsEnabled(this.getContext(), "YES");
            this.recordCurrentSelection();
         } else {
            // Nothing is held and nothing was granted, so the app settings page is offered.
            this.showLocationSettingsDialog(this.getContext());
         }
      });
      this.setupLocationClient();
      return view;
   }

   /**
    * Creates the location client used by fetchCurrentLocation, attaches a CityAdapter over the
    * presenter and loads the city list.
    */
   public void setupLocationClient() {
      locationClient = LocationServices.getFusedLocationProviderClient(this.requireActivity());
      CityAdapter adapter = new CityAdapter(this.presenter);
      this.binding.setListAdapter(adapter);
      this.presenter.loadCities(true);
   }
}
