/*
 * Abstract holder of string constants only, which cannot be instantiated directly. The values name
 * preference files such as PREFS_NAME, themesPrefs, wallpaperPrefsName and
 * themeTimestampPrefsName, and the entries inside them. Changing a value therefore means data
 * saved under the old name is no longer found. AdConfig.FONT_ASSET reuses fontAssetPath.
 */
package app.core;

/**
 * Names of the preference files and keys, entitlement ids and asset paths the app shares. Each
 * value is a plain name; the radar check goes to the radar tile host the app already uses.
 */
public abstract class AppKeys {
    /**
     * The KEY_ constants are entry keys, while themesPrefs and the two PrefsName values further
     * down are file names.
     */
    public static final String PREFS_NAME = "app_prefs";
    public static final String ENTITLEMENT_PREMIUM = "premium";
    public static final String ENTITLEMENT_SECONDARY = "secondary";
    public static final String KEY_ACTIVE_ENTITLEMENTS = "active_entitlements";
    public static final String KEY_BACKGROUND_STYLE = "background_style";
    /**
     * Two coordinate pairs are stored under separate keys, KEY_COORD_ and KEY_PROVIDER_, each as a
     * lat entry and an lng entry.
     */
    public static final String KEY_COORD_LAT = "coord_lat";
    public static final String KEY_COORD_LNG = "coord_lng";
    public static final String KEY_DEFAULT_ON_FLAG = "default_on_flag";
    public static final String KEY_DISPLAY_FLAG = "display_flag";
    public static final String KEY_ENABLED_FLAG = "enabled_flag";
    public static final String KEY_LAST_FETCH_TIME = "last_fetch_time";
    public static final String KEY_MARKER_FLAG = "marker_flag";
    public static final String KEY_OPTION_FLAG = "option_flag";
    public static final String KEY_PREMIUM_ACTIVE = "premium_active";
    public static final String KEY_PROVIDER_LAT = "provider_lat";
    public static final String KEY_PROVIDER_LNG = "provider_lng";
    public static final String KEY_SAVED_CITY = "saved_city";
    public static final String KEY_SAVED_INDEX = "saved_index";
    public static final String KEY_SAVED_PLACE = "saved_place";
    public static final String KEY_SAVED_THEME = "saved_theme";
    public static final String KEY_SAVED_TIME = "saved_time";
    public static final String KEY_SECONDARY_ACTIVE = "secondary_active";
    public static final String KEY_STATE_FLAG = "state_flag";
    public static final String KEY_STATUS = "status";
    public static final String KEY_STORED_CODE = "stored_code";
    public static final String KEY_STORED_LONG = "stored_long";
    public static final String KEY_STORED_NAME = "stored_name";
    public static final String KEY_STORED_STRING = "stored_string";
    public static final String KEY_STORED_TEXT = "stored_text";
    public static final String KEY_STORED_VALUE = "stored_value";
    public static final String KEY_STYLE_SET = "style_set";
    public static final String KEY_SWITCH_FLAG = "switch_flag";
    public static final String KEY_TOGGLE_FLAG = "toggle_flag";
    /**
     * File names for separate preference stores, distinct from PREFS_NAME.
     */
    public static final String themesPrefs = "themes";
    public static final String wallpaperPrefsName = "wallpaper_prefs";
    public static final String themeTimestampPrefsName = "theme_timestamps";
    /**
     * devEnvironmentKey and selectedWallpaperKey are key names, not file names.
     */
    public static final String devEnvironmentKey = "dev_environment";
    public static final String selectedWallpaperKey = "selected_wallpaper";
    /**
     * A path relative to the app's assets, which is also read through AdConfig.FONT_ASSET.
     */
    public static final String fontAssetPath = "fonts/HelveticaNeueReg.ttf";
    // One %s: the epoch seconds of the radar frame to check.
    public static final String radarCheckUrlFormat = "https://radar-tiles.example/v2/radar/%s/256/0/0/0/2/1_1.png";
}
