package com.midavia.weatherapps.widget;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.function.BooleanSupplier;

/** What the platform gives the widgets in a test. */
final class WidgetHost {
    private WidgetHost() {
    }

    /**
     * WorkManager for this test's application, which the platform starts from the manifest's provider; Robolectric starts
     * no provider and would keep one WorkManager, bound to the first test's application, for every test.
     */
    static void startWorkManager(Context app) {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
