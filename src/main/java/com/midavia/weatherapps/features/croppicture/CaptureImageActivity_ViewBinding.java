/*
 * Connects CaptureImageActivity to its layout: the constructor finds each required view in source,
 * stores it in the activity's fields and wires the back button to Back(); unbind clears them all
 * again and may run only once.
 */
package com.midavia.weatherapps.features.croppicture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.midavia.weatherapps.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CaptureImageActivity_ViewBinding implements Unbinder {
    private CaptureImageActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View backView;

    @UiThread
    public CaptureImageActivity_ViewBinding(CaptureImageActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.mbackImageView, "field 'mbackImageView' and method 'Back'");
        target.mbackImageView = Utils.castView(view, R.id.mbackImageView, "field 'mbackImageView'", ImageView.class);
        backView = view;
        // The debouncing listener drops clicks that follow one another too quickly, so a double
        // tap does not run Back() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.Back();
            }
        });
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.mTitleTextView, "field 'mTitleTextView'", TextView.class);
        target.mSavePhoto = Utils.findRequiredViewAsType(source, R.id.mSavePhoto, "field 'mSavePhoto'", TextView.class);
    }

    @Override
    public void unbind() {
        CaptureImageActivity target = this.target;
        // A second unbind call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mbackImageView = null;
        target.mTitleTextView = null;
        target.mSavePhoto = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
