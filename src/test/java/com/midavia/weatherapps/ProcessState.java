package com.midavia.weatherapps;

import java.lang.reflect.Field;

/**
 * The app keeps some state in static fields for the whole process (UserSettings' preference files,
 * CityListStore, AppState). Robolectric gives each test a new application in the same process, so a
 * test that reads that state clears it first.
 */
public class ProcessState {
    public static void reset() {
        try {
            for (String[] field : new String[][]{{"app.core.UserSettings", "appPrefs"}, {"app.core.UserSettings", "userPrefs"},
                    {"app.map.literals.CityListStore", "instance"}, {"com.midavia.weatherapps.AppState", "instance"}}) {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
