/*
 * Runs when the host asks to configure a newly placed free widget, and chooses which screen goes
 * into fragment_container. It reads the widget ID from the launch intent, then checks these in
 * order: the stored data agreement date, a subscribe extra on the intent, any widget already
 * recorded in UserSettings, and the user's subscription. Each outcome except the conflict case
 * replaces the container's fragment, passing the widget ID and the value 1. A conflict instead
 * shows a warning dialog that finishes the activity.
 */
package com.midavia.weatherapps.widget.freewidgetconfig;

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
import java.util.Objects;

public class FreeAppWidgetConfigureActivity extends BaseActivity {
  /**
   * Stays INVALID_APPWIDGET_ID when the intent has no extras or no EXTRA_APPWIDGET_ID, and
   * onCreate then finishes at once.
   */
  int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets the field inherited from BaseActivity; the UserSettings calls below receive it.
    activity = this;

    // Set the result to CANCELED.  This will cause the widget host to cancel
    // out of the widget placement if the user presses the back button.
    setResult(RESULT_CANCELED);

    setContentView(R.layout.activity_free_app_widget_configure);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      appWidgetId = extras.getInt(
              AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    // If this activity was started with an intent without an app widget ID, finish with an error.
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      // Finishing here keeps the CANCELED result set above, so the host gets no configured widget.
      finish();
      return;
    }

    SharedPreferences userSettings = getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    String dataAgreementDate = userSettings.getString("data_agreement_date", "");
    // An empty agreement date shows the agreement fragment with flow value 1. The return means the
    // subscribe, conflict and subscription checks do not run until a later launch.
    if (Objects.requireNonNull(dataAgreementDate).isEmpty()) {
      getSupportFragmentManager().beginTransaction()
              .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
              .replace(R.id.fragment_container, DataAgreementFragment.createWithFlow(appWidgetId, 1))
              .commit();
      return;
    }


    // Intent carries the subscribe extra: go straight to the subscription screen
    if (extras != null && extras.containsKey(AdConfig.SUBSCRIBE_EXTRA)) {
      // This path skips the conflict check and the subscription test. commitNow attaches the
      // fragment synchronously, before onCreate returns.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetSubscriptionFragment.newInstance(appWidgetId, 1)).commitNow();
      return;
    }

    // Another widget is already set up: report the conflict and show an error
    if ((UserSettings.getSavedIndex(activity) != -1) || (UserSettings.getFreeWidgetId(activity) != -1)) {
      UserSettings.setWidgetConflict(activity, true);
      int premiumWidgetId = UserSettings.getSavedIndex(activity);
      int freeWidgetId = UserSettings.getFreeWidgetId(activity);
      boolean isFreeActive = WidgetAnalytics.isFreeWidgetActive(this);
      boolean isPremiumActive = WidgetAnalytics.isPremiumWidgetActive(this);
      // The same text, with both IDs and both active flags, goes to the analytics event and,
      // wrapped in an Exception, to CrashLogger without being thrown.
      Utilities.logEvent(this, "FREE_WIDGET", String.format(Locale.getDefault(), "widget drag and drop bug.. freewidgetid=%d, isfreeactive=%s --- premWidgetId=%d, isPremiumActive=%s", freeWidgetId, isFreeActive, premiumWidgetId, isPremiumActive));
      CrashLogger.recordException(new Exception(String.format(Locale.getDefault(), "widget drag and drop bug.. freewidgetid=%d, isfreeactive=%s --- premWidgetId=%d, isPremiumActive=%s", freeWidgetId, isFreeActive, premiumWidgetId, isPremiumActive)));
      new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
              .setTitleText("")
              .setContentText(getString(R.string.changed_free_widget_error))
              .setConfirmText(getString(R.string.okay))
              .setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.cancel();
                // Finishing after the dialog still leaves RESULT_CANCELED, so the host drops this
                // placement.
                finish();
              })
              .show();
    } else {
      Utilities.logEvent(this, "FREE_WIDGET", "free widget drag and drop success ");
      Locale.getDefault().getCountry();

      boolean hasSub = UserSettings.hasSubscription(FreeAppWidgetConfigureActivity.this);
      // Only a subscriber has the free widget setting cleared and goes to city selection; everyone
      // else gets the subscription fragment for this widget.
      if (hasSub == true) {
        UserSettings.setFreeWidgetSetting(activity, "");

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetCitySelectionFragment.newInstance(appWidgetId, 1)).commitNow();
      } else {
        // without an active subscription, show subscribe screen
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetSubscriptionFragment.newInstance(appWidgetId, 1)).commitNow();
      }
    }
  }
}
