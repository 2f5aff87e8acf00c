/*
 * Holds one location's weather snapshot: current readings, daily and hourly forecast lists,
 * alerts, and list-screen state such as index, caption and delete flags. Fields marked with
 * @DatabaseField map to ORMLite columns; the rest (day and hour lists, alerts, high and low
 * temperatures, condition code, data source, wallpaper theme and id, read-time delta) live only in
 * memory. Readings that depend on units are kept as a pair of strings, one metric and one US, and
 * a Units argument picks the pair member on both get and set. The two staleness checks parse
 * mLastRefeshedTime as epoch milliseconds, so that field must always hold a decimal number string.
 */
package com.midavia.weatherapps.backend.weatherapi.model;

import app.core.UserSettings;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import data.model.WeatherAlerts;

/**
 * Most display strings start as "--" and lists or metadata start non-empty, so a freshly built
 * instance can be read before any setter runs; nothing here is synchronized.
 */
public class WeatherDataObject {
    private final static String TAG = "WeatherDataObject";

    /**
     * Neither delete flag has a column, so both fall back to false whenever an instance is rebuilt
     * from the database.
     */
    private boolean isDelete = false;
    private boolean isDeleteButtonVisible = false;

    /**
     * With generatedId set, ORMLite assigns this value on insert; -1 marks an instance that has
     * not been inserted or had an id set through setTableId.
     */
    @DatabaseField(columnName = "tableid", generatedId = true)
    private int tableId = -1;

    /**
     * Returns the instance built at field initialization unless a caller replaced it, so it is
     * null only if null was passed to the setter.
     */
    public ACWMetaData getAccuWeatherMetaData() {
        return accuWeatherMetaData;
    }

    public void setAccuWeatherMetaData(ACWMetaData accuWeatherMetaData) {
        this.accuWeatherMetaData = accuWeatherMetaData;
    }

    /**
     * Built with empty strings and zero coordinates so the getter has an object to return; it has
     * no column and is not stored.
     */
    private ACWMetaData accuWeatherMetaData = new ACWMetaData("","","","",0.0,0.0);

    /**
     * Hands out the live list, not a copy, so changes by the caller change this object.
     */
    public List<WeatherDataObjectDay> getDaysArray() {
        return mDaysArray;
    }

    /**
     * Replaces the list reference; passing null leaves getDaysArray returning null, unlike
     * getHoursArrays, which rebuilds its list.
     */
    public void setDaysArray(List<WeatherDataObjectDay> mDaysArray) {
        this.mDaysArray = mDaysArray;
    }

    /**
     * Not initialized, so it reads 0 until set or loaded.
     */
    @DatabaseField(columnName = "index")
    private int index;
    @DatabaseField(columnName = "caption")
    private String caption;
    @DatabaseField(columnName = "captionTitle")
    private String captionTitle;
    /**
     * Still mapped to a column even though deprecated, so removing the field changes the table
     * mapping.
     */
    @DatabaseField(columnName = "moonIcon")
    @Deprecated
    private int moonIcon;

    @DatabaseField(columnName = "hasAlerts")
    private boolean hasAlerts = false;

    /**
     * Public and created eagerly, while mHoursArrays starts null and is created only on first read
     * through getHoursArrays.
     */
    public List<WeatherDataObjectDay> mDaysArray = new ArrayList<WeatherDataObjectDay>();
    public List<WeatherDataObjectHour> mHoursArrays;

    public WDOImageMeta currentImageMetaData;

    /**
     * Default "unknown" differs from the "--" used by the display strings; it has no column.
     */
    private String mConditionCode = "unknown";
    private String dataSource = "Unknown";


    /**
     * Each new instance gets a fresh random UUID; when ORMLite reads a row it overwrites this with
     * the stored column value.
     */
    @DatabaseField(columnName = "mId")
    private String mId = UUID.randomUUID().toString();

    @DatabaseField(columnName = "mWallpaperIndex")
    @Deprecated
    private int mWallpaperIndex = -99;

    /**
     * Parsed with Long.parseLong by isWeatherDataStale and refreshTimeElapsed and treated as epoch
     * milliseconds, so a non-numeric value makes both throw NumberFormatException.
     */
    @DatabaseField(columnName = "mLastRefeshedTime")
    private String mLastRefeshedTime = "1401728618";

    @DatabaseField(columnName = "mOriginalConditionIcon")
    private String mOriginalConditionIcon = "clear-day";

    @DatabaseField(columnName = "mCloudCover")
    private Double mCloudCover = 0.0;

    /**
     * Numeric feel-like value kept apart from the string pair mFeelsLikeMetric and mFeelsLikeUS;
     * setting one does not update the others.
     */
    @DatabaseField(columnName = "mFeelsLikeF")
    private Double mFeelsLikeF = 73.0;

    @DatabaseField(columnName = "mWindMPH")
    private Double mWindMPH = 0.0;

    /**
     * Public boxed Boolean while getIsWallpaperOverride returns a primitive, so assigning null to
     * this field directly makes that getter throw NullPointerException on unboxing.
     */
    public Boolean mIsWallpaperOverride = false;

    private String mWallpaperTheme;
    private String mWallpaperId = "";


    // WEATHER DATA
    private List<WeatherAlerts> weatherAlertsList;
    /**
     * Boxed and without a column; isLastGeoCodingSuccess turns a null here into false.
     */
    private Boolean mLastGeoCodingSuccess = false;
    @DatabaseField(columnName = "mCity")
    private String mCity = "--";
    @DatabaseField(columnName = "mCountry")
    private String mCountry = "--";
    @DatabaseField(columnName = "mState")
    private String mState = "--";
    @DatabaseField(columnName = "mCelsius")
    private String mCelsius = "--";
    @DatabaseField(columnName = "mCurrentCondition")
    private String mCurrentCondition = "--";
    @DatabaseField(columnName = "mConditionIcon")
    private String mConditionIcon = "--";
    @DatabaseField(columnName = "mHumidity")
    private String mHumidity = "--";
    @DatabaseField(columnName = "mUVIndex")
    private String mUVIndex = "--";
    @DatabaseField(columnName = "mObservationLocation")
    private String mObservationLocation = "--";
    @DatabaseField(columnName = "mWindDir")
    private String mWindDir = "--";
    @DatabaseField(columnName = "mTimeZone")
    private String mTimeZone = "--";
    @DatabaseField(columnName = "mObservationTime")
    private String mObservationTime = "--";
    @DatabaseField(columnName = "mLocalTime")
    private String mLocalTime = "--";
    @DatabaseField(columnName = "mTemperatureMetric")
    private String mTemperatureMetric = "--";
    @DatabaseField(columnName = "mTemperatureUS")
    private String mTemperatureUS = "--";

    /**
     * The high and low temperature pairs have no columns, so after a reload they read "--" until
     * set again.
     */
    private String temperatureHighMetric = "--";
    private String temperatureHighUS = "--";

    private String temperatureLowMetric = "--";
    private String temperatureLowUS = "--";

    @DatabaseField(columnName = "mFeelsLikeMetric")
    private String mFeelsLikeMetric = "--";
    @DatabaseField(columnName = "mFeelsLikeUS")
    private String mFeelsLikeUS = "--";
    @DatabaseField(columnName = "mWindMetric")
    private String mWindMetric = "--";
    @DatabaseField(columnName = "mWindUS")
    private String mWindUS = "--";
    @DatabaseField(columnName = "mWindChillMetric")
    private String mWindChillMetric = "--";
    @DatabaseField(columnName = "mWindChillUS")
    private String mWindChillUS = "--";
    @DatabaseField(columnName = "mWindGustMetric")
    private String mWindGustMetric = "--";
    @DatabaseField(columnName = "mWindGustUS")
    private String mWindGustUS = "--";
    @DatabaseField(columnName = "mVisibilityMetric")
    private String mVisibilityMetric = "--";
    @DatabaseField(columnName = "mVisibilityUS")
    private String mVisibilityUS = "--";
    @DatabaseField(columnName = "mPrecipMetric")
    private String mPrecipMetric = "--";
    @DatabaseField(columnName = "mPrecipUS")
    private String mPrecipUS = "--";
    @DatabaseField(columnName = "mPrecipNextHourMetric")
    private String mPrecipNextHourMetric = "--";
    @DatabaseField(columnName = "mPrecipNextHourUS")
    private String mPrecipNextHourUS = "--";
    @DatabaseField(columnName = "mPressureMetric")
    private String mPressureMetric = "--";
    @DatabaseField(columnName = "mPressureUS")
    private String mPressureUS = "--";
    @DatabaseField(columnName = "mDewPointMetric")
    private String mDewPointMetric = "--";
    @DatabaseField(columnName = "mDewPointUS")
    private String mDewPointUS = "--";
    @DatabaseField(columnName = "mHeatIndexMetric")
    private String mHeatIndexMetric = "--";
    @DatabaseField(columnName = "mHeatIndexUS")
    private String mHeatIndexUS = "--";
    @DatabaseField(columnName = "mSunrise")
    private String mSunrise = "--";
    @DatabaseField(columnName = "mSunset")
    private String mSunset = "--";
    @DatabaseField(columnName = "mIsNight")
    private boolean mIsNight = false;
    @DatabaseField(columnName = "mMoonPhase")
    private String mMoonPhase = "--";
    /**
     * Defaults to an empty string, not "--" like the other moon fields.
     */
    @DatabaseField(columnName = "mMoonPhaseCode")
    private String mMoonPhaseCode = "";
    @DatabaseField(columnName = "mMoonIllumination")
    private String mMoonIllumination = "--";
    @DatabaseField(columnName = "mZMW")
    private String mZMW = "--";
    /**
     * Latitude and longitude default to 0.0; nothing here checks their range.
     */
    @DatabaseField(columnName = "mLat")
    private double mLat = 0.0;
    @DatabaseField(columnName = "mLng")
    private double mLng = 0.0;



    /**
     * Persisted, so a flag set before saving is still set when the row is loaded.
     */
    @DatabaseField(columnName = "mReloadDataOnFragment")
    private boolean mReloadDataOnFragment = false;

    /**
     * Starts at -1 and has no column; it is only stored and returned.
     */
    private Long reportedReadTimeDelta = -1L;


    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    /**
     * Lazily creates and keeps an empty list, so callers always get a non-null list and items they
     * add stay on this object.
     */
    public List<WeatherDataObjectHour> getHoursArrays() {
        if (mHoursArrays == null) {
            mHoursArrays = new ArrayList<WeatherDataObjectHour>();
        }
        return mHoursArrays;
    }

    public void setHoursArrays(List<WeatherDataObjectHour> mHoursArrays) {
        this.mHoursArrays = mHoursArrays;
    }

    @Deprecated
    public int getWallpaperIndex() {
        return mWallpaperIndex;
    }
    @Deprecated
    public void setWallpaperIndex(int mWallpaperIndex) {
        this.mWallpaperIndex = mWallpaperIndex;
    }

    /**
     * Returns the raw string used by the staleness checks, not a parsed time.
     */
    public String getLastRefeshed() {
        return mLastRefeshedTime;
    }

    /**
     * Callers must pass a decimal epoch-millisecond string; any other text fails later in
     * isWeatherDataStale or refreshTimeElapsed, not here.
     */
    public void setLastRefeshed(String mLastRefeshedTime) {
        this.mLastRefeshedTime = mLastRefeshedTime;
    }

    public String getOriginalConditionIcon() {
        return mOriginalConditionIcon;
    }

    public Double getWindMPH() {
        return mWindMPH;
    }

    public void setWindMPH(Double mWindMPH) {
        this.mWindMPH = mWindMPH;
    }

    public void setConditionOriginalIcon(String mOriginalConditionIcon) {
        this.mOriginalConditionIcon = mOriginalConditionIcon;
    }

    public Double getCloudCover() {
        return mCloudCover;
    }
    public void setCloudCover(Double mCloudCover) {
        this.mCloudCover = mCloudCover;
    }

    public String getConditionCode() {
        return mConditionCode;
    }

    public void setConditionCode(String mConditionCode) {
        this.mConditionCode = mConditionCode;
    }

    public Double getFeelLikeF() {
        return mFeelsLikeF;
    }

    public void setFeelsLikeF(Double mFeelsLikeF) {
        this.mFeelsLikeF = mFeelsLikeF;
    }

    public boolean getIsWallpaperOverride() {
        return mIsWallpaperOverride;
    }

    public void setIsWallpaperOverride(boolean mIsWallpaperOverride) {
        this.mIsWallpaperOverride = mIsWallpaperOverride;
    }

    /**
     * Replaces a null field with false and keeps that value, so callers always get a non-null
     * Boolean.
     */
    public Boolean isLastGeoCodingSuccess() {
        if (mLastGeoCodingSuccess == null) {
            mLastGeoCodingSuccess = false;
        }
        return mLastGeoCodingSuccess;
    }

    public void setLastGeoCodingSuccess(boolean mLastGeoCodingSuccess) {
        this.mLastGeoCodingSuccess = mLastGeoCodingSuccess;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getState() {
        return mState;
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    public String getCelsius() {
        return mCelsius;
    }

    public void setCelsius(String mCelsius) {
        this.mCelsius = mCelsius;
    }

    public String getCurrentCondition() {
        return mCurrentCondition;
    }

    public void setCurrentCondition(String mCurrentCondition) {
        this.mCurrentCondition = mCurrentCondition;
    }

    public String getConditionIcon() {
        return mConditionIcon;
    }

    public void setConditionIcon(String mConditionIcon) {
        this.mConditionIcon = mConditionIcon;
    }

    public String getHumidity() {
        return mHumidity;
    }

    public void setHumidity(String mHumidity) {
        this.mHumidity = mHumidity;
    }

    public String getUVIndex() {
        return mUVIndex;
    }

    public void setUVIndex(String mUVIndex) {
        this.mUVIndex = mUVIndex;
    }

    public String getObservationLocation() {
        return mObservationLocation;
    }

    public void setObservationLocation(String mObservationLocation) {
        this.mObservationLocation = mObservationLocation;
    }

    public String getWindDir() {
        return mWindDir;
    }

    public void setWindDir(String mWindDir) {
        this.mWindDir = mWindDir;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(String mTimeZone) {
        this.mTimeZone = mTimeZone;
    }

    public String getObservationTime() {
        return mObservationTime;
    }

    public void setObservationTime(String mObservationTime) {
        this.mObservationTime = mObservationTime;
    }

    public String getLocalTime() {
        return mLocalTime;
    }

    public void setLocalTime(String mLocalTime) {
        this.mLocalTime = mLocalTime;
    }

    public String getSunrise() {
        return mSunrise;
    }

    public void setSunrise(String mSunrise) {
        this.mSunrise = mSunrise;
    }

    public String getSunset() {
        return mSunset;
    }

    public void setSunset(String mSunset) {
        this.mSunset = mSunset;
    }

    public String getMoonPhase() {
        return mMoonPhase;
    }

    public void setMoonPhase(String mMoonPhase) {
        this.mMoonPhase = mMoonPhase;
    }

    public String getMoonPhaseCode() {
        return mMoonPhaseCode;
    }

    public void setMoonPhaseCode(String mMoonPhaseCode) {
        this.mMoonPhaseCode = mMoonPhaseCode;
    }

    public String getMoonIllumination() {
        return mMoonIllumination;
    }

    public void setMoonIllumination(String mMoonIllumination) {
        this.mMoonIllumination = mMoonIllumination;
    }

    public String getZMW() {
        return mZMW;
    }

    public void setZMW(String mZMW) {
        this.mZMW = mZMW;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double mLat) {
        this.mLat = mLat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double mLng) {
        this.mLng = mLng;
    }

    public boolean isNight () {
        return mIsNight;
    }

    public void setNight (boolean mIsNight) {
        this.mIsNight = mIsNight;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    // UNITS CONVERTED METHODS

    public String getTemperature(Units units) {
        // Only METRIC selects the metric field; US and a null argument both fall to the US field,
        // in this and every other unit getter and setter below.
        if (units == Units.METRIC) return mTemperatureMetric;
        else return mTemperatureUS;
    }

    /**
     * Writes just one member of the pair; the other keeps its old value until set with the other
     * Units value.
     */
    public void setTemperature(String temp, Units units) {
        if (units == Units.METRIC) mTemperatureMetric = temp;
        else mTemperatureUS = temp;
    }

    public String getTemperatureHigh(Units units) {
        if (units == Units.METRIC) return temperatureHighMetric;
        else return temperatureHighUS;
    }

    public void setTemperatureHigh(String temp , Units units) {
        if (units == Units.METRIC)  temperatureHighMetric = temp;
        else temperatureHighUS = temp;
    }

    public String getTemperatureLow(Units units) {
        if (units == Units.METRIC) return temperatureLowMetric;
        else return temperatureLowUS;
    }

    public void setTemperatureLow(String temp , Units units) {
        if (units == Units.METRIC)  temperatureLowMetric = temp;
        else temperatureLowUS = temp;
    }

    public String getFeelsLike(Units units) {
        if (units == Units.METRIC) return mFeelsLikeMetric;
        else return mFeelsLikeUS;
    }

    public void setFeelsLike(String feelsLike, Units units) {
        if (units == Units.METRIC) mFeelsLikeMetric = feelsLike;
        else mFeelsLikeUS = feelsLike;
    }

    public String getWind(Units units) {
        if (units == Units.METRIC) return mWindMetric;
        else return mWindUS;
    }

    public void setWind(String wind, Units units) {
        if (units == Units.METRIC) mWindMetric = wind;
        else mWindUS = wind;
    }

    public String getWindChill(Units units) {
        if (units == Units.METRIC) return mWindChillMetric;
        else return mWindChillUS;
    }

    public void setWindChill(String windChill, Units units) {
        if (units == Units.METRIC) mWindChillMetric = windChill;
        else mWindChillUS = windChill;
    }

    public String getWindGust(Units units) {
        if (units == Units.METRIC) return mWindGustMetric;
        else return mWindGustUS;
    }

    public void setWindGust(String windGust, Units units) {
        if (units == Units.METRIC) mWindGustMetric = windGust;
        else mWindGustUS = windGust;
    }

    public String getVisibility(Units units) {
        if (units == Units.METRIC) return mVisibilityMetric;
        else return mVisibilityUS;
    }

    public void setVisibility(String visibility, Units units) {
        if (units == Units.METRIC) mVisibilityMetric = visibility;
        else mVisibilityUS = visibility;
    }

    public String getPrecip(Units units) {
        if (units == Units.METRIC) return mPrecipMetric;
        else return mPrecipUS;
    }

    public void setPrecip(String precip, Units units) {
        if (units == Units.METRIC) mPrecipMetric = precip;
        else mPrecipUS = precip;
    }

    public String getPrecipNextHour(Units units) {
        if (units == Units.METRIC) return mPrecipNextHourMetric;
        else return mPrecipNextHourUS;
    }

    public void setPrecipNextHour(String precipNextHour, Units units) {
        if (units == Units.METRIC) mPrecipNextHourMetric = precipNextHour;
        else mPrecipNextHourUS = precipNextHour;
    }

    public String getPressure(Units units) {
        if (units == Units.METRIC) return mPressureMetric;
        else return mPressureUS;
    }

    public void setPressure(String pressure, Units units) {
        if (units == Units.METRIC) mPressureMetric = pressure;
        else mPressureUS = pressure;
    }

    public String getDewPoint(Units units) {
        if (units == Units.METRIC) return mDewPointMetric;
        else return mDewPointUS;
    }

    public void setDewPoint(String dewPoint, Units units) {
        if (units == Units.METRIC) mDewPointMetric = dewPoint;
        else mDewPointUS = dewPoint;
    }

    public String getHeatIndex(Units units) {
        if (units == Units.METRIC) return mHeatIndexMetric;
        else return mHeatIndexUS;
    }

    public void setHeatIndex(String heatIndex, Units units) {
        if (units == Units.METRIC) mHeatIndexMetric = heatIndex;
        else mHeatIndexUS = heatIndex;
    }

    /**
     * Picks a staleness margin in minutes from the user setting, converts it to milliseconds and
     * compares it with the time since the last refresh.
     */
    public boolean isWeatherDataStale (Context context) {
        // 40 minutes becomes 40 * 60000 = 2,400,000 ms below.
        long stalePref = 40L; // (min)

        // In min-refresh mode the margin drops to 1 minute, 60,000 ms.
        if (UserSettings.getMinRefreshMode(context))
            stalePref = 1L;

        long staleMarginMillis = stalePref * 60000;

        Calendar rightNow = Calendar.getInstance();
        // Both calendars are only used for getTimeInMillis, so the difference is simply the
        // current time minus the parsed refresh time.
        Calendar lastRefreshCal = new GregorianCalendar();
        lastRefreshCal.setTimeInMillis(Long.parseLong(mLastRefeshedTime));

        long millisDiff = rightNow.getTimeInMillis() - lastRefreshCal.getTimeInMillis();

        // Strictly greater: with the 40-minute margin, a refresh 2,400,000 ms ago is not stale and
        // 2,400,001 ms ago is; a refresh time in the future gives a negative difference and never
        // counts as stale.
        return (millisDiff > staleMarginMillis);
    }

    /**
     * True when the last refresh is more than intervalMs old (the old main screen's own interval).
     */
    public boolean refreshTimeElapsed(long intervalMs) {
        // Same strict comparison against a margin the caller passes, with no user setting
        // involved: for intervalMs 900,000, a refresh 900,001 ms ago returns true and 900,000 ms
        // ago returns false.
        return System.currentTimeMillis() - Long.parseLong(mLastRefeshedTime) > intervalMs;
    }

    public boolean getReloadDataOnFragmentFlag () {
        return mReloadDataOnFragment;
    }

    public void setReloadDataOnFragmentFlag (boolean mReloadDataOnFragment) {
        this.mReloadDataOnFragment = mReloadDataOnFragment;
    }

    /**
     * Selects which member of each metric/US string pair the unit getters and setters use.
     */
    public enum Units {
        METRIC,
        US
    }

    /**
     * Defaults to an empty string while mWallpaperTheme defaults to null; neither has a column.
     */
    public String getWallpaperId() {
        return mWallpaperId;
    }

    public void setWallpaperId(String mWallpaperId) {
        this.mWallpaperId = mWallpaperId;
    }

    public String getWallpaperTheme() {
        return mWallpaperTheme;
    }

    public void setWallpaperTheme(String mWallpaperTheme) {
        this.mWallpaperTheme = mWallpaperTheme;
    }


    public Long getReportedReadTimeDelta() {
        return reportedReadTimeDelta;
    }
    public void setReportedReadTimeDelta(Long reportedReadTimeDelta) {
        this.reportedReadTimeDelta = reportedReadTimeDelta;
    }


    /**
     * Returns null until set; it is kept apart from the persisted hasAlerts flag, and neither
     * setter updates the other.
     */
    public List<WeatherAlerts> getWeatherAlertsList() {
        return weatherAlertsList;
    }
    public void setWeatherAlertsList(List<WeatherAlerts> weatherAlertsList) {
        this.weatherAlertsList = weatherAlertsList;
    }

    public int getTableId() {
        return tableId;
    }
    /**
     * Normally left to ORMLite, which fills the generated id on insert; a value set here is what
     * the table id getter then returns.
     */
    public void setTableId(int id) {
        this.tableId = id;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isDeleteButtonVisible() {
        return isDeleteButtonVisible;
    }

    public void setDeleteButtonVisible(boolean isDeleteButtonVisible) {
        this.isDeleteButtonVisible = isDeleteButtonVisible;
    }


    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaptionTitle() {
        return captionTitle;
    }

    public void setCaptionTitle(String captionTitle) {
        this.captionTitle = captionTitle;
    }

    @Deprecated
    public int getMoonIcon() {
        return moonIcon;
    }

    @Deprecated
    public void setMoonIcon(int moonIcon) {
        this.moonIcon = moonIcon;
    }

    /**
     * Persisted flag, separate from the in-memory alert list returned by getWeatherAlertsList.
     */
    public boolean isHasAlerts() {
        return hasAlerts;
    }

    public void setHasAlerts(boolean hasAlerts) {
        this.hasAlerts = hasAlerts;
    }
}
