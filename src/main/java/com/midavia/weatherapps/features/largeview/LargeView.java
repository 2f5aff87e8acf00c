/*
 * Callbacks a presenter uses to drive the large-image screen: show an image, react to a saved
 * image, close, and recolour the weather area.
 */
package com.midavia.weatherapps.features.largeview;

import android.net.Uri;

import com.midavia.weatherapps.features.base.BaseView;

import java.io.File;

public interface LargeView extends BaseView {

    void showImage(Uri uri);

    void onImageSaved(String panelId, int imageIndex, File imgFile, File bmpFile);

    void onClose();

    void applyWeatherStyle(int textColor, int statusBarColor, int navBarColor);
}
