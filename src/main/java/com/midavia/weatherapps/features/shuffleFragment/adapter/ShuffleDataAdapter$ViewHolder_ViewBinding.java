/*
 * Binds the three views of a ShuffleDataAdapter.ViewHolder from its item layout and clears them
 * again. The constructor finds each id in source and casts it to the field type, failing if a view
 * is missing or of another type. unbind nulls the fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package com.midavia.weatherapps.features.shuffleFragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.midavia.weatherapps.R;

import butterknife.internal.Utils;

public class ShuffleDataAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ShuffleDataAdapter.ViewHolder target;

    @UiThread
    public ShuffleDataAdapter$ViewHolder_ViewBinding(ShuffleDataAdapter.ViewHolder target, View source) {
        this.target = target;

        target.themeImageView = Utils.findRequiredViewAsType(source, R.id.themeImageView, "field 'themeImageView'", ImageView.class);
        target.themeNameTv = Utils.findRequiredViewAsType(source, R.id.themeNameTv, "field 'themeNameTv'", TextView.class);
        target.selImageView = Utils.findRequiredViewAsType(source, R.id.selImageView, "field 'selImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShuffleDataAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.themeImageView = null;
        target.themeNameTv = null;
        target.selImageView = null;
    }
}
