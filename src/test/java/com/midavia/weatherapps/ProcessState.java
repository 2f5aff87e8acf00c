package com.midavia.weatherapps;

import app.core.UserSettings;
import app.map.literals.CityListStore;

import java.lang.reflect.Field;

/**
 * The app keeps some state in static fields for the whole process (UserSettings' preference files,
 * CityListStore, AppState). Robolectric gives each test a new application in the same process, so a
 * test that reads that state clears it first.
 */
public class ProcessState {
    public static void reset() {
        try {
            for (Field f : new Field[]{UserSettings.class.getDeclaredField("appPrefs"), UserSettings.class.getDeclaredField("userPrefs"),
                    CityListStore.class.getDeclaredField("instance"), AppState.class.getDeclaredField("instance")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
