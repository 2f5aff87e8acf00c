/*
 * Builds a weather card view and lets callers recolour it. onCreateView inflates the layout,
 * caches the views into fields, shows the stored city name and sets fonts. applyColor and
 * applyScaledColor then reuse those cached fields to paint the texts, the firstView background and
 * two icons in one colour. Both colour methods therefore need onCreateView to have run first,
 * because every field is null before it. Only applyScaledColor writes the chosen colour back into
 * AppSettings; applyColor changes the views alone.
 */
package com.midavia.weatherapps.features.weather;

import app.core.AdConfig;
import app.core.FontApplier;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;

import app.base.BaseFragment;

import com.midavia.weatherapps.R;

import settings.AppSettings;

public class WeatherDataFragment extends BaseFragment {


    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced from resources can be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    RelativeLayout relativeLayout;
    LinearLayout linearLayout;
    TextView temperature;
    TextView summary;
    TextView cityName;
    AppCompatImageView second, third;
    View firstView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



       // attachToRoot is false because the fragment framework adds the returned view to the
       // container itself.
       View view= inflater.inflate(R.layout.fragment_weather_data, container, false);

       relativeLayout=view.findViewById(R.id.mainLayout);
       linearLayout=view.findViewById(R.id.weather_data_main_linear_layout);
       cityName=view.findViewById(R.id.tv_city_name_widget);
       temperature=view.findViewById(R.id.tv_weather_celecius_widget);
        second=view.findViewById(R.id.iv_second_icon_weather);
        third=view.findViewById(R.id.iv_third_icon_weather);
       summary=view.findViewById(R.id.tv_weather_detail_widget);
       firstView=view.findViewById(R.id.firstView);


       // Reads the shared static city name only at view creation; nothing in this class refreshes
       // it afterwards.
       cityName.setText(AppSettings.cityName);



        FontApplier.applyFontRecursively(getActivity(),relativeLayout);



        // Loaded after the recursive pass so that temperature and summary end with this asset font
        // whatever that pass gave them; getActivity() returns null when the fragment is not
        // attached, and this line would then throw.
        Typeface typeface=Typeface.createFromAsset(getActivity().getAssets(),AdConfig.FONT_ASSET );


        temperature.setTypeface(typeface);
        summary.setTypeface(typeface);

        return view;
    }


    public String applyColor(int r, int g, int b) {
        // Reaches only direct children and their direct children, so a TextView nested three
        // levels deep keeps its old colour; the same walk repeats below for linearLayout.
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View view = relativeLayout.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.rgb(r, g, b));
            } else if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    View childView = ((ViewGroup) view).getChildAt(j);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.rgb(r, g, b));
                    }

                }


            }
            // Logs each direct child at error level on every colour change.
            Log.e("view ", view.toString() + " child");
        }

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.rgb(r, g, b));
            } else if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    View childView = ((ViewGroup) view).getChildAt(j);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.rgb(r, g, b));
                    }

                }


            }
            Log.e("view ", view.toString() + " child");
        }


        firstView.setBackgroundColor(Color.rgb(r, g, b));

        second.setColorFilter(Color.rgb(r, g, b));
        third.setColorFilter(Color.rgb(r, g, b));


        // Returns a CSS-style string with integer components, for example applyColor(255, 0, 0)
        // yields rgb(255,0,0).
        return "rgb(" + r + "," + g + "," + b + ")";
    }




    // Maps a 0..100 slider value to a grey level and applies it to the texts and icons.
    public String applyScaledColor(double sld) {

        // Only exactly 100 is changed, so the lightest grey this method produces is 252 rather
        // than 255; every other value is used as given.
        if (sld == 100) {
            sld = 99;
        }

        // Equivalent to sld * 2.55: for example 50 gives 127.5, floored to grey 127, and the
        // clamped 99 gives 252.45, floored to 252.
        double greyLevel = sld / 2.0 / 50.0 * 255.0f;


        int r = (int) Math.floor(greyLevel);
        int g = (int) Math.floor(greyLevel);
        int b = (int) Math.floor(greyLevel);

        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            View view = relativeLayout.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.rgb(r, g, b));
            } else if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    View childView = ((ViewGroup) view).getChildAt(j);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.rgb(r, g, b));
                    }

                }


            }
            Log.e("view ", view.toString() + " child");
        }

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.rgb(r, g, b));
            } else if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    View childView = ((ViewGroup) view).getChildAt(j);
                    if (childView instanceof TextView) {
                        ((TextView) childView).setTextColor(Color.rgb(r, g, b));
                    }

                }


            }
            Log.e("view ", view.toString() + " child");
        }

        // Stores the grey level as the shared text colour so other readers of AppSettings see it;
        // applyColor does not do this.
        AppSettings.textRed = r;
        AppSettings.textGreen = g;
        AppSettings.textBlue = b;
        firstView.setBackgroundColor(Color.rgb(r, g, b));


        second.setColorFilter(Color.rgb(r, g, b));
        third.setColorFilter(Color.rgb(r, g, b));
        // Math.floor returns a double, so slider 50 yields rgb(127.0,127.0,127.0), unlike the
        // integer form that applyColor returns.
        return "rgb(" + Math.floor(greyLevel) + "," + Math.floor(greyLevel) + "," + Math.floor(greyLevel) + ")";
    }



}
