/*
 * Shows an onboarding step where the user picks GPS or manual location and then continues. The two
 * option rows flip useGps through toggleSource, which repaints four indicator images through
 * updateRadioColors and tintIndicator. With GPS chosen, the continue button asks for fine and
 * coarse location permission, stores the outcome in UserSettings and moves on to
 * InitUserLocationFragment; otherwise it opens AddLocationFragment directly. A back-stack listener
 * added in onCreate and removed in onDestroy can also jump to location setup, and clickLocked
 * makes the continue button ignore taps for one second after each accepted one.
 */
package app.onboarding.location;

import app.core.UserSettings;

import app.map.literals.CityListStore;

import app.userlocation.InitUserLocationFragment;

import app.addlocation.AddLocationFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.midavia.weatherapps.R;

/** Onboarding screen for choosing between GPS and manual location. */
public class OnboardingLocationFragment extends Fragment {

  private String firstParam;
  private String secondParam;

  private RelativeLayout locationButton;
  private ActivityResultLauncher<String[]> permissionLauncher;
  /**
   * Kept in a field so onDestroy removes the very instance onCreate added, since a fresh method
   * reference would be a different listener object.
   */
  private FragmentManager.OnBackStackChangedListener backStackListener;

  // ✅ Prevent multiple clicks
  private Boolean clickLocked = false;

  private LinearLayout gpsOption;
  private LinearLayout manualOption;

  private ImageView gpsRadio;
  private ImageView manualRadio;
  private ImageView firstRadio;
  private ImageView secondRadio;

  private boolean useGps = true; // default

  public OnboardingLocationFragment() {}

  /**
   * With GPS it only launches the permission request, and the launcher's callback continues
   * onboarding; otherwise manual entry opens at once. The lock is set before either path and
   * cleared 1000 ms later on the main thread through the button's postDelayed, so taps within that
   * second do nothing.
   */
  private void requestLocation() {
    if (!clickLocked) {
      clickLocked = true;

      if (useGps) {
        permissionLauncher.launch(
            new String[] {
              android.Manifest.permission.ACCESS_FINE_LOCATION,
              android.Manifest.permission.ACCESS_COARSE_LOCATION
            });
      } else {
        openManualLocation();
      }

      // ✅ Unlock after cooldown
      locationButton.postDelayed(() -> clickLocked = false, 1000);
    }
  }

  private void registerPermissionLauncher() {
    permissionLauncher =
        registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
              Boolean fine = result.get(android.Manifest.permission.ACCESS_FINE_LOCATION);
              Boolean coarse = result.get(android.Manifest.permission.ACCESS_COARSE_LOCATION);

              // A permission counts only when its entry is present and true, so a missing entry
              // means not granted; fine denied with coarse granted still gives true and stores
              // "YES".
              boolean granted = (fine != null && fine) || (coarse != null && coarse);

              // ✅ Save permission result
              UserSettings.setGpsEnabled(getActivity(), granted ? "YES" : "NO");

              // Onboarding advances whatever the user answered, and the step is skipped only when
              // the fragment has no activity.
              Activity activity = getActivity();
              if (activity != null) {
                activity.runOnUiThread(
                    () -> {
                      // ✅ Always advance onboarding
                      navigateToLocationSetup();
                    });
              }
            });
  }

  /**
   * Sends a local "refresh_current_index_weather" broadcast tagged with source "onboarding", then
   * replaces the container with InitUserLocationFragment under a fixed tag and records it on the
   * back stack so Back returns here.
   */
  private void navigateToLocationSetup() {

    Intent home_intent = new Intent("refresh_current_index_weather");
    home_intent.putExtra("source", "onboarding");
    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(home_intent);

    FragmentActivity activity = requireActivity();

    InitUserLocationFragment fragment = InitUserLocationFragment.newInstance(true);
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(
        R.anim.caa_depth_in, R.anim.caa_depth_out, R.anim.caa_swipe_in, R.anim.caa_swipe_out);
    transaction.replace(R.id.subscription_container_id, fragment, "InitUserLocationFragment");
    transaction.addToBackStack(null);
    transaction.commit();
  }

  private void onBackStackChanged() {

    FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

    // Runs on every back-stack change but acts only when exactly one entry remains and more than
    // four cities are saved; with five cities and one entry it stores GPS as "NO" and goes to
    // location setup.
    if (fragmentManager.getBackStackEntryCount() == 1
        && CityListStore.getInstance(getActivity()).getCities().size() > 4) {
      UserSettings.setGpsEnabled(getActivity(), "NO");
      navigateToLocationSetup();
    }
  }

  /**
   * The gps and manual indicators swap between grey and cyan with the choice, while dot_1 gets the
   * white fill when GPS is chosen and dot_2 when manual is chosen, both with a darker grey stroke.
   */
  private void updateRadioColors() {

    int grey = ContextCompat.getColor(getContext(), R.color.colorGrey);
    int darkGrey = ContextCompat.getColor(getContext(), R.color.colorDarkerGrey);
    int cyan = ContextCompat.getColor(getContext(), R.color.colorCyan);
    int white = Color.WHITE;

    if (useGps) {
      // GPS selected
      tintIndicator(gpsRadio, grey, grey);
      tintIndicator(manualRadio, cyan, cyan);

      tintIndicator(firstRadio, darkGrey, white);
      tintIndicator(secondRadio, darkGrey, grey);
    } else {
      // Manual selected
      tintIndicator(gpsRadio, cyan, cyan);
      tintIndicator(manualRadio, grey, grey);

      tintIndicator(firstRadio, darkGrey, grey);
      tintIndicator(secondRadio, darkGrey, white);
    }
  }

  private void tintIndicator(ImageView view, int strokeColor, int fillColor) {
    Drawable drawable = view.getDrawable();

    if (drawable instanceof GradientDrawable) {
      GradientDrawable shape = (GradientDrawable) drawable;
      // Mutating first gives this view its own drawable state, so the new colors do not spill onto
      // other views using the same shape resource.
      shape.mutate(); // IMPORTANT (avoid shared state bugs)

      shape.setColor(fillColor);
      shape.setStroke(3, strokeColor);
    } else {
      // Fall back to the first layer of the background
      Drawable background = view.getBackground();
      // Only layer 0 of a layered background is tinted, and any other drawable type is left
      // unchanged.
      if (background instanceof LayerDrawable) {
        Drawable inner = ((LayerDrawable) background).getDrawable(0);
        if (inner instanceof GradientDrawable) {
          GradientDrawable shape = (GradientDrawable) inner;
          shape.mutate();

          shape.setColor(fillColor);
          shape.setStroke(3, strokeColor);
        }
      }
    }
  }

  /**
   * Uses the same container and animations as location setup but no tag, and the back-stack entry
   * lets Back return to this screen.
   */
  private void openManualLocation() {
    AddLocationFragment fragment = AddLocationFragment.newInstance(true);

    FragmentTransaction transaction =
        requireActivity().getSupportFragmentManager().beginTransaction();

    transaction.setCustomAnimations(
        R.anim.caa_depth_in, R.anim.caa_depth_out, R.anim.caa_swipe_in, R.anim.caa_swipe_out);

    transaction.replace(R.id.subscription_container_id, fragment);
    transaction.addToBackStack(null);
    transaction.commit();

  }

  /**
   * Each option calls this only when it is not the chosen one, so a tap chooses the tapped option.
   */
  private void toggleSource() {
    if (useGps) {
      useGps = false;
    } else {
      useGps = true;
    }
    updateRadioColors();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      firstParam = getArguments().getString("param1");
      secondParam = getArguments().getString("param2");
    }

    // Added on the activity's fragment manager, so it hears changes made by every fragment pushed
    // into the shared container.
    backStackListener = this::onBackStackChanged;
    requireActivity()
        .getSupportFragmentManager()
        .addOnBackStackChangedListener(backStackListener);

    // Analytics
    FirebaseAnalytics.getInstance(requireActivity())
        .logEvent("ob_get_location", null);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.layout_onboarding_location, container, false);

    registerPermissionLauncher();

    locationButton = view.findViewById(R.id.done_button);
    locationButton.setOnClickListener(v -> requestLocation());

    gpsOption = view.findViewById(R.id.option_gps);
    manualOption = view.findViewById(R.id.option_manual);

    // Each row acts only when it is not already selected, so tapping the current choice changes
    // nothing.
    gpsOption.setOnClickListener(v -> { if (!useGps) toggleSource(); });
    manualOption.setOnClickListener(v -> { if (useGps) toggleSource(); });

    gpsRadio = view.findViewById(R.id.radio_gps);
    secondRadio = view.findViewById(R.id.dot_2);

    manualRadio = view.findViewById(R.id.radio_manual);
    firstRadio = view.findViewById(R.id.dot_1);

    updateRadioColors();

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Paired with the registration in onCreate so the activity's fragment manager stops calling
    // into this fragment once it is destroyed.
    requireActivity()
        .getSupportFragmentManager()
        .removeOnBackStackChangedListener(backStackListener);
  }
}
