/*
 * Deprecated yes/no age question. Either button stores the answer in the "user_settings"
 * preferences under "age_check_value", then closes the host activity and opens HomeActivity. An
 * analytics event is logged when the view is created and another when the answer is not "no".
 */
package com.midavia.weatherapps.features.onboarding.agecheck;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.home.HomeActivity;

@Deprecated
public class AgeCheckFragment extends Fragment {

    @BindView(R.id.age_check_header_text_view) TextView ageCheckHeaderTextView;
    @BindView(R.id.no_button) Button noButton;
    @BindView(R.id.yes_button) Button yesButton;

    private void recordAnswer(String answer) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_settings", Context.MODE_PRIVATE);

        // Any answer other than "no", ignoring case, is logged as a yes. Only "yes" and "no" are
        // passed here.
        if (!answer.equalsIgnoreCase("no")) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("age_check_screen_yes", null);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("age_check_value", answer);
        // apply() writes in the background, so navigation continues without waiting for the write
        // to finish.
        editor.apply();

        getActivity().finish();
        startActivity(new Intent(getActivity(), HomeActivity.class));

    }

    // Lifecycle methods.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_age_check, container, false);
        // The views must be bound before the listeners below are attached to the buttons.
        ButterKnife.bind(this, view);

        yesButton.setOnClickListener(v -> recordAnswer("yes"));
        noButton.setOnClickListener(v -> recordAnswer("no"));

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("age_check_screen", null);

        return view;
    }

}
