/*
 * Robolectric test of BaseActivity through a minimal Screen subclass. It raises the system font
 * scale, starts the screen and checks the configuration the screen ends up with. It then shows a
 * toast and reads its text back from the app's toast layout.
 */
package app.base;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.midavia.weatherapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens' base: large system fonts are capped, and the toast shows in the app's own layout. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that any views the base inflates use it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            activity = this;
        }
    }

    @Test
    public void fontScaleIsCappedAndToastUsesTheNumberedLayout() {
        // 1.3 is above the cap, so reading 1.0 afterwards shows the base replaced the scale rather
        // than passing it through.
        RuntimeEnvironment.setFontScale(1.3f);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(1.0f, screen.getResources().getConfiguration().fontScale, 0f);

        screen.showToast("Saved");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.base_toast_text)).getText().toString());
    }
}
