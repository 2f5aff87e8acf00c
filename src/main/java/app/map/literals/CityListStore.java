/*
 * Keeps the app's city list as one process-wide instance of WeatherDataObject entries that is
 * loaded lazily. getCities reads the full list from a JSON file in internal storage with Gson. If
 * that file is missing, empty or unparseable, it falls back to loadCities. loadCities rebuilds the
 * entries from a smaller JSON string in UserSettings, or uses four built-in cities when that
 * string is empty or bad. setCities and removeCity write only the smaller form back to
 * UserSettings, and saveToFile writes the full Gson form to the file. removeCity reads the cities
 * field directly, so getCities must have run first.
 */
package app.map.literals;

import app.core.AdConfig;
import app.core.CrashLogger;
import app.core.UserSettings;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.midavia.weatherapps.AppState;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.TextFileReader;
import com.midavia.weatherapps.backend.weatherapi.model.WeatherDataObject;
import com.midavia.weatherapps.utils.Utilities;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListStore {
    /**
     * Created by the first getInstance call and reused after that.
     */
    private static CityListStore instance;
    private Context context;
    /**
     * Holds WeatherDataObject elements, although the list type is raw. It stays null until
     * getCities fills it, and loadCities always replaces it with a new list.
     */
    private ArrayList cities;
    private WeatherDataObject selectedData = null;
    private boolean loaded;
    AppState settings;

    public void onStop() {

    }
    public WeatherDataObject getSelectedData() {
        return this.selectedData;
    }


    /**
     * Only the first call's context is used, and only its application context is kept. Later calls
     * ignore their argument.
     */
    public static CityListStore getInstance(Context context) {
        if (instance == null) {
            instance = new CityListStore(context.getApplicationContext());
        }
        return instance;
    }

    private CityListStore(Context c) {
        this.context = c;
        settings = AppState.getInstance(c);
        this.loaded = false;
    }

    /**
     * Returns the cached list once one exists. The file is read only while cities is null, and
     * every failure path ends in loadCities, so the method does not return null after a load
     * attempt.
     */
    public ArrayList getCities() {

        Log.e("getWeatherData", (this.context == null )+" ");

        if (cities == null) {
            try {
                // The file is default_weather_data.json in the app's internal files directory.
                if (this.context.getFileStreamPath(getDataFileName()).exists()) {
                    String jsonString = TextFileReader.readFile(this.context, (getDataFileName()));
                    boolean isLoaded = true;
                    int length;
                    // A null string from the reader makes length() throw, and that case is treated
                    // the same as an empty file.
                    try {
                        length = jsonString.length();
                    } catch (Exception ex) {
                        CrashLogger.recordException(ex);
                        length = 0;
                        isLoaded = false;
                    }
                    // a string that does not parse falls through to the outer catch
                    if (length == 0 || new JSONArray(jsonString).length() == 0) {
                        isLoaded = false;
                    }
                    // On failure the method logs the session count, shows a toast and rebuilds the
                    // list from settings.
                    if (!isLoaded) {
                        Utilities.writeLog(this.context, "RESET_CITY", jsonString + " " + UserSettings.getSessionCount(context));
                        Utilities.writeLog(this.context, "RESET_CITY", "Weather Data JSON string loaded from sandbox failed to parse.  Had to reload weather data from assets." + UserSettings.getSessionCount(context));
                        CrashLogger.recordException(new Exception("Weather Data JSON string loaded from sandbox failed to parse.  Had to reload weather data from assets."));
                        showResetToast();
                        loadCities();
                    } else {
                        // Each array element is converted back to a full WeatherDataObject with
                        // Gson, and a null result is skipped.
                        cities = new ArrayList<WeatherDataObject>();
                        JSONArray jsonArray = new JSONArray(jsonString);
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = (JSONObject) jsonArray.get(i);
                            WeatherDataObject city = gson.fromJson(dataObject.toString(), WeatherDataObject.class);
                            if (city != null) {
                                if(city.getCity()!= null){
                                    Log.e("weatherexception", "city not null");
                                    // Tags crash reports with each city name under the keys
                                    // Location_0, Location_1 and so on.
                                    CrashLogger.setCrashKey("Location_" + i, city.getCity());
                                }
                                cities.add(i, city);
                            }
                        }
                    }
                } else {
                    Utilities.writeLog(this.context, "RESET_CITY", "File doesn't exist" + " "+ UserSettings.getSessionCount(context));
                    CrashLogger.log("File doesn't exist" + " "+ UserSettings.getSessionCount(context));
                    loadCities();
                }
            } catch (Exception e) {
                Log.e("weatherexception", e.getLocalizedMessage());
                Utilities.writeLog(this.context, "RESET_CITY", this.context.getString(R.string.ResetCity, "17")+ " "+ UserSettings.getSessionCount(context));
                CrashLogger.recordException(e);
                 loadCities();
            }
        }
        return cities;
    }

    /**
     * Loads the list if needed, then indexes it. An index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public WeatherDataObject getCityAt(int index) {
        return (WeatherDataObject) getCities().get(index);
    }

    /**
     * Matches ids case-insensitively and removes only the first match. It saves to settings even
     * when nothing matched. The file is not rewritten here.
     */
    public void removeCity(String id) {
        for (int i = 0; i < cities.size(); i++) {
            WeatherDataObject city = (WeatherDataObject) cities.get(i);
            if (city.getId().equalsIgnoreCase(id)) {
                cities.remove(i);
                break;
            }
        }
        saveCitiesToPrefs();
    }

    public void setSelectedData(WeatherDataObject data) {
        this.selectedData = data;
    }

    /**
     * Keeps the given list reference as the cached list and saves it to settings. The file changes
     * only when saveToFile is called.
     */
    public void setCities(ArrayList cities) {
        this.cities = cities;
        saveCitiesToPrefs();
    }

    private String getDataFileName() {
            return  "default_weather_data" + ".json";
    }

    /**
     * Stores only city, lat, lng, time zone and country for each entry, so any other data on the
     * objects is not kept here. Exceptions are recorded and swallowed, which leaves the previous
     * settings value in place.
     */
    private void saveCitiesToPrefs() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (WeatherDataObject location : (ArrayList<WeatherDataObject>)cities) {
                String city = location.getCity();
                double lat = location.getLat();
                double lng = location.getLng();
                String timeZone = location.getTimeZone();
                String country = location.getCountry();

                JSONObject json = new JSONObject();
                json.put(AdConfig.cityKey, city);
                json.put(AdConfig.latKey, lat);
                json.put(AdConfig.lngKey, lng);
                json.put(AdConfig.timeZoneKey, timeZone);
                json.put(AdConfig.countryKey, country);
                jsonArray.put(json);
            }
            Log.e("jsonString", "save " +jsonArray.toString());
            // loadCities reads back this same key.
            UserSettings.setStringValue(context, AdConfig.citiesKey, jsonArray.toString());
        } catch (Exception e) {
            CrashLogger.recordException(e);
        }
    }



    /**
     * Always starts from a new empty list, so nothing from an earlier list survives.
     */
    private void loadCities() {

        cities = new ArrayList<WeatherDataObject>();
        String jsonString = UserSettings.getStringByKey(context, AdConfig.citiesKey, "");
        Log.e("jsonString", "bjhb " +jsonString);
        // An empty or missing string gives the four default cities. A reset is reported only when
        // the session count is above zero, so it is not reported on a first run.
        if (jsonString.isEmpty()) {

            // default city list
            loadDefaultCities();
            if (UserSettings.getSessionCount(context) > 0) {
                CrashLogger.recordException(new Exception(("Cities reset to default")));
            }

        } else {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String city = json.getString(AdConfig.cityKey);
                    double lat = json.getDouble(AdConfig.latKey);
                    double lng = json.getDouble(AdConfig.lngKey);
                    // Time zone is the only optional key and falls back to "--". A missing city,
                    // lat, lng or country key throws JSONException.
                    String timeZone = json.has(AdConfig.timeZoneKey) ? json.getString(AdConfig.timeZoneKey) : "--";
                    String country = json.getString(AdConfig.countryKey);

                    WeatherDataObject newCity = new WeatherDataObject();
                    newCity.setCity(city);
                    newCity.setLat(lat);
                    newCity.setLng(lng);
                    newCity.setTimeZone(timeZone);
                    newCity.setCountry(country);

                    cities.add(newCity);
                }
            } catch (JSONException e) {
                Log.e("jsonString", e.getLocalizedMessage());
                CrashLogger.recordException(e);
                // default city list
                loadDefaultCities();
                return;
            }
            // Writes the rebuilt list to the file so the next load can read it from there.
            try {
                saveToFile();
            } catch (Exception ex) {
                CrashLogger.recordException(ex);
            }
        }
    }

    /**
     * Appends four fixed cities to the current list. Each city's coordinates come from a string
     * resource of the form "lat,lng"; for example "12.5,-3.25" splits into 12.5 and -3.25. The
     * values are parsed as float, then widened when stored. The result is saved to both settings
     * and the file.
     */
    private void loadDefaultCities() {
        WeatherDataObject london = new WeatherDataObject();
        london.setCity(context.getString(R.string.London));
        String[] londonPoint = context.getString(R.string.LondonPoint).split(",");
        float londonLat = Float.valueOf(londonPoint[0]).floatValue();
        float londonLng = Float.valueOf(londonPoint[1]).floatValue();
        london.setLat(londonLat);
        london.setLng(londonLng);
        london.setTimeZone("Europe/London");
        london.setCountry("GB");

        cities.add(london);

        WeatherDataObject newYork = new WeatherDataObject();
        newYork.setCity(context.getString(R.string.NewYork));
        String[] newYorkPoint = context.getString(R.string.NewYorkPoint).split(",");
        float newYorkLat = Float.valueOf(newYorkPoint[0]).floatValue();
        float newYorkLng = Float.valueOf(newYorkPoint[1]).floatValue();
        newYork.setLat(newYorkLat);
        newYork.setLng(newYorkLng);
        newYork.setTimeZone("America/New_York");
        newYork.setCountry("US");

        cities.add(newYork);

        WeatherDataObject edmonton = new WeatherDataObject();
        edmonton.setCity(context.getString(R.string.Edmonton));
        String[] edmontonPoint = context.getString(R.string.EdmontonPoint).split(",");
        float edmontonLat = Float.valueOf(edmontonPoint[0]).floatValue();
        float edmontonLng = Float.valueOf(edmontonPoint[1]).floatValue();
        edmonton.setLat(edmontonLat);
        edmonton.setLng(edmontonLng);
        edmonton.setTimeZone("America/Edmonton");
        edmonton.setCountry("CA");

        cities.add(edmonton);


        WeatherDataObject tokyo = new WeatherDataObject();
        tokyo.setCity(context.getString(R.string.Tokyo));
        String[] tokyoPoint = context.getString(R.string.TokyoPoint).split(",");
        float tokyoLat = Float.valueOf(tokyoPoint[0]).floatValue();
        float tokyoLng = Float.valueOf(tokyoPoint[1]).floatValue();
        tokyo.setLat(tokyoLat);
        tokyo.setLng(tokyoLng);
        tokyo.setTimeZone("Asia/Tokyo");
        tokyo.setCountry("JP");

        cities.add(tokyo);

        saveCitiesToPrefs();
        try {
            saveToFile();
        } catch (Exception e) {
            CrashLogger.recordException(e);
        }
    }


    private void showResetToast() {
        Toast.makeText(context.getApplicationContext(), context.getString(R.string.ResetCityTitle), Toast.LENGTH_SHORT).show();
    }



    /**
     * Turns each element into a JSONObject through Gson and overwrites the file with the whole
     * array. An empty list throws instead of writing, and a null list throws NullPointerException
     * at the size check.
     */
    public void saveToFile() throws Exception {
        Gson gson = new Gson();
        JSONArray jsonArray = new JSONArray();
        if (this.cities.size() > 0) {
            Log.e("writingweatherdata1", (this.cities.size() + ""));
            for (int i = 0; i < this.cities.size(); i++) {
                Object dataObject = this.cities.get(i);
                String json = gson.toJson(dataObject);
                if (json == null || json.equals("")) {
                        throw new Exception("  Unable to convert convert object to JSON using GSON when writing to file on close ");
                } else {
                    jsonArray.put(new JSONObject(json));
                }
            }
            if (jsonArray.length() <= 0) {

                    throw new Exception("Attempted to save empty WeatherDataArray to file.");
            }
            File file = this.context.getFileStreamPath(getDataFileName());
            // try-with-resources closes the writer even when the write throws.
            try (FileWriter out = new FileWriter(file)) {
                out.write(jsonArray.toString());
                out.flush();
            }
            return;
        }
            throw new Exception("Attempted to save empty or null WeatherDataArray to file.");

    }


    /**
     * An unknown identifier makes TimeZone.getTimeZone return GMT. setID then renames that zone,
     * so "--" gives a calendar at offset zero whose zone ID reads "--".
     */
    public Calendar getCalendar(long time, String identifier) {
        TimeZone tz = TimeZone.getTimeZone(identifier);
        tz.setID(identifier);
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeZone(tz);
        calendar.setTimeInMillis(time);
        return calendar;
    }


}
