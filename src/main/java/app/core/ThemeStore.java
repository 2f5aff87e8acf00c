/*
 * Reads and edits a themes JSON document that is kept as one string in SharedPreferences and
 * seeded from the themes.json asset on first read. Under "my_theme", "Images" maps numeric id
 * strings to image objects, and "Image Map" maps each key to an array of those ids. addImage and
 * removeImage keep the two in step. Each edit loads the whole document, changes it and saves the
 * whole string back.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppSettings;

public abstract class ThemeStore {
    public static void removeImage(Context context, String mapKey, int index) {
        try {
            // The id is read from the array before its entry is removed, because removing first
            // would shift the index onto a different id. Any failure, such as a missing key or an
            // index out of range, is printed and nothing is saved.
            JSONObject root = new JSONObject(loadThemesJson(context));
            JSONObject images = root.getJSONObject("my_theme").getJSONObject("Images");
            JSONArray imageIds = root.getJSONObject("my_theme").getJSONObject("Image Map").getJSONArray(mapKey);
            images.remove(imageIds.getString(index));
            imageIds.remove(index);
            saveThemesJson(context, root.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addImage(Context context, String mapKey) {
        try {
            JSONObject root = new JSONObject(loadThemesJson(context));
            JSONObject images = root.getJSONObject("my_theme").getJSONObject("Images");
            JSONObject imageMap = root.getJSONObject("my_theme").getJSONObject("Image Map");
            // nextImageId loads the document on its own, but apply updates the in-memory
            // preferences at once, so it sees the latest saved state.
            int imageNextAvailableId = nextImageId(context);
            JSONObject image = new JSONObject();
            // The new image's file is the one ResultActivity has just saved.
            image.put(AppSettings.fileNameKey, AppSettings.savedFileName);
            image.put(AppSettings.textRedKey, AppSettings.textRedValue);
            image.put(AppSettings.textGreenKey, AppSettings.textGreenValue);
            image.put(AppSettings.textBlueKey, AppSettings.textBlueValue);
            image.put(AppSettings.fifthImageKey, AppSettings.fifthImageValue);
            image.put(AppSettings.sixthImageKey, AppSettings.sixthImageValue);
            image.put(AppSettings.seventhImageKey, AppSettings.seventhImageValue);
            image.put(AppSettings.eighthImageKey, AppSettings.eighthImageValue);
            // The id is a string key in Images but a number in the map array.
            images.put(String.valueOf(imageNextAvailableId), image);
            imageMap.getJSONArray(mapKey).put(imageNextAvailableId);
            saveThemesJson(context, root.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Takes the largest existing id plus one: ids 3 and 7 give 8.
     */
    public static int nextImageId(Context context) {
        int maxId;
        ArrayList arrayList = new ArrayList();
        try {
            JSONObject root = new JSONObject(loadThemesJson(context));
            Iterator<String> itKeys = root.getJSONObject("my_theme").getJSONObject("Images").keys();
            while (itKeys.hasNext()) {
                arrayList.add(Integer.valueOf(itKeys.next()));
            }
            // With no images yet the next id starts after 1; on a parse error it is 1
            maxId = arrayList.size() > 0 ? ((Integer) Collections.max(arrayList)).intValue() : 1;
        } catch (JSONException e) {
            e.printStackTrace();
            maxId = 0;
        }
        return maxId + 1;
    }

    /**
     * Returns the "Id" string of my_theme, or an empty string when the JSON cannot be parsed or
     * lacks that field.
     */
    public static String getThemeId(Context context) {
        try {
            JSONObject myTheme = new JSONObject(loadThemesJson(context)).getJSONObject("my_theme");
            Log.e("mytheme", myTheme.toString());
            return myTheme.getString("Id");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("mytheme", e.getLocalizedMessage());
            return "";
        }
    }

    public static String loadThemesJson(Context context) {
        // AppKeys.themesPrefs names both the preferences file and the key. An empty stored value
        // leads to reading the asset as UTF-8 and saving it, so later calls read from preferences.
        // If the asset cannot be read, null is returned and nothing is saved.
        String string = context.getSharedPreferences(AppKeys.themesPrefs, Context.MODE_PRIVATE).getString(AppKeys.themesPrefs, "");
        if (string.equals("")) {
            try {
                InputStream inputStream = context.getAssets().open("themes.json");
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                inputStream.close();
                string = new String(bytes, "UTF-8");
                saveThemesJson(context, string);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        Log.e("themess", string);
        return string;
    }

    public static void saveThemesJson(Context context, String json) {
        // Errors while writing are ignored; apply persists the string asynchronously.
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(AppKeys.themesPrefs, Context.MODE_PRIVATE).edit();
            edit.putString(AppKeys.themesPrefs, json);
            edit.apply();
        } catch (Exception e) {
        }
    }
}
