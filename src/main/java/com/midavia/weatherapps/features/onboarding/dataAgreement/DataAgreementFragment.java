/*
 * Shows the onboarding consent screen for weather data use. It picks the body text and the
 * yes-button label from a stored age-check preference and from whether the device locale's country
 * is a CCPA region. On yes it saves the consent time in the "user_settings" preferences and then
 * routes on the static flow type set by the factory: flow 1 goes to widget city selection or
 * widget info, flow 2 to city selection or a widget subscription screen, and any other value
 * closes the activity and opens the home screen.
 */
package com.midavia.weatherapps.features.onboarding.dataAgreement;

import app.core.UserSettings;

import app.widget.WidgetCitySelectionFragment;
import app.widget.WidgetInfoFragment;

import widget.subscription.WidgetSubscriptionFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.Utilities;

import java.util.Locale;

/**
 * Data Agreement Screen Fragment
 */
public class DataAgreementFragment extends Fragment {

    /**
     * Both values are static, so every instance shares whatever the last factory call stored.
     * Neither is kept in the fragment's arguments, so a new process starts them again at -1, and
     * -1 leads onYesClicked to the home screen.
     */
    private static int origin = -1;
    private static int flowType = -1;
    /**
     * Assigned in onCreateView and reused by onYesClicked, which is only reachable through the
     * listener set up after this assignment.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Filled in by ButterKnife.bind in onCreateView and null until then.
     */
    @BindView(R.id.yes_button)
    Button yesButton;

    @BindView(R.id.data_agreement_text_view)
    AppCompatTextView dataAgreementTextView;

    public DataAgreementFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two flags in the shared statics before returning a new fragment. For example,
     * createWithFlow(x, 2) followed by yes without a purchase opens
     * WidgetSubscriptionFragment.newInstance(x, 2).
     */
    public static Fragment createWithFlow(int originFlag, int flowTypeFlag) {
        origin = originFlag;
        flowType = flowTypeFlag;
        return new DataAgreementFragment();
    }

    /**
     * Resets both statics to -1, which clears any earlier createWithFlow values so that yes opens
     * the home screen.
     */
    public static DataAgreementFragment newInstance() {
        origin = -1;
        flowType = -1;
        return new DataAgreementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Logs the init event with an empty bundle each time the view is created.
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(getActivity()).logEvent("an_ob_data_agreement_init", params);

        View view = inflater.inflate(R.layout.fragment_data_agreement, container, false);

        // binds all views in fragment
        ButterKnife.bind(this, view);

        // Private preferences file, and the same instance that onYesClicked later writes the
        // consent time into.
        sharedPreferences  = requireActivity().getSharedPreferences("user_settings", Context.MODE_PRIVATE);

        String agePref = sharedPreferences.getString("age_check_value", "");
        // The age answer counts as given only if it is non-empty and not "not set" in any letter
        // case. A missing key reads as "" and therefore counts as not given.
        boolean agePrefExists = !agePref.isEmpty() && !agePref.equalsIgnoreCase("not set");
        String countrySet = Locale.getDefault().getCountry();
        // The region test uses the locale's country code, not the device's physical location.
        boolean isInCCPARegion = Utilities.isCcpaRegion(countrySet);

        // Being clickable with LinkMovementMethod lets links inside the string resources respond
        // to taps.
        dataAgreementTextView.setClickable(true);
        dataAgreementTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // This default text is replaced in each branch below.
        dataAgreementTextView.setText(R.string.we_want_to_use_your_weather_data_to_improve_the_accuracy_of_weather_blitz_as_well_as_provide_improved_forecasting_functionality_intelligencymade_alerts_if_you_consent_you_will_be_agreeing_to_the_use_of_your_weather_data_as_described_in_our_privacy_policy);

        // Four combinations are possible. With an age answer, the label becomes "if you're sure"
        // with the short text, or its CCPA variant. Without one, the label is "yes" with the
        // standard text, or its longer CCPA variant.
        if(agePrefExists) {
            yesButton.setText(R.string.if_you_re_sure);
            if(isInCCPARegion) {
                dataAgreementTextView.setText(R.string.if_you_agree_your_weather_data_will_be_used_to_improve_the_accuracy_of_weather_blitz_you_may_not_be_aware_that_many_services_and_apps_sell_your_data_to_advertisers_depending_on_your_location_your_device_settings_and_how_you_use_it_your_data_may_also_be_used_for_targeted_advertising_if_you_prefer_not_to_allow_weather_blitz_to_use_your_data_in_this_way_choose_no_thanks_you_can_also_adjust_these_options_later_in_privacy_settings_you_can_also_request_deletion_of_your_data_here_or_delete_app_data_using_the_settings_in_your_device);
            } else {
                dataAgreementTextView.setText(R.string.if_you_agree_your_weather_data_will_be_used_to_improve_the_accuracy_of_weather_blitz_choose_no_thanks_you_can_also_adjust_these_options_later_in_privacy_settings_you_can_also_request_deletion_of_your_data_here_or_delete_app_data_using_the_settings_in_your_device);
            }
        } else {
            yesButton.setText(R.string.yes);
            if(isInCCPARegion) {
                dataAgreementTextView.setText(R.string.we_want_to_use_your_weather_data_to_improve_the_accuracy_of_weather_blitz_as_well_as_provide_improved_forecasting_functionality_intelligencymade_alerts_if_you_consent_you_will_be_agreeing_to_the_use_of_your_weather_data_as_described_in_our_privacy_policy_however_you_may_not_be_aware_of_the_risks_associated_with_providing_your_weather_data_and_sharing_it_online_weather_data_by_itself_may_not_necessarily_reveal_your_identity_when_analyzed_in_conjunction_with_other_types_of_data_such_as_your_location_weather_data_can_be_used_to_estimate_your_location_and_it_can_also_be_used_for_targeted_advertising_depending_on_your_location_your_device_settings_and_how_you_use_it_your_data_may_be_used_by_third_parties_even_if_you_do_not_consent_to_the_use_your_location_data_so_it_helps_to_double_check_the_location_setting_in_your_device_please_be_aware_that_your_data_may_be_used_for_advertising_and_this_is_not_intended_as_legal_advice_if_you_have_any_questions_of_your_own_please_contact_a_lawyer_please_note_that_you_cannot_opt_out_of_the_use_of_your_data_after_you_agree_to_it_if_you_have_any_questions_please_contact_support_here);
            } else {
                dataAgreementTextView.setText(R.string.we_want_to_use_your_weather_data_to_improve_the_accuracy_of_weather_blitz_as_well_as_provide_improved_forecasting_functionality_intelligencymade_alerts_if_you_consent_you_will_be_agreeing_to_the_use_of_your_weather_data_as_described_in_our_privacy_policy);
            }
        }

        //Method in this will do the work to set a new preference
        yesButton.setOnClickListener(v -> onYesClicked());

        return view;
    }

    /**
     * Records consent and then replaces this fragment in R.id.fragment_container, or hands over to
     * the home screen, depending on flowType.
     */
    private void onYesClicked() {

        //Set preference
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as whole seconds in a string, for example 12345678 ms becomes "12345".
        editor.putString("data_agreement_date", String.valueOf(System.currentTimeMillis() / 1000));
        // apply writes asynchronously, so the navigation below does not wait for disk.
        editor.apply();
        if(flowType == 1){
            String country = Locale.getDefault().getCountry();

            // City selection opens if the locale country is supported or the app has been bought;
            // otherwise the widget info screen opens.
            if(Utilities.isSupportedCountry(country) || UserSettings.hasPurchased(requireContext())) {
                // commitNow runs the replacement synchronously, and the flow type is passed as a
                // literal 1.
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetCitySelectionFragment.newInstance(origin, 1)).commitNow();
            } else {
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetInfoFragment.newInstance()).commitNow();
            }

        } else if(flowType == 2) {
            //Check if the user has purchased the app
            if(UserSettings.hasPurchased(requireContext())){
                // Bought users skip the subscription screen; both targets receive the stored
                // origin and flow type.
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetCitySelectionFragment.newInstance(origin, flowType)).commitNow();
            } else {
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, WidgetSubscriptionFragment.newInstance(origin, flowType)).commitNow();
            }
        } else {
            // Reached for any flow type other than 1 or 2, including the -1 set by newInstance.
            requireActivity().finish();

            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent);
        }
    }
}
