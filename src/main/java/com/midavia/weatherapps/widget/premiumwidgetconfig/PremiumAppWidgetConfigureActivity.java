/*
 * Runs when the host asks to configure a newly placed premium widget, and fills fragment_container
 * according to the user's state. After reading the widget ID from the intent, it checks in turn
 * the data agreement date, a subscribe extra, widgets already recorded in UserSettings, and the
 * subscription. Fragments receive the widget ID and the value 2. A recorded widget leads to a
 * logged conflict and a warning dialog that finishes the activity.
 */
package com.midavia.weatherapps.widget.premiumwidgetconfig;

import app.base.BaseActivity;
import app.widget.WidgetCitySelectionFragment;
import app.core.AdConfig;
import app.core.CrashLogger;
import app.core.UserSettings;
import widget.subscription.WidgetSubscriptionFragment;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.onboarding.dataAgreement.DataAgreementFragment;
import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.widget.widgetUtils.WidgetAnalytics;

import java.util.Locale;

public class PremiumAppWidgetConfigureActivity extends BaseActivity {
  /**
   * Keeps INVALID_APPWIDGET_ID unless the extras hold EXTRA_APPWIDGET_ID; that default makes
   * onCreate finish before any screen is shown.
   */
  int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets the field inherited from BaseActivity, which the UserSettings calls below are given.
    activity = this;

    // Set the result to CANCELED.  This will cause the widget host to cancel
    // out of the widget placement if the user presses the back button.
    setResult(RESULT_CANCELED);

    setContentView(R.layout.activity_premium_app_widget_configure);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      appWidgetId = extras.getInt(
              AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    // If this activity was started with an intent without an app widget ID, finish with an error.
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      // The CANCELED result set earlier stays in place, so the host does not keep the widget.
      finish();
      return;
    }

    SharedPreferences userSettings = getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    String dataAgreementDate = userSettings.getString("data_agreement_date", "");
    // A blank date shows the agreement fragment with flow value 2. The method then returns, so the
    // remaining checks are left for a later launch.
    if (dataAgreementDate.isEmpty()) {
      getSupportFragmentManager().beginTransaction()
              .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
              .replace(R.id.fragment_container, DataAgreementFragment.createWithFlow(appWidgetId, 2))
              .commit();
      return;
    }



    // Intent carries the subscribe extra: go straight to the subscription screen
    if (extras != null && extras.containsKey(AdConfig.SUBSCRIBE_EXTRA)) {
      // The subscribe extra bypasses the conflict and subscription checks. commitNow attaches the
      // fragment before onCreate returns.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetSubscriptionFragment.newInstance(appWidgetId, 2)).commitNow();
      return;
    }

    // Read once up front so that both the conflict log and the success log below report the same
    // IDs and active flags.
    int premiumWidgetId = UserSettings.getSavedIndex(activity);
    int freeWidgetId = UserSettings.getFreeWidgetId(activity);
    boolean isFreeActive = WidgetAnalytics.isFreeWidgetActive(this);
    boolean isPremiumActive = WidgetAnalytics.isPremiumWidgetActive(this);

    // Another widget is already set up: report the conflict and show an error
    if ((premiumWidgetId != -1) || (freeWidgetId != -1)) {
      Utilities.logEvent(this, "PREMIUM_WIDGET", String.format(Locale.getDefault(), "widget drag and drop bug.. freewidgetid=%d, isfreeactive=%s --- premWidgetId=%d, isPremiumActive=%s", freeWidgetId, isFreeActive, premiumWidgetId, isPremiumActive));
      CrashLogger.recordException(new Exception(String.format(Locale.getDefault(), "widget drag and drop bug.. freewidgetid=%d, isfreeactive=%s --- premWidgetId=%d, isPremiumActive=%s", freeWidgetId, isFreeActive, premiumWidgetId, isPremiumActive)));
      // The conflict flag is stored after logging. The dialog reuses the free widget error string.
      UserSettings.setWidgetConflict(activity, true);
      new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
              .setTitleText("")
              .setContentText(getString(R.string.changed_free_widget_error))
              .setConfirmText(getString(R.string.okay))
              .setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.cancel();
                // Closing the dialog finishes with RESULT_CANCELED still set, so the placement is
                // dropped.
                finish();
              })
              .show();

    } else {

      Utilities.logEvent(this, "PREMIUM_WIDGET", String.format(Locale.getDefault(), "widget drag and drop success.. freewidgetid=%d, isfreeactive=%s --- premWidgetId=%d, isPremiumActive=%s", freeWidgetId, isFreeActive, premiumWidgetId, isPremiumActive));

      // The saved city is cleared whether or not the user subscribes, unlike the free flow, which
      // clears its setting only for subscribers.
      UserSettings.setSavedCity(activity, "");

      boolean hasSub = UserSettings.hasSubscription(PremiumAppWidgetConfigureActivity.this);
      // Subscribers go to city selection for this widget; others get the subscription fragment.
      if (hasSub == true) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetCitySelectionFragment.newInstance(appWidgetId, 2)).commitNow();
      } else {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetSubscriptionFragment.newInstance(appWidgetId, 2)).commitNow();
      }
    }
  }

}
