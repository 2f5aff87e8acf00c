package com.midavia.weatherapps;

import app.core.UserSettings;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManagerInitializer;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.onesignal.OneSignal;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.utils.ads.AppLifecycleObserver;
import com.midavia.weatherapps.utils.ads.AppOpenAdManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.pubnative.lite.sdk.HyBid;

/**
 * Application that holds the shared executors, tracks the most recently started activity, and
 * initializes the SDKs.
 */
public class GlobalV extends Application implements Application.ActivityLifecycleCallbacks {
    // --- Executors ---
    private ExecutorService ioExecutor;
    /**
     * Fixed pools: 2 threads for IO and 10 for network.
     */
    private ExecutorService networkExecutor;

    // --- Ads Variables ---
    public Activity currentActivity;
    private AppOpenAdManager appOpenAdManager;
    private AppLifecycleObserver lifecycleObserver;

    public ExecutorService getNetworkExecutor() { return networkExecutor; }
    public ExecutorService getIoExecutor() { return ioExecutor; }

    public GlobalV(){
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Never cleared, so this can still point to an activity that has stopped or been
        // destroyed.
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) { }

    @Override
    public void onActivityResumed(@NonNull Activity activity) { }

    @Override
    public void onActivityPaused(@NonNull Activity activity) { }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Every activity stop updates this timestamp, including moves between the app's own
        // activities.
        UserSettings.setLastAppOpenAdTime(this, System.currentTimeMillis() );
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) { }

    @Override
    public void onCreate() {
        super.onCreate();
        // A device creates the manifest's InitializationProvider before onCreate (WorkManager, the process lifecycle);
        // a host that installs no providers (Robolectric) leaves that to the app.
        if (!AppInitializer.getInstance(this).isEagerlyInitialized(WorkManagerInitializer.class)) {
            new InitializationProvider().attachInfo(this, null);
        }
        // Register the activity lifecycle callbacks
        registerActivityLifecycleCallbacks(this);

        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);

        // --- Initialize Executors ---
        // Limits the background thread pool
        ioExecutor = Executors.newFixedThreadPool(2);
        // Limits the network thread pool
        networkExecutor = Executors.newFixedThreadPool(10);

        // Firebase is initialized before Crashlytics collection is switched on.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        Purchases.setDebugLogsEnabled(true);
        PurchasesConfiguration.Builder purchasesConfiguration;

        // The support id becomes the purchases app user id. An empty id is only logged, not
        // replaced.
        String supportId = Utilities.getSupportId(this);

        if (supportId.isEmpty()) {
            Utilities.log(this, "REVCAT", "SDK initialized with null user id");
        } else {
            Utilities.log(this, "REVCAT","Initialize SDK with user id:" + supportId);
        }

        purchasesConfiguration = new PurchasesConfiguration.Builder( this, "YOUR_REVENUECAT_API_KEY")
                .appUserID(supportId);

        Purchases.configure(purchasesConfiguration.build());
        // To get device Ids
        Purchases.getSharedInstance().collectDeviceIdentifiers();

        HyBid.initialize(getString(R.string.PUBNATIVE_APP_TOKEN), this);

        // Test mode allows your app to receive pubnative test ads useful to test your integration
        HyBid.setTestMode(false); // Be careful to switch testMode off when submitting the app to the store!

        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID");

        // --- Initialize Ads ---
        registerActivityLifecycleCallbacks(this);

        // Initialize MobileAds off the main thread
        new Thread(() -> MobileAds.initialize(this, initializationStatus -> { })).start();

        // --- Set up app open ad triggers ---
        registerActivityLifecycleCallbacks(this);
        // The observer is attached to the process lifecycle, so it reacts to the whole app
        // entering the foreground or background.
        appOpenAdManager = new AppOpenAdManager(this);
        lifecycleObserver = new AppLifecycleObserver(this, appOpenAdManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    @Override
    public void onTerminate() {
        // onTerminate only runs in emulated process environments, so on a real device this
        // shutdown does not run.
        super.onTerminate();

        // Shutdown your executors
        networkExecutor.shutdown();
        ioExecutor.shutdown();
    }
}
