package com.midavia.weatherapps.features.croppicture;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.midavia.weatherapps.R;

import i.c_2;

public final class CropImageFragment_ViewBinding implements Unbinder {
    private CropImageFragment target;

    @UiThread
    public CropImageFragment_ViewBinding(CropImageFragment target, View source) {
        this.target = target;

        // Binds the three progress views from the fragment's root. setupSeekBar relies on mSeekBar
        // being set here.
        target.mProgressTextView = c_2.c(source, R.id.mProgressTextView, "field 'mProgressTextView'", TextView.class);
        target.mProgressIncTextView = c_2.c(source, R.id.mProgressIncTextView, "field 'mProgressIncTextView'", TextView.class);
        target.mSeekBar = c_2.c(source, R.id.mSeekBar, "field 'mSeekBar'", SeekBar.class);
    }
}
