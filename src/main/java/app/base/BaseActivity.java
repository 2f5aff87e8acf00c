/*
 * Shared base for the app's Moxy activities. On creation it caps font scaling, keeps the keyboard
 * hidden and builds a custom-animation options bundle that startActivityWithAnimation reuses. Both
 * finish and up-navigation end with a fixed pair of transition animations. It also shows toasts
 * with a custom view and hides the soft keyboard on touches that reach the activity. Its presenter
 * field is filled by PresenterProviders.
 */
package app.base;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import butterknife.ButterKnife;

import com.midavia.weatherapps.features.base.BaseView;

import moxy.MvpAppCompatActivity;

public abstract class BaseActivity extends MvpAppCompatActivity implements BaseView {

    static {
        // Runs once when the class loads and is process-wide, letting AppCompat inflate vector
        // drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Package-private so PresenterProviders can assign it; its bind step stores the Presenter that
     * Moxy provides.
     */
    Presenter presenter;
    public Activity activity;
    private Bundle animationBundle;

    protected void bindViews() {
        ButterKnife.bind(this);
    }

    // Caps the font scale at 1.0 so that large system fonts do not enlarge the layouts.
    public void adjustFontScale(Configuration configuration) {
        if (configuration.fontScale > 1.0d) {
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // With fontScale forced to 1.0, scaledDensity equals density, e.g. density 2.0 gives
            // scaledDensity 2.0, so sp sizes render the same as dp.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    public void onLoad() {

    }

    public void showToast(String msg) {
        // The duration comes from makeText, but the look comes from the inflated view set below,
        // whose text view carries the message.
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(2131558699, null);
        TextView text = layout.findViewById(2131363021);
        text.setText(msg);
        toast.setView(layout);
        toast.show();
    }

    public void startActivityWithAnimation(Intent intent) {
        // animationBundle is built in onCreate; before that it is null and the activity starts
        // without the custom animation.
        startActivity(intent, animationBundle);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The obfuscated wrapper once called here has no setup anywhere in the app that tells which
        // library it came from, so the context is passed on as it comes.
        super.attachBaseContext(newBase);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so that these transitions replace the default closing
        // animation.
        overridePendingTransition(2130772035, 2130772037);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; a configuration whose scale is already 1.0 or lower is left
        // unchanged.
        adjustFontScale(getResources().getConfiguration());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), 2130772034, 2130772036);
        animationBundle = options.toBundle();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation only closes the screen, with the finish transition; returning true marks
        // the event handled.
        finish();
        return true;
    }

    // Hides the soft keyboard on touch; without a focused view there is nothing to hide.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException ignored) {
        }
        // The touch is always reported as consumed, even when no keyboard was hidden.
        return true;
    }
}
