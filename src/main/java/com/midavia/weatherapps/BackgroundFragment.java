/*
 * Shows one full-screen image behind the pages, cropped to fill the screen. onCreateView makes the
 * ImageView, and setBackgroundImage later loads a named file into it: first from the external
 * image folder, and otherwise from the bundled wallpapers in assets. setBackgroundImage must run
 * only after onCreateView, because it writes into the view that onCreateView creates.
 */
package com.midavia.weatherapps;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.core.BitmapUtils;
import app.core.CrashLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import settings.AppSettings;

/**
 * The wallpaper behind the old main screen's pages: an image of the theme JSON, from the folder where the wallpaper
 * editor saves its images (as its list reads them), or else one of the app's own (assets/wallpapers).
 */
public class BackgroundFragment extends Fragment {
    /**
     * Null until onCreateView runs, and the only view this fragment has.
     */
    private ImageView image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        image = new ImageView(requireContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    /** An image file that cannot be read leaves the wallpaper as it is. */
    public void setBackgroundImage(String fileName) {
        // A file of this name in the external image folder wins over an asset of the same name,
        // because the assets are opened only when no such file exists.
        File file = new File(BitmapUtils.getExternalDirPath(AppSettings.IMAGE_FOLDER), fileName);
        if (file.isFile()) {
            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            try (InputStream in = requireContext().getAssets().open("wallpapers/" + fileName)) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                CrashLogger.recordException(e);
            }
        }
    }
}
