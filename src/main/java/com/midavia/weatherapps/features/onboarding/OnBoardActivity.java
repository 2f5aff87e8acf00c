/*
 * Entry activity for onboarding. On first run it stores the screen aspect ratio. It then goes
 * straight to HomeActivity if "data_agreement_date" in the "user_settings" preferences is
 * non-empty; otherwise it shows DataAgreementFragment with slide animations. If that choice
 * throws, the exception is logged and the user is sent home. Pressing back also leads home once an
 * agreement date has been stored.
 */
package com.midavia.weatherapps.features.onboarding;

import app.core.CrashLogger;
import app.core.UserSettings;
import app.core.AdConfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.features.onboarding.dataAgreement.DataAgreementFragment;

public class OnBoardActivity extends AppCompatActivity {


    SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling. If the agreement has been recorded by then, this
        // activity closes and HomeActivity opens.
        if (!preferences.getString("data_agreement_date", "").isEmpty()) {
            finish();
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    public interface BibleVersion {
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        preferences = getSharedPreferences("user_settings", Context.MODE_PRIVATE);
        // The fullscreen window flag hides the status bar during onboarding.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_onboard);

        // The ratio is written only when the stored value is zero or negative, which makes it a
        // one-time measurement. The float casts avoid integer division: 1080 / 1920 gives 0.5625
        // rather than 0.
        if (UserSettings.getFloatValue(this, AdConfig.screenRatioKey) <= 0.0f) {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            UserSettings.setFloatValue(this, ((float) point.x) / ((float) point.y), AdConfig.screenRatioKey);
        }

        try {
            // An empty default means a missing key counts as "not agreed".
            if (!preferences.getString("data_agreement_date", "").isEmpty()) {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.pull_up_from_bottom, R.anim.push_down_out, R.anim.pull_up_from_bottom, R.anim.push_down_out)
                        .replace(R.id.fragment_container, DataAgreementFragment.newInstance()).commit();
            }
        } catch (Exception e) {
            CrashLogger.recordException(e);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
