package com.midavia.weatherapps.features.croppicture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.midavia.weatherapps.R;

import i.b_2;
import i.c_2;

public class CaptureImageActivity_ViewBinding implements Unbinder {
    private CaptureImageActivity target;

    private View backView;

    @UiThread
    public CaptureImageActivity_ViewBinding(CaptureImageActivity target, View source) {
        this.target = target;

        // The same view is stored in the field and in backView, and clicks on it call Back() on
        // the activity.
        View view = c_2.b(source, R.id.mbackImageView, "field 'mbackImageView' and method 'Back'");
        target.mbackImageView = c_2.a(view, R.id.mbackImageView, "field 'mbackImageView'", ImageView.class);
        backView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                target.Back();
            }
        });
        target.mTitleTextView = c_2.c(source, R.id.mTitleTextView, "field 'mTitleTextView'", TextView.class);
        target.mSavePhoto = c_2.c(source, R.id.mSavePhoto, "field 'mSavePhoto'", TextView.class);
    }
}
