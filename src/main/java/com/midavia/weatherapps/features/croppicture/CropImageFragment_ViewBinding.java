/*
 * Connects CropImageFragment to its inflated view: the constructor finds the two progress labels
 * and the seek bar in source by id, and fails if any is missing or of the wrong type. unbind
 * clears those fields once and throws if it is called again.
 */
package com.midavia.weatherapps.features.croppicture;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.midavia.weatherapps.R;

import butterknife.internal.Utils;

public final class CropImageFragment_ViewBinding implements Unbinder {
    private CropImageFragment target;

    @UiThread
    public CropImageFragment_ViewBinding(CropImageFragment target, View source) {
        this.target = target;

        target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.mProgressTextView, "field 'mProgressTextView'", TextView.class);
        target.mProgressIncTextView = Utils.findRequiredViewAsType(source, R.id.mProgressIncTextView, "field 'mProgressIncTextView'", TextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.mSeekBar, "field 'mSeekBar'", SeekBar.class);
    }

    @Override
    public void unbind() {
        CropImageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail at the check above.
        this.target = null;

        target.mProgressTextView = null;
        target.mProgressIncTextView = null;
        target.mSeekBar = null;
    }
}
