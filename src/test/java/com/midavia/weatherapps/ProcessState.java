/*
 * Clears static state between Robolectric tests by reflection. Tests call reset around their runs
 * to null the app's own singletons. onSetupApplicationState runs as a plugin before each test's
 * application is made and rewinds library statics. Both look fields up by their private names, so
 * a missing field surfaces as an IllegalStateException and is never passed over.
 */
package com.midavia.weatherapps;

import app.core.UserSettings;
import app.map.literals.CityListStore;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The app keeps some state in static fields for the whole process (UserSettings' preference files,
 * CityListStore, AppState, GPSTracker, the old main screen's crash handler). Robolectric gives each test a new application in the same process, so a
 * test that reads that state clears it first.
 * <p>
 * As a plugin (META-INF/services) it also clears, before Robolectric makes each test's application, the
 * libraries' statics that a new process starts without: androidx.startup's initializer, WorkManager, the process
 * lifecycle, the job queues of JobIntentService and FileProvider's paths (they name the files folder of the
 * test that first shared a file), so the application starts them for itself.
 */
public class ProcessState implements TestEnvironmentLifecyclePlugin {
    public static void reset() {
        try {
            // All six are static fields, so setting them with a null target writes the class-level
            // value.
            for (Field f : new Field[]{UserSettings.class.getDeclaredField("appPrefs"), UserSettings.class.getDeclaredField("userPrefs"),
                    CityListStore.class.getDeclaredField("instance"), AppState.class.getDeclaredField("instance"),
                    GPSTracker.class.getDeclaredField("instance"), MainActivity.class.getDeclaredField("defaultExceptionHandler")}) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field stops the calling test with the reflective cause
            // attached.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onSetupApplicationState() {
        try {
            set(Class.forName("androidx.startup.AppInitializer"), "sInstance", null, null);
            set(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDefaultInstance", null, null);
            set(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDelegatedInstance", null, null);
            ((AtomicBoolean) field(Class.forName("androidx.lifecycle.LifecycleDispatcher"), "initialized").get(null)).set(false);
            ((Map<?, ?>) field(Class.forName("androidx.core.app.JobIntentService"), "sClassWorkEnqueuer").get(null)).clear();
            ((Map<?, ?>) field(Class.forName("androidx.core.content.FileProvider"), "sCache").get(null)).clear();
            // ProcessLifecycleOwner keeps one instance in a static field. That instance is kept
            // and rewound in place: it gets a new LifecycleRegistry built for it, both counters
            // set to 0 and both sent flags set to true.
            Class<?> owner = Class.forName("androidx.lifecycle.ProcessLifecycleOwner");
            Object process = field(owner, "newInstance").get(null);
            set(owner, "registry", process, Class.forName("androidx.lifecycle.LifecycleRegistry")
                    .getConstructor(Class.forName("androidx.lifecycle.LifecycleOwner")).newInstance(process));
            set(owner, "startedCounter", process, 0);
            set(owner, "resumedCounter", process, 0);
            set(owner, "pauseSent", process, true);
            set(owner, "stopSent", process, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(Class<?> type, String name, Object target, Object value) throws NoSuchFieldException, IllegalAccessException {
        // A null target sets a static field.
        field(type, name).set(target, value);
    }
}
