/*
 * Full-screen single-image screen. onCreate inflates the data-bound layout, creates a
 * PanelPresenter with this activity passed as both arguments, binds it as the view model and then
 * calls onLoad. onLoad finds the weather fragment and passes the intent extras to the presenter.
 * After that, the screen changes only through the four LargeView methods.
 */
package com.midavia.weatherapps.features.largeview;

import viewmodel.PanelPresenter;

import android.net.Uri;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.base.BaseActivity;
import app.binding.ActivityLargeBinding;
import app.core.ThemeStore;

import com.bumptech.glide.Glide;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.weather.WeatherDataFragment;

import java.io.File;

/**
 * Screen showing one image, driven by PanelPresenter through the LargeView callbacks.
 */
public class LargeActivity extends BaseActivity implements LargeView {
    ActivityLargeBinding binding;
    PanelPresenter panelPresenter;

    WeatherDataFragment weatherFragment;

    @Override
    public void onLoad() {
        // The fragment is looked up here rather than at field setup, so applyWeatherStyle works
        // only after onLoad has run.
        weatherFragment = (WeatherDataFragment) getSupportFragmentManager().findFragmentById(R.id.weatherDataFragment);

        // Any exception from loading the extras, including an intent with no extras, is swallowed
        // so that onCreate still finishes.
        try {
            panelPresenter.loadExtras(getIntent().getExtras());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showImage(Uri uri) {
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .into(binding.imageView);
    }

    @Override
    public void onImageSaved(String panelId, int imageIndex, File imgFile, File bmpFile) {
        // The stored entry is removed before any file is touched, and the files are deleted only
        // when imgFile exists. If any step throws, the screen stays open and titleText is enabled
        // again.
        try {
            ThemeStore.removeImage(this, panelId, imageIndex);
            if (imgFile != null && imgFile.exists()) {
                imgFile.delete();
                bmpFile.delete();
            }
            finish();
        } catch (Exception e) {
            binding.titleText.setEnabled(true);
        }
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_large);
        panelPresenter = new PanelPresenter(this, this);
        binding.setViewModel(panelPresenter);
        activity = this;
        // onLoad must follow the presenter's creation, because it calls panelPresenter.
        onLoad();
    }

    @Override
    public void applyWeatherStyle(int textColor, int statusBarColor, int navBarColor) {
        weatherFragment.applyColor(textColor, statusBarColor, navBarColor);
    }
}
