package com.midavia.weatherapps.backend.weatherapi;

/**
 * Fetches the selected provider's forecast for a city and maps its conditions to icons.
 */
public class WeatherAPIHelper {

    public enum Provider { FORECA, WEATHER_KIT }

    public enum IconSize { SMALL, LARGE }
}
