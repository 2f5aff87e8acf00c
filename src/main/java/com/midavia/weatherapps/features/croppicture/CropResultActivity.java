/*
 * Displays a cropped image. onCreate binds the layout's ImageView and fills it from the "URI"
 * intent extra when one is present. Otherwise it uses the static croppedBitmap, which the caller
 * must set before it starts this activity.
 */
package com.midavia.weatherapps.features.croppicture;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.midavia.weatherapps.R;

import app.base.BaseActivity;

/**
 * Shows the image CropImageFragment cropped: the URI extra when the crop was saved to one, else the bitmap handed
 * over in croppedBitmap.
 */
public class CropResultActivity extends BaseActivity {

    /**
     * Static, so it outlives a single launch. A launch without a URI shows whatever bitmap was
     * stored last, and a null bitmap leaves the view blank.
     */
    static Bitmap croppedBitmap;

    @BindView(R.id.imageView)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_result);
        activity = this;
        bindViews();
        Uri uri = getIntent().getParcelableExtra("URI");
        if (uri != null) {
            imageView.setImageURI(uri);
        } else {
            imageView.setImageBitmap(croppedBitmap);
        }
    }
}
