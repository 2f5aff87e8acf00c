/*
 * Screen that picks an image and hosts a CropImageFragment for cropping it. onCreate binds views
 * and adds the fragment, then either asks for camera permission or opens the crop library's image
 * chooser. The chosen image's URI comes back in onActivityResult and goes to the fragment's
 * loadImage. If storage permissions are needed first, the URI is held in imageUri until
 * onRequestPermissionsResult can load it. A granted camera permission opens the chooser.
 */
package com.midavia.weatherapps.features.croppicture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImage;
import com.midavia.weatherapps.R;

import app.base.BaseActivity;

@SuppressLint({"CustomViewStyleable", "RtlHardcoded", "SetTextI18n", "StringFormatInvalid"})
public class CaptureImageActivity extends BaseActivity {

    // URI waiting for the storage permission answer; it is read only in onRequestPermissionsResult
    // and stays null until a chosen image needs that permission.
    private Uri imageUri;
    private CropImageFragment cropFragment;

    @BindView(R.id.mbackImageView)
    ImageView mbackImageView;

    @BindView(R.id.mTitleTextView)
    TextView mTitleTextView;

    @BindView(R.id.mSavePhoto)
    TextView mSavePhoto;

    // commit() runs the transaction asynchronously, so the fragment's views, and with them
    // loadImage, may not be ready at once; onLoad then fills the header views, which must already
    // be bound.
    private void setupCropFragment() {
        cropFragment = CropImageFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, cropFragment).commit();
        onLoad();
    }


    @OnClick(R.id.mbackImageView)
    void Back() {
        onBackPressed();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        mbackImageView.setImageDrawable(getDrawable(R.drawable.ic_cancel_new));
        mTitleTextView.setText(getString(R.string.capture_image));
        mSavePhoto.setText(getString(R.string.save));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == com.theartofdev.edmodo.cropper.CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = com.theartofdev.edmodo.cropper.CropImage.getPickImageResultUri(this, data);
                if (com.theartofdev.edmodo.cropper.CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    // The image is loaded once the permission result arrives
                    this.imageUri = imageUri;

                    // The URI is stored first because this request is answered later in
                    // onRequestPermissionsResult, which loads it from this field.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
                } else {
                    cropFragment.loadImage(imageUri);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        activity = this;
        // Views must be bound before setupCropFragment, whose onLoad call writes to them.
        bindViews();
        setupCropFragment();
        // Where the library says camera permission must be requested explicitly, the chooser opens
        // only after that permission is granted, in onRequestPermissionsResult.
        if (CropImage.isExplicitCameraPermissionRequired(this)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            CropImage.startPickImageActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == com.theartofdev.edmodo.cropper.CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE) {
            // Only the first result is checked; an empty array, as when the request is
            // interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                com.theartofdev.edmodo.cropper.CropImage.startPickImageActivity(this);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // The same denial toast is shown when no URI was stored, so a stray answer loads
            // nothing.
            if (imageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cropFragment.loadImage(imageUri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }
}
