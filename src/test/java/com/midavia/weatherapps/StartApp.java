/*
 * Runs the app by hand as a single Robolectric test. System properties seed preferences, the
 * launcher activity is built, named views are tapped, and the final screen is printed as text and
 * drawn to a PNG. Every step passes its activity through settle, which idles the main looper for
 * about three seconds, and then follow, which opens whatever activity the current one started.
 * That way the code always works on the newest screen. The qualifier fixes the screen size, and so
 * the picture size.
 */
package com.midavia.weatherapps;

import static org.robolectric.Shadows.shadowOf;

import app.core.UserSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.StandInServer;

/**
 * The start command (README): `mvn -B -q -o test -Dtest=StartApp [-Duser_settings=key=value,...] [-Dapp_prefs=key=true,...]
 * [-Dclick=id,...]`. Starts the stand-in server, stores the given user_settings strings and app_prefs flags (answers of
 * earlier runs, e.g. data_agreement_date=1700000000, gps_enabled=NO or onboarding_done=true), runs the launcher
 * activity under Robolectric, taps the views named in -Dclick (following each activity a tap starts), waits for the
 * screen to settle, prints the texts on screen and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the launcher is built, so requests made while starting can be answered.
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Each comma-separated entry is split at its first '=', so a value may itself contain '='.
        // Entries with no '=' are skipped, including the single empty string an unset property
        // splits into. Values are stored as strings, and commit writes them before launch.
        for (String setting : System.getProperty("user_settings", "").split(",")) {
            if (setting.contains("=")) {
                app.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit()
                        .putString(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1)).commit();
            }
        }
        // Boolean.parseBoolean turns anything but a case-insensitive "true" into false, so
        // "onboarding_done=yes" stores false.
        for (String flag : System.getProperty("app_prefs", "").split(",")) {
            if (flag.contains("=")) {
                UserSettings.setBooleanValue(app, flag.substring(0, flag.indexOf('=')), Boolean.parseBoolean(flag.substring(flag.indexOf('=') + 1)));
            }
        }
        // Build, settle, then follow: a launcher that starts HomeActivity leaves activity pointing
        // at home.
        Activity activity = follow(settle(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))));
        for (String id : System.getProperty("click", "").split(",")) {
            if (!id.isEmpty()) {
                // Names resolve at run time through getIdentifier, and only the current activity's
                // views are searched. An unknown name gives 0, findViewById then returns null, and
                // performClick throws NullPointerException.
                activity.findViewById(activity.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
                activity = follow(settle(activity));
            }
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(screen);
        // The decor view's size comes from the qualifier: 360x640dp at xhdpi is 720x1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory, so the target folder must already exist or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component; getComponent returns null otherwise, and the
        // cast is unchecked.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible before it
        // is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity the current one started, if any. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Recursion follows a chain, for example launcher to home, and stops at the first activity
        // that started nothing.
        return next == null ? activity : follow(settle(launch(next)));
    }

    /** Runs the main looper for a few seconds of real time, so replies from the stand-in server arrive. */
    private static Activity settle(Activity activity) throws InterruptedException {
        // A fixed 60 rounds of idle plus 50 ms sleep, about three seconds, with no early exit.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    private static void printTexts(View view) {
        // A hidden view or one wholly off screen is skipped with its whole subtree, so only texts
        // a user could see are printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out; output follows the view tree depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
