/*
 * Abstract holder of shared constants and of mutable static ints that any class may read or write
 * without locking. The ints are 0 until they are written.
 */
package app.core;

/**
 * Ad keys, intent extras, the JSON keys of the saved city list and the screen sizes measured at
 * start. The sizes are written by MainActivity and read by the crop views.
 */
public abstract class AdConfig {
    public static final String SDK_KEY = "YOUR_APPLOVIN_SDK_KEY";
    // The widget's subscribe and renew taps must reach the configure screen's subscribe branch, so
    // all three extras are one name.
    public static final String SUBSCRIBE_EXTRA = "subscribe";
    public static final String EXTRA_FROM_SUBSCRIBE = SUBSCRIBE_EXTRA;
    public static final String EXTRA_RENEW = SUBSCRIBE_EXTRA;
    public static final String EXTRA_FROM_WIDGET = "from_widget_tap";
    public static final String EXTRA_PAGE = "page";
    // Both purchase screens set it once a purchase completes.
    public static final String PURCHASE_COMPLETED = "purchase_completed";
    public static final String PURCHASE_KEY = PURCHASE_COMPLETED;
    /**
     * Same path as AppKeys.fontAssetPath, so both names load one font file.
     */
    public static final String FONT_ASSET = AppKeys.fontAssetPath;
    public static final String screenRatioKey = "screen_ratio";
    /**
     * citiesKey to countryKey name the JSON fields of the saved city list and must match the keys
     * of lists already saved.
     */
    public static final String citiesKey = "cities";
    public static final String cityKey = "city";
    public static final String latKey = "lat";
    public static final String lngKey = "lng";
    public static final String timeZoneKey = "time_zone";
    public static final String countryKey = "country";
    public static int screenWidth;
    public static int screenHeight;
    public static int columnWidth;
    public static int scaledHeight;
    public static int cropMode;
    public static int reloadCount;

    /**
     * Returns the same fixed string on every call.
     */
    public static String getRewardedAdUnitId() {
        return "YOUR_REWARDED_AD_UNIT_ID";
    }
}
