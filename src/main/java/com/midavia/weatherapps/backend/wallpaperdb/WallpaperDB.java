/*
 * Chooses the wallpaper image a widget shows and records it on the WeatherDataObject. It uses
 * Firestore collections and a storage bucket that switch between dev and prd sets on a stored
 * flag. loadWallpaper is the entry: with shuffling it may take today's override image, otherwise
 * it picks a theme for fetchThemeWallpaper, which reads the theme document for time and condition
 * keys and queries matching images. Without shuffling it reloads the image id on the weather
 * object and falls back to the theme query. Image and theme-document reads try the local cache
 * before the server. Per-image show counts in shared preferences decide which matching image wins.
 */
package com.midavia.weatherapps.backend.wallpaperdb;

import app.core.AppKeys;
import app.core.CrashLogger;
import app.core.UserSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ComparisonChain;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.midavia.weatherapps.AppConstants;
import com.midavia.weatherapps.backend.weatherapi.WeatherAPIHelper;
import com.midavia.weatherapps.backend.weatherapi.model.WDOImageMeta;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.utils.Utilities;

import data.model.Theme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public abstract class WallpaperDB {

    /**
     * Set on the first getWallpaperPrefs call and reused for the life of the process, so only the
     * first caller's Context opens the file.
     */
    private static SharedPreferences cachedPrefs = null;


    /**
     * Picks a fresh image for themeKey in two steps: fetchThemeDocument resolves time and
     * condition keys from the theme document, then queryImageTable selects one image with those
     * keys. Errors reach the caller prefixed with "theme query:" or "image query:", so the failing
     * step can be told apart.
     */
    public static void fetchThemeWallpaper(Context context, WeatherDataObject wdo, String themeKey, WallpaperDB.WidgetSize widgetSize, GetWallpaperResultListener listener) {

        fetchThemeDocument(context, themeKey, wdo, new GetTimeKeyAndConditionKeyListener() {
            @Override
            public void onKeysResolved(String themeKey, String timeKey, String conditionKey, WeatherDataObject wdo) {
                String.format(" DOC THEMES success %s %s %s", themeKey, timeKey, conditionKey);
                // themeKey and wdo here are the callback's values, which handleThemeDocument
                // passes through unchanged.
                WallpaperDB.queryImageTable(context, themeKey, widgetSize, conditionKey, timeKey, wdo, new QueryImageTableListener() {
                    @Override
                    public void onSuccess(Integer wallpaperDiffCount, String wallpaperId, WDOImageMeta imageMeta) {
                        listener.onSuccess(wallpaperDiffCount, wallpaperId, imageMeta);
                    }

                    @Override
                    public void onError(String error) {
                        Log.e("WALLPAPER_DB_TAG", " QUERY IMAGES " + error);
                        listener.onError("image query:" + error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                Log.e("WALLPAPER_DB_TAG", " DOC THEMES " + error);
                listener.onError("theme query:" + error);
            }
        });
    }


    /**
     * Rereads theme documents from the server and passes each last_modified date to
     * updateThemeTimestamp. A key containing "-shuffle" is replaced by the user's whole shuffle
     * set, so every theme in the rotation is checked. The reads run independently, and failures
     * are only recorded.
     */
    public static void refreshThemeUpdates(String themeKey, Context context) {
        Set<String> updateThemes = new HashSet<>(Arrays.asList(themeKey));
        if (themeKey.contains("-shuffle")) {
            updateThemes = UserSettings.getShuffleThemeNames(context);
        }
        for (final String theme : updateThemes) {
            FirebaseFirestore.getInstance().collection(getThemesCollection(context)).document(theme)
                    .get(Source.SERVER)
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                Date lmDate;
                                // A missing document is skipped; a null last_modified does nothing
                                // inside updateThemeTimestamp.
                                if (task.getResult().exists()) {
                                    lmDate = task.getResult().getDate("last_modified");
                                    updateThemeTimestamp(context, lmDate, theme);
                                }
                            } else {
                                CrashLogger.recordException(task.getException());
                            }
                        }
                    });
        }
    }


    /**
     * Flips the stored dev flag. isDevEnvironment reads the flag on every call, so the next
     * collection, table or bucket lookup follows the new value.
     */
    public static void toggleDevEnvironment(Context context) {
        SharedPreferences wallpaperPrefs = UserSettings.getAppPrefs(context);
        boolean devEnabled = wallpaperPrefs.getBoolean(AppKeys.devEnvironmentKey, false);
        UserSettings.setBooleanValue(context, AppKeys.devEnvironmentKey, !devEnabled);
    }


    /**
     * The dev flag takes precedence over region. Otherwise the lowercased default time zone id
     * picks the bucket: ids containing asia/, australia/ or indian/ give the as bucket, europe/
     * gives eu, and any other id keeps the us default. For example, Europe/Berlin becomes
     * europe/berlin and selects eu.
     */
    public static String getBucketUrl(Context context) {
        String bucketUrl = "gs://sample-bucket-us.example";
        if (WallpaperDB.isDevEnvironment(context)) {
            return "gs://sample-bucket.example";
        }
        // Pick the storage bucket closest to the device's region
        TimeZone deviceTimeZone = TimeZone.getDefault();
        String timeZoneID = deviceTimeZone.getID();
        if (timeZoneID.toLowerCase().contains("asia/") || timeZoneID.toLowerCase().contains("australia/") || timeZoneID.toLowerCase().contains("indian/")) {
            bucketUrl = "gs://sample-bucket-as.example";
        } else if (timeZoneID.toLowerCase().contains("europe/")) {
            bucketUrl = "gs://sample-bucket-eu.example";
        }
        return bucketUrl;
    }


    /**
     * Reloads the exact image document whose id is stored on wdo, from the table the caller chose.
     * An empty id cannot name a document, so it fails at once through onError, which in
     * loadImageForTheme leads to a fresh theme query.
     */
    private static void loadImageFromCache(Context context, String table, String theme, WidgetSize widgetSize, WeatherDataObject wdo, GetImageResultListener listener) {
        if (wdo.getWallpaperId().isEmpty()) {
            Utilities.log(context, "WALLPAPER_DB_TAG", "Wallpaper id not set - cold be due to upgrade or city reset");
            CrashLogger.recordException(new Exception("WallpaperDB.getImage" + "Wallpaper id not set - cold be due to upgrade or city reset"));
            listener.onError("Wallpaper id not set - cold be due to upgrade or city reset");
            return;
        }
        DocumentReference theme_image = FirebaseFirestore.getInstance().collection(table).document(wdo.getWallpaperId());
        // Cache first; the listener falls back to the server when nothing is cached
        theme_image.get(Source.CACHE)
                .addOnCompleteListener(new CacheImageListener(context, theme, widgetSize, wdo, listener, theme_image));
    }


    /**
     * Local show count for one image, stored with the image id as key; an id that was never
     * counted reads as 0.
     */
    public static Integer getImageCount(Context context, String imageId) {
        SharedPreferences pref = getWallpaperPrefs(context);
        return pref.getInt(imageId, 0);
    }


    /**
     * Region codes for override queries: "all" comes first, followed by codes for a few
     * whole-locale matches. Locale.US gives [all, us, na] and Locale.UK gives [all, uk, eu]. A
     * locale that matches none of these, such as a language-only one, gives just [all].
     */
    public static List getRegionCodes(Locale locale) {
        List regions = new ArrayList<>();
        regions.add("all");
        if (locale.equals(Locale.CANADA) || locale.equals(Locale.CANADA_FRENCH)) {
            regions.add("ca");
            regions.add("na");
        }
        if (locale.equals(Locale.US)) {
            regions.add("us");
            regions.add("na");
        }
        if (locale.equals(Locale.UK)) {
            regions.add("uk");
            regions.add("eu");
        }
        return regions;
    }


    /**
     * Asks the server only, never the cache, for override images for app "bub" on queryDate in any
     * listed region. An empty result is a normal outcome and is reported through onNoOverride. A
     * failed query is logged, recorded and sent to onError. loadWallpaper handles both by falling
     * through to a shuffled theme.
     */
    public static void queryOverrides(Context context, WeatherDataObject wdo, String queryDate, List regions, GetOverrideResultListener listener) {
        String table = getOverrideImagesTable(context);
        String app_key = "bub";
        FirebaseFirestore.getInstance()
                .collection(table)
                .whereEqualTo("app_key", app_key)
                .whereEqualTo("date", queryDate)
                .whereIn("region", regions)
                .get(Source.SERVER)
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        String err;
                        if (task.isSuccessful()) {
                            if (!task.getResult().isEmpty()) {
                                // handleOverrideSnapshot can still answer onNoOverride when the
                                // first document was already shown.
                                handleOverrideSnapshot(context, task.getResult(), wdo, listener);
                            } else {
                                err = " no records for app:" + app_key + " date:" + queryDate + " region:" + regions.toString() + " found locally";
                                listener.onNoOverride(err);
                            }
                        } else {
                            err = " unable to query override from server";
                            if (task.getException().getLocalizedMessage() != null) {
                                err = " Exception:" + task.getException().getLocalizedMessage();
                            }
                            Utilities.log(context, "WALLPAPER_DB_TAG", err);
                            String estr = " no records for app:" + app_key + " date:" + queryDate + " region:" + regions.toString() + " found locally";
                            Utilities.log(context, "WALLPAPER_DB_TAG", estr);
                            CrashLogger.recordException(task.getException());
                            listener.onError(err);
                        }
                    }
                });
    }


    /**
     * Entry point. Without shuffleNeeded it reloads wdo's current image through loadImageForTheme.
     * With shuffleNeeded, resolveShuffledWallpaper picks a new theme, after first trying today's
     * override when enableOverrides is set. An override hit is returned as is, and both
     * no-override and error fall through to the shuffle, so override problems never reach the
     * caller.
     */
    public static void loadWallpaper(Context context, Boolean enableOverrides, Boolean shuffleNeeded, String themeKey, WidgetSize widgetSize, WeatherDataObject wdo, GetWallpaperResultListener listener) {
        if (shuffleNeeded) {
            if (enableOverrides) {
                String queryDate = getTodayDateString();
                List regions = getRegionCodes(Locale.getDefault());
                queryOverrides(context, wdo, queryDate, regions, new GetOverrideResultListener() {
                    @Override
                    public void onSuccess(Integer wd, String id, WDOImageMeta wm) {
                        listener.onSuccess(wd, id, wm);
                    }

                    @Override
                    public void onNoOverride(String msg) {
                        resolveShuffledWallpaper(context, themeKey, widgetSize, wdo, listener);
                    }

                    @Override
                    public void onError(String err) {
                        Log.e("WALLPAPER_DB_TAG", " QUERY OVERRIDE -  " + err);
                        resolveShuffledWallpaper(context, themeKey, widgetSize, wdo, listener);
                    }
                });
            } else {
                resolveShuffledWallpaper(context, themeKey, widgetSize, wdo, listener);
            }
        } else {
            loadImageForTheme(context, themeKey, widgetSize, wdo, listener);
        }
    }


    /**
     * This table name, like the theme table and the themes collection, is chosen anew on each call
     * from isDevEnvironment.
     */
    public static String getOverrideImagesTable(Context context) {
        String dev = "v1_dev_override_images";
        String prd = "v1_prd_override_images";
        return (WallpaperDB.isDevEnvironment(context)) ? dev : prd;
    }


    public static String getThemeImagesTable(Context context) {
        String dev = "v1_dev_theme_images";
        String prd = "v1_prd_theme_images";
        return (WallpaperDB.isDevEnvironment(context)) ? dev : prd;
    }


    /**
     * Reloads the image already stored on wdo. An override is read from the override table under
     * the theme "overrides". A shuffle key uses the theme stored on wdo, or "bub-original" when
     * none is stored; any other key is itself the theme. If the image cannot be loaded, the error
     * goes to analytics as dc_image_ref_error and fetchThemeWallpaper chooses a new image for the
     * same resolved theme. The caller sees onError only when that also fails.
     */
    public static void loadImageForTheme(Context context, String themeKey, WidgetSize widgetSize, WeatherDataObject wdo, GetWallpaperResultListener listener) {
        String imagesTable = getThemeImagesTable(context);
        String theme = themeKey;
        if (wdo.mIsWallpaperOverride) {
            imagesTable = getOverrideImagesTable(context);
            theme = "overrides";
        } else {
            if (themeKey.contains("-shuffle")) {
                theme = (wdo.getWallpaperTheme() == null || wdo.getWallpaperTheme().isEmpty()) ? "bub-original" : wdo.getWallpaperTheme();
            }
        }
        // Copied into an effectively final local so the anonymous listener can capture it.
        String finalTheme = theme;
        loadImageFromCache(context, imagesTable, theme, widgetSize, wdo, new GetImageResultListener() {
            @Override
            public void onSuccess(Integer wallpaperDiffCount, String wallpaperId, WDOImageMeta imageMeta) {
                listener.onSuccess(wallpaperDiffCount, wallpaperId, imageMeta);
            }

            @Override
            public void onError(String error) {
                Log.e("WALLPAPER_DB_TAG", " DOC IMAGE " + error);
                Bundle bundle = new Bundle();
                bundle.putString("theme", themeKey);
                bundle.putString("error_description", error);
                FirebaseAnalytics.getInstance(context).logEvent("dc_image_ref_error", bundle);
                // For an override, finalTheme is "overrides", and that name is what the
                // theme-document lookup then receives.
                fetchThemeWallpaper(context, wdo, finalTheme, widgetSize, listener);
            }
        });
    }


    /**
     * Finds theme-table images that match theme_key, condition_key and time_key, reading the cache
     * first. CacheImageQueryListener reruns the same Query on the server when the cache fails or
     * is empty, and both paths end in handleImageQuerySnapshot.
     */
    public static void queryImageTable(Context context, String theme, WidgetSize widgetSize, String conditionKey, String timeKey, WeatherDataObject wdo, QueryImageTableListener listener) {
        String imagesTable = getThemeImagesTable(context);
        final Query queryImageRef = FirebaseFirestore.getInstance().collection(imagesTable)
                .whereEqualTo("theme_key", theme)
                .whereEqualTo("condition_key", conditionKey)
                .whereEqualTo("time_key", timeKey);
        queryImageRef.get(Source.CACHE)
                .addOnCompleteListener(new CacheImageQueryListener(context, wdo, theme, widgetSize, listener, queryImageRef));
    }


    /**
     * Today's date as zero-padded month-day-year in the default time zone, so the day changes at
     * local midnight. queryOverrides matches this string exactly against each override document's
     * date field.
     */
    public static String getTodayDateString() {
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        return sdf.format(currentDate);
    }


    /**
     * This file holds per-image show counts keyed by image id.
     */
    public static SharedPreferences getWallpaperPrefs(Context context) {
        // Opened once, then served from cachedPrefs; later calls do not use their context.
        if (cachedPrefs == null) {
            cachedPrefs = context.getSharedPreferences(AppKeys.wallpaperPrefsName, Context.MODE_PRIVATE);
        }
        return cachedPrefs;
    }


    /**
     * Loads from the server the themes tagged for app "bub" and enabled on Android, turns each
     * into a Theme, sorts the list by Theme's natural order and hands it over once. An empty
     * result is reported through onError, not as an empty list.
     */
    public static void fetchThemes(Context context, ThemesListener listener) {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        final Query themeCollectionRef = db.collection(WallpaperDB.getThemesCollection(context));
        final List<Theme> themes;
        themes = new ArrayList<>();
        themeCollectionRef.whereArrayContains("apps", "bub")
                .whereEqualTo("enabled_android", true)
                .get(Source.SERVER).addOnCompleteListener((Task<QuerySnapshot> task) -> {
                    if (task.isSuccessful()) {
                        if (!task.getResult().isEmpty()) {
                            List<DocumentSnapshot> docs = task.getResult().getDocuments();
                            for (DocumentSnapshot t : docs) {
                                String id = t.getId();
                                Boolean systemTheme = true;
                                // These themes are only listed when the user has them
                                if (id.equalsIgnoreCase("boo-original") ||
                                        id.equalsIgnoreCase("grumpy-original")) {
                                    systemTheme = false;
                                    Set<String> selected = UserSettings.getMappedSetC(context);
                                    if (selected.contains(id)) {
                                        systemTheme = true;
                                    }
                                }
                                if (systemTheme) {
                                    Theme theme = new Theme();
                                    theme.setEnabled((Boolean) t.get("enabled_android"));
                                    theme.setFree((Boolean) t.get("free_android"));
                                    theme.setPriority((Long) t.get("priority"));
                                    theme.setLastModified(t.getDate("last_modified"));
                                    // The icon sits in the same region bucket that getBucketUrl
                                    // gives for images, at content/v1/<theme id>/icon.png.
                                    StorageReference ref = FirebaseStorage.getInstance(getBucketUrl(context))
                                            .getReferenceFromUrl(getBucketUrl(context))
                                            .child("content")
                                            .child("v1")
                                            .child(t.getId())
                                            .child("icon.png");
                                    theme.setKey(t.getId());
                                    HashMap<String, String> title = (HashMap<String, String>) t.get("title");
                                    String systemLanguage = Locale.getDefault().getLanguage();
                                    // title maps language codes to names. The device language
                                    // wins; otherwise the "en" entry is used, which is null when
                                    // that key is absent too.
                                    if (title.containsKey(systemLanguage)) {
                                        theme.setTitle(title.get(systemLanguage));
                                    } else {
                                        theme.setTitle(title.get("en"));
                                    }
                                    theme.setReference(ref);
                                    Log.e("AN-154", "" + theme.getTitle());
                                    themes.add(theme);
                                }
                            }
                            // Sorted once after every document is converted, so the listener gets
                            // the final order.
                            Collections.sort(themes);
                            listener.onThemesLoaded(themes);
                        } else {
                            CrashLogger.recordException(new Exception("WallpaperDB.getThemes returned 0 themes"));
                            listener.onError("no themes returned by query");
                        }
                    } else {
                        Utilities.log(context, "WALLPAPER_DB_TAG", "WallpaperDB.getTheme failed " + task.getException().getLocalizedMessage());
                        CrashLogger.recordException(task.getException());
                        listener.onError(task.getException().getLocalizedMessage());
                    }
                });
    }


    public static String getThemesCollection(Context context) {
        String dev = "v1_dev_themes";
        String prd = "v1_prd_themes";
        return (WallpaperDB.isDevEnvironment(context)) ? dev : prd;
    }


    /**
     * Reads the theme document from the cache, or from the server when the cache fails or lacks
     * it, and hands an existing document to handleThemeDocument. A document missing on the server,
     * or a failed server read, ends in onError.
     */
    public static void fetchThemeDocument(final Context context, final String themeKey, WeatherDataObject wdo, GetTimeKeyAndConditionKeyListener listener) {
        final DocumentReference themeRef = FirebaseFirestore.getInstance().collection(getThemesCollection(context)).document(themeKey);
        themeRef.get(Source.CACHE).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult().exists()) {
                    handleThemeDocument(context, task.getResult(), themeKey, wdo, listener);
                } else {
                    Log.e("WALLPAPER_DB_TAG", " DOC THEMES try retrieve themes snapshot from server");
                    themeRef.get(Source.SERVER).addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult().exists()) {
                                    handleThemeDocument(context, task.getResult(), themeKey, wdo, listener);
                                } else {
                                    String err = " no records for " + themeKey + " theme found on server";
                                    Utilities.log(context, "WALLPAPER_DB_TAG", err);
                                    CrashLogger.recordException(new Exception("no records found for theme on server"));
                                    listener.onError(err);
                                }
                            } else {
                                String err = " unable to query theme " + themeKey + " from server";
                                // A non-null exception message replaces the default text, so the
                                // theme name is then left out.
                                if (task.getException().getLocalizedMessage() != null) {
                                    err = "Exception:" + task.getException().getLocalizedMessage();
                                }
                                Utilities.log(context, "WALLPAPER_DB_TAG", err);
                                CrashLogger.recordException(task.getException());
                                listener.onError(err);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * For a shuffle key, draws one theme at random from the user's shuffle set, leaving out the
     * last selected theme when others remain, then maps it through lookupAliases. Any other key is
     * used as given. The result is saved as the selected wallpaper before fetchThemeWallpaper
     * loads an image for it.
     */
    public static void resolveShuffledWallpaper(Context context, String themeKey, WidgetSize widgetSize, WeatherDataObject wdo, GetWallpaperResultListener listener) {
        String customThemeName = themeKey;
        if (themeKey.contains("-shuffle")) {
            // Pick a random theme from the shuffle set, other than the current one
            Set<String> selectedThemes = UserSettings.getShuffleThemeNames(context);
            // Example: set {a, b, c} with b selected last drops b and leaves size 2, so nextInt(2)
            // picks index 0 or 1. A one-theme set keeps its only member even if it was selected
            // last.
            if (selectedThemes.size() > 1 && selectedThemes.contains(UserSettings.getStringByKey(context, AppKeys.selectedWallpaperKey, "none"))) {
                selectedThemes.remove(UserSettings.getStringByKey(context, AppKeys.selectedWallpaperKey, "none"));
            }
            int size = selectedThemes.size();
            int random = new Random().nextInt(size);
            int i = 0;
            // Walks the set in iteration order and keeps the element at position random; only one
            // index matches, so running the loop to the end does not change the choice.
            for (String t : selectedThemes) {
                if (i == random) {
                    customThemeName = t;
                }
                i++;
            }
            // Aliasing happens after the draw, so both the saved selection and the lookup use the
            // alias target.
            if (AppConstants.lookupAliases.containsKey(customThemeName)) {
                customThemeName = (String) AppConstants.lookupAliases.get(customThemeName);
            }
            themeKey = customThemeName;
        } else {
            customThemeName = themeKey;
        }
        // The next shuffle reads this value to avoid repeating the theme.
        UserSettings.setStringValue(context, AppKeys.selectedWallpaperKey, customThemeName);
        fetchThemeWallpaper(context, wdo, themeKey, widgetSize, listener);
    }


    /**
     * Runs when the server's last_modified for a theme is newer than the time stored under the
     * theme's name. It then reruns a server query over all of that theme's images and stores the
     * new time only after the query succeeds, so a failed refresh is tried again on a later call.
     * The query's documents are not read here. A null date does nothing.
     */
    public static void updateThemeTimestamp(Context context, Date date, String theme) {
        if (date != null) {
            final SharedPreferences pref = context.getSharedPreferences(AppKeys.themeTimestampPrefsName, Context.MODE_PRIVATE);
            // A theme with no stored time starts from this fixed default, which Date reads as
            // milliseconds.
            long prefLastDate = pref.getLong(theme, 1499237100L);
            Date serverDate = date;
            serverDate.getTime();
            prefLastDate = new Date(prefLastDate).getTime();
            if (serverDate.after(new Date(prefLastDate))) {
                FirebaseFirestore.getInstance().collection(WallpaperDB.getThemeImagesTable(context))
                        .whereEqualTo("theme_key", theme)
                        .get(Source.SERVER)
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    pref.edit().putLong(theme, serverDate.getTime()).apply();
                                } else {
                                    CrashLogger.recordException(task.getException());
                                }
                            }
                        });
            }
        }
    }


    /**
     * Turns the matching documents into maps, sorts them and takes the first as the next
     * wallpaper. It then writes the image's id, theme and storage metadata onto wdo and reports
     * how far its show count trails the others.
     */
    static void handleImageQuerySnapshot(Context context, QuerySnapshot querySnapshot, WeatherDataObject wdo, String theme, WidgetSize widgetSize, QueryImageTableListener listener) {
        querySnapshot.getMetadata().isFromCache();
        List<HashMap<String, Object>> imageDocs = new ArrayList<>();
        for (DocumentSnapshot doc : querySnapshot.getDocuments()) {
            HashMap<String, Object> imageQueryResult = new HashMap<String, Object>();
            imageQueryResult.put("id", doc.getId());
            imageQueryResult.put("theme_key", doc.getString("theme_key"));
            imageQueryResult.put("filename", doc.getString("filename"));
            imageQueryResult.put("priority", doc.getLong("priority"));
            imageQueryResult.put("color", doc.getString("color"));
            imageQueryResult.put("format", doc.getString("format"));
            imageQueryResult.put("loop_interval", doc.getLong("loop_interval"));
            // Local show count, the first sort key, so images shown less often on this device come
            // first.
            imageQueryResult.put("count", getImageCount(context, doc.getId()));
            imageDocs.add(imageQueryResult);
        }
        // Least shown first, then by priority, then by the higher numeric filename prefix
        Collections.sort(imageDocs, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> hm1, HashMap<String, Object> hm2) {
                Integer c1 = (Integer) hm1.get("count");
                Integer c2 = (Integer) hm2.get("count");
                Long p1 = (Long) hm1.get("priority");
                Long p2 = (Long) hm2.get("priority");
                String id1 = (String) hm1.get("filename");
                String id2 = (String) hm2.get("filename");
                // Example with equal counts and priorities: "12_sun.jpg" against "7_rain.jpg"
                // gives 12 and 7. A prefix that is not a number is recorded, and any prefix not
                // yet parsed stays 0.
                Integer i1 = 0;
                Integer i2 = 0;
                try {
                    i1 = Integer.parseInt(id1.split("_")[0]);
                    i2 = Integer.parseInt(id2.split("_")[0]);
                } catch (Exception ex) {
                    CrashLogger.recordException(ex);
                }
                // compare(p1, p2) puts lower priority values first; compare(i2, i1) is reversed,
                // so 12 sorts ahead of 7.
                return ComparisonChain.start()
                        .compare(c1, c2)
                        .compare(p1, p2)
                        .compare(i2, i1)
                        .result();
            }
        });
        // The list has at least one entry, because both callers pass only snapshots that have
        // documents.
        HashMap<String, Object> selectedImage = imageDocs.get(0);
        String selectedImageId = (String) selectedImage.get("id");
        String imageFileName = (String) selectedImage.get("filename");
        // The widget file name inserts _wgt1 before the first dot, so "12_sun.jpg" becomes
        // "12_sun_wgt1.jpg".
        int dotIndex = imageFileName.indexOf(".");
        // Widget-sized variant of the image file
        String smallImageFileName = imageFileName.substring(0, dotIndex) + "_wgt1" + imageFileName.substring(dotIndex);
        // The reported diff count is the largest gap between any listed image's show count and the
        // selected image's count, which is the lowest after sorting, with a floor of 1. Example:
        // counts 3, 5 and 9 with 3 selected give gaps 0, 2 and 6, so 6 is reported; equal counts
        // leave it at 1.
        Integer count = 1;
        Integer min = getImageCount(context, selectedImageId);
        for (int i = 0; i < imageDocs.size(); i++) {
            int serverValue = getImageCount(context, (String) imageDocs.get(i).get("id"));
            serverValue = serverValue - min;
            if (serverValue > count) {
                count = serverValue;
            }
        }
        // Color code "g" maps to 140, and any other value maps to 255.
        int selectedImageColor = (selectedImage.get("color").equals("g")) ? 140 : 255;
        // Clearing the override flag and storing the id and theme lets a later loadImageForTheme
        // reload this image from the theme table.
        wdo.setIsWallpaperOverride(false);
        wdo.setWallpaperId(selectedImageId);
        wdo.setWallpaperTheme(theme);
        // An existing currentImageMetaData object is updated in place rather than replaced, so
        // holders of the earlier instance see the new values.
        if (wdo.currentImageMetaData == null) {
            wdo.currentImageMetaData = new WDOImageMeta();
        }
        wdo.currentImageMetaData.setBucketURL(getBucketUrl(context));
        wdo.currentImageMetaData.setFolder("content");
        wdo.currentImageMetaData.setVersion("v1");
        wdo.currentImageMetaData.setTheme(theme);
        wdo.currentImageMetaData.setFilename(imageFileName);
        wdo.currentImageMetaData.setSmallFilename(smallImageFileName);
        wdo.currentImageMetaData.setColor(selectedImageColor);
        wdo.currentImageMetaData.setOverride(false);
        listener.onSuccess(count, selectedImageId, wdo.currentImageMetaData);
    }


    /**
     * Fills wdo's image metadata from one image document read by id. The diff count is 0 on this
     * path, and the override flag mirrors wdo's current state, so a reloaded override image stays
     * marked as one. Unlike handleImageQuerySnapshot, this leaves wdo's id and theme unchanged.
     */
    public static void populateImageMeta(Context context, DocumentSnapshot document, String themeKey, WidgetSize widgetSize, WeatherDataObject wdo, GetImageResultListener listener) {
        document.getMetadata().isFromCache();
        // A document that exists but has no fields is reported as an error.
        if (document.getData().isEmpty()) {
            String error = wdo.getWallpaperId() + " empty snapshot returned";
            listener.onError(error);
        } else {
            String imageFileName = document.getString("filename");
            int dotIndex = imageFileName.indexOf(".");
            String smallImageFileName = imageFileName.substring(0, dotIndex) + "_wgt1" + imageFileName.substring(dotIndex);
            Integer count = 0;
            int selectedImageColor = (document.getString("color").equals("g")) ? 140 : 255;
            Boolean isOverride = false;
            if (wdo.mIsWallpaperOverride) {
                isOverride = true;
            }
            if (wdo.currentImageMetaData == null) {
                wdo.currentImageMetaData = new WDOImageMeta();
            }
            wdo.currentImageMetaData.setBucketURL(getBucketUrl(context));
            wdo.currentImageMetaData.setFolder("content");
            wdo.currentImageMetaData.setVersion("v1");
            wdo.currentImageMetaData.setTheme(themeKey);
            wdo.currentImageMetaData.setFilename(imageFileName);
            wdo.currentImageMetaData.setSmallFilename(smallImageFileName);
            wdo.currentImageMetaData.setColor(selectedImageColor);
            wdo.currentImageMetaData.setOverride(isOverride);
            listener.onSuccess(count, document.getId(), wdo.currentImageMetaData);
        }
    }


    /**
     * Only the first returned document is considered, in the query's result order. If its filename
     * is already consumed, the answer is onNoOverride even when other documents were returned.
     */
    public static void handleOverrideSnapshot(Context context, QuerySnapshot querySnapshot, WeatherDataObject wdo, GetOverrideResultListener listener) {
        querySnapshot.getMetadata().isFromCache();
        DocumentSnapshot selectedImage = querySnapshot.getDocuments().get(0);
        String imageFileName = selectedImage.getString("filename");
        String selectedImageId = selectedImage.getId();
        int dotIndex = imageFileName.indexOf(".");
        String smallImageFileName = imageFileName.substring(0, dotIndex) + "_wgt1" + imageFileName.substring(dotIndex);
        int selectedImageColor = (selectedImage.getString("color").equals("g")) ? 140 : 255;
        // Each override image is shown only once
        if (UserSettings.getWallpaperOverridesConsumed(context).contains(selectedImage.getString("filename"))) {
            listener.onNoOverride("Override already consumed");
        } else {
            // The flag and id let a later loadImageForTheme read this image back from the override
            // table.
            wdo.setIsWallpaperOverride(true);
            wdo.setWallpaperId(selectedImageId);
            // The filename, not the id, is recorded, because that is what the consumed check
            // compares.
            UserSettings.addWallpaperOverrideConsumed(context, selectedImage.getString("filename"));
            if (wdo.currentImageMetaData == null) {
                wdo.currentImageMetaData = new WDOImageMeta();
            }
            wdo.currentImageMetaData.setBucketURL(getBucketUrl(context));
            wdo.currentImageMetaData.setFolder("content");
            wdo.currentImageMetaData.setVersion("v1");
            wdo.currentImageMetaData.setTheme("overrides");
            wdo.currentImageMetaData.setFilename(imageFileName);
            wdo.currentImageMetaData.setSmallFilename(smallImageFileName);
            wdo.currentImageMetaData.setColor(selectedImageColor);
            wdo.currentImageMetaData.setOverride(true);

            listener.onSuccess(0, selectedImageId, wdo.currentImageMetaData);
        }
    }


    /**
     * Adds increment to imageId's stored show count, starting from 0 for a new id, and saves it
     * with apply(), which writes asynchronously. These counts drive the least-shown-first order in
     * handleImageQuerySnapshot.
     */
    public static void incrementImageCount(Context context, String imageId, Integer increment) {
        SharedPreferences pref = getWallpaperPrefs(context);
        int count = pref.getInt(imageId, 0);
        count += increment;
        SharedPreferences.Editor editor = getWallpaperPrefs(context).edit();
        editor.putInt(imageId, count);
        editor.apply();
    }


    /**
     * Resolves which time key and condition key the theme has images for, then calls
     * onKeysResolved; this path never calls onError.
     */
    private static void handleThemeDocument(Context context, DocumentSnapshot document, String themeKey, WeatherDataObject wdo, GetTimeKeyAndConditionKeyListener listener) {
        document.getMetadata().isFromCache();
        String conditionKey;
        List<String> conditions = WeatherAPIHelper.getConditionKeys(context, wdo);
        String timeKey = WeatherAPIHelper.getTimeKey(wdo);
        List<String> availableTimeKeys = (ArrayList<String>) document.getData().get("available_time_keys");
        // When the theme lists a single time key, that key replaces the weather time key, so a
        // theme listing only "day" uses "day" at night too.
        if (availableTimeKeys.size() == 1) {
            timeKey = availableTimeKeys.get(0);
        }
        List<String> availableConditionKeys;
        // Only "day" selects the day list; every other time key uses available_night_keys.
        if (timeKey.equals("day")) {
            availableConditionKeys = (ArrayList<String>) document.getData().get("available_day_keys");
        } else {
            availableConditionKeys = (ArrayList<String>) document.getData().get("available_night_keys");
        }
        // First condition the theme has images for
        conditionKey = null;
        // Example: conditions [rain, cloudy] with available keys [cloudy, clear] give cloudy,
        // because rain is not offered.
        for (String key : conditions) {
            if (availableConditionKeys.contains(key)) {
                conditionKey = key;
                break;
            }
        }
        // A missing match is recorded, but the callback still runs with a null condition key.
        if (conditionKey == null) {
            String msg = String.format("null condition key for theme:%s timeKey:%s", themeKey, timeKey);
            CrashLogger.recordException(new Exception(msg));
        }
        listener.onKeysResolved(themeKey, timeKey, conditionKey, wdo);
    }


    /**
     * Defaults to production when the flag was never set.
     */
    public static boolean isDevEnvironment(Context context) {
        SharedPreferences wallpaperPrefs = UserSettings.getAppPrefs(context);
        return wallpaperPrefs.getBoolean(AppKeys.devEnvironmentKey, false);
    }

    public enum WidgetSize {

        WIDGET_SMALL,
        STANDARD
    }


    /**
     * wallpaperDiffCount is the show-count gap from handleImageQuerySnapshot, or 0 for reloaded
     * and override images.
     */
    public interface GetWallpaperResultListener {
        void onSuccess(Integer wallpaperDiffCount, String wallpaperId, WDOImageMeta imageMeta);

        void onError(String error);
    }


    /**
     * onNoOverride marks an expected outcome, either nothing for today or an override already
     * shown, and is kept apart from onError.
     */
    public interface GetOverrideResultListener {
        void onSuccess(Integer wallpaperDiffCount, String wallpaperId, WDOImageMeta imageMeta);

        void onNoOverride(String message);

        void onError(String error);
    }


    public interface GetImageResultListener {
        void onSuccess(Integer wallpaperDiffCount, String wallpaperId, WDOImageMeta imageMeta);

        void onError(String error);
    }


    public interface QueryImageTableListener {
        void onSuccess(Integer wallpaperDiffCount, String wallpaperId, WDOImageMeta imageMeta);

        void onError(String error);
    }


    /**
     * conditionKey may be null when the theme offers none of the current conditions.
     */
    public interface GetTimeKeyAndConditionKeyListener {
        void onKeysResolved(String themeKey, String timeKey, String conditionKey, WeatherDataObject wdo);

        void onError(String error);
    }

}
