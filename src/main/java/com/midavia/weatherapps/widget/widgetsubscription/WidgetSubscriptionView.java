/*
 * View contract for the widget paywall: close it, open the subscription offer, or start a
 * purchase, on top of what BaseView requires.
 */
package com.midavia.weatherapps.widget.widgetsubscription;

import com.midavia.weatherapps.features.base.BaseView;

/**
 * Callbacks WidgetSubscriptionViewModel forwards the widget paywall's clicks to.
 */
public interface WidgetSubscriptionView extends BaseView {

    void onClose();

    void openSubscription();

    void purchase();
}
