/*
 * Fragment that shows a CropImageView, loads an image into it and turns the finished crop into a
 * CropResultActivity launch. onViewCreated finds the view, registers this class for load and crop
 * callbacks and applies default options: a fixed 9:16 ratio with FIT_CENTER scaling. The menu
 * crops, rotates or flips the image. A crop started from the menu returns through
 * onCropImageComplete, and one from the library's crop activity returns through onActivityResult;
 * both go to handleCropResult. The host activity calls loadImage once a URI is chosen.
 */
package com.midavia.weatherapps.features.croppicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.midavia.weatherapps.R;

import app.base.BaseFragment;

import options.CropImageViewOptions;

public final class CropImageFragment extends BaseFragment implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Set only in onViewCreated; loadImage, applySettings and the menu actions all use it, so none
     * of them may run before the view exists.
     */
    private CropImageView cropImageView;

    @BindView(R.id.mProgressTextView)
    TextView mProgressTextView;

    @BindView(R.id.mProgressIncTextView)
    TextView mProgressIncTextView;

    @BindView(R.id.mSeekBar)
    SeekBar mSeekBar;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static CropImageFragment newInstance() {
        CropImageFragment fragment = new CropImageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On success, the sample size is always passed as an extra. The image goes as a URI extra when
     * the result has a URI. Otherwise it goes through the static CropResultActivity.croppedBitmap
     * field, cut to an oval first if the crop shape is OVAL. On failure the method logs the error
     * and shows its message instead of starting the activity.
     */
    private void handleCropResult(CropImageView.CropResult result) {
        if (result.getError() == null) {
            Intent intent = new Intent(getActivity(), CropResultActivity.class);
            intent.putExtra("SAMPLE_SIZE", result.getSampleSize());
            if (result.getUri() != null) {
                intent.putExtra("URI", result.getUri());
            } else {
                CropResultActivity.croppedBitmap =
                        cropImageView.getCropShape() == CropImageView.CropShape.OVAL ?
                                com.theartofdev.edmodo.cropper.CropImage.toOvalBitmap(result.getBitmap())
                                : result.getBitmap();
            }
            startActivity(intent);
        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
            showToast("Image crop failed: " + result.getError().getMessage());
        }
    }

    /**
     * Both labels echo the bar's progress, so a progress of 42 shows "42" in each; the value is
     * not passed to the crop view.
     */
    public void setupSeekBar() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mProgressTextView.setText("" + i);
                mProgressIncTextView.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Copies each option onto the crop view in one pass, then sets a fixed crop rectangle.
     */
    public void applySettings(CropImageViewOptions s) {
        cropImageView.setScaleType(s.scaleType);
        cropImageView.setCropShape(s.cropShape);
        cropImageView.setGuidelines(s.guidelines);
        cropImageView.setAspectRatio(s.aspectRatio.first, s.aspectRatio.second);
        cropImageView.setFixedAspectRatio(s.fixedAspectRatio);
        cropImageView.setMultiTouchEnabled(s.multiTouchEnabled);
        cropImageView.setShowCropOverlay(s.showCropOverlay);
        cropImageView.setShowProgressBar(s.showProgressBar);
        cropImageView.setAutoZoomEnabled(s.autoZoomEnabled);
        cropImageView.setMaxZoom(s.maxZoom);
        cropImageView.setFlippedHorizontally(s.flippedHorizontally);
        cropImageView.setFlippedVertically(s.flippedVertically);

        // The rectangle runs from (500, 300) to (1000, 1200), so it is 500 wide and 900 tall.
        cropImageView.setCropRect(new Rect(500, 300, 1000, 1200));
    }

    public void loadImage(Uri uri) {
        cropImageView.setImageUriAsync(uri);
    }

    /**
     * Starts from the view's current settings, so applySettings writes back unchanged any field
     * not overridden below.
     */
    public void applyDefaultOptions() {
        CropImageViewOptions appSettings = new CropImageViewOptions();
        appSettings.scaleType = cropImageView.getScaleType();
        appSettings.cropShape = cropImageView.getCropShape();
        appSettings.fixedAspectRatio = cropImageView.isFixedAspectRatio();
        appSettings.showCropOverlay = cropImageView.isShowCropOverlay();
        appSettings.showProgressBar = cropImageView.isShowProgressBar();
        appSettings.autoZoomEnabled = cropImageView.isAutoZoomEnabled();
        appSettings.maxZoom = cropImageView.getMaxZoom();
        appSettings.flippedHorizontally = cropImageView.isFlippedHorizontally();
        appSettings.flippedVertically = cropImageView.isFlippedVertically();
        appSettings.guidelines = cropImageView.getGuidelines();

        // Custom
        appSettings.aspectRatio = new Pair<>(9, 16);
        // Together with the 9:16 pair above, this locks the frame to that ratio, for example 900
        // by 1600, while the user resizes it.
        appSettings.fixedAspectRatio = true;
        appSettings.scaleType = CropImageView.ScaleType.FIT_CENTER;
        applySettings(appSettings);
    }

    /**
     * Called by the view when setImageUriAsync finishes; the toast reports success or the error's
     * message.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            showToast("Image load successful");
        } else {
            Log.e("AIC", "Failed to load image by URI", error);
            showToast("Image load failed: " + error.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the library's crop activity are handled. Everything else, and a
        // cancelled crop (no data), is ignored.
        if (requestCode == com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {
            CropImageView.CropResult result = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(data);
            handleCropResult(result);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture_image, container, false);
        // Views must be bound before setupSeekBar, which uses them; the crop menu appears only
        // because setHasOptionsMenu is set.
        ButterKnife.bind(this, view);
        setupSeekBar();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.crop_image_menu, menu);
    }

    /**
     * Unregisters both callbacks so the crop view no longer calls into a fragment that has left
     * its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (cropImageView != null) {
            cropImageView.setOnSetImageUriCompleteListener(null);
            cropImageView.setOnCropImageCompleteListener(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.crop_image_menu_crop) {
            // Runs in the background; the result arrives in onCropImageComplete.
            cropImageView.getCroppedImageAsync();
            return true;
        } else if (item.getItemId() == R.id.crop_image_menu_rotate_right) {
            // Rotates the image by a further 90 degrees each time the item is chosen.
            cropImageView.rotateImage(90);
            return true;
        } else if (item.getItemId() == R.id.crop_image_menu_flip_horizontally) {
            cropImageView.flipImageHorizontally();
            return true;
        } else if (item.getItemId() == R.id.crop_image_menu_flip_vertically) {
            cropImageView.flipImageVertically();
            return true;
        }
        // Unmatched items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cropImageView = view.findViewById(R.id.cropImageView);
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);

        applyDefaultOptions();
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result);
    }
}
