package widget.subscription;

/**
 * Screen from which the subscription flow is opened.
 */
public enum SubscriptionEntryPoint {
    HOME,
    THEME,
    /**
     * Passed when the full subscription flow is opened from widget setup.
     */
    WIDGET,
    ADDLOCATION,
    ONBOARDING
}
