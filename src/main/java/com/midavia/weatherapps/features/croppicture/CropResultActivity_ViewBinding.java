/*
 * Connects CropResultActivity to its layout by finding the required imageView in source and
 * storing it in the activity; unbind clears the field and throws if the bindings were already
 * cleared.
 */
package com.midavia.weatherapps.features.croppicture;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.midavia.weatherapps.R;

import butterknife.internal.Utils;

public final class CropResultActivity_ViewBinding implements Unbinder {
    private CropResultActivity target;

    @UiThread
    public CropResultActivity_ViewBinding(CropResultActivity target, View source) {
        this.target = target;

        // Fails with an error naming the field if the layout has no such ImageView.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        CropResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
    }
}
