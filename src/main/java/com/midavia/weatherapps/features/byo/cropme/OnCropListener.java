/*
 * Receives either the cropped bitmap or a short reason text when there was nothing to crop.
 */
package com.midavia.weatherapps.features.byo.cropme;

import android.graphics.Bitmap;

/**
 * The result of CropView.crop.
 */
public interface OnCropListener {
    void onSuccess(Bitmap bitmap);

    void onFailure(String reason);
}
