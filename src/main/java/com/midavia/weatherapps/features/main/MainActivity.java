/*
 * Host activity for the main screen. It records screen dimensions into AdConfig and shows
 * BuildYourOwnFragment in the single fragment container. It also runs an image pick-then-crop
 * flow: startImagePicker either asks for camera permission or opens the picker. onActivityResult
 * receives the picked URI and either opens the crop editor at once or first asks for storage
 * permission. onRequestPermissionsResult then resumes whichever step was waiting. Every fragment
 * shown replaces the previous one and is pushed onto the back stack.
 */
package com.midavia.weatherapps.features.main;

import app.core.AdConfig;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.base.BaseView;
import com.midavia.weatherapps.features.buildOwnFragment.BuildYourOwnFragment;

import imagecrop.CropImageFragment;

public class MainActivity extends BaseActivity implements BaseView {

    /**
     * Holds the picked image between the storage permission request and its result. It is only
     * read for PICK_IMAGE_PERMISSIONS_REQUEST_CODE.
     */
    private Uri pendingImageUri;

    boolean isCropping = false;

    static {
        // Runs once when the class loads, before any instance inflates layouts.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void initScreenMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        AdConfig.screenWidth = display.getWidth();
        AdConfig.screenHeight = display.getHeight();
        // The width left after 120 pixels is split into four columns. For example, a 1080-pixel
        // width gives (1080 - 120) / 4 = 240.
        AdConfig.columnWidth = (display.getWidth() - 120) / 4;
        // The float cast avoids integer division. With 1920/1080, integer math would give a ratio
        // of 1, but here the result is 240 * 1.777… = 426.67, which is truncated to 426.
        AdConfig.scaledHeight = (int) (AdConfig.columnWidth * ((float) AdConfig.screenHeight / AdConfig.screenWidth));
    }

    public void startImagePicker() {
        if (CropImage.isExplicitCameraPermissionRequired(this)) {
            // The camera request is handled in onRequestPermissionsResult, which starts the picker
            // once permission is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE);
        } else {
            CropImage.startPickImageActivity(this);
        }
    }

    public void openImageEditor(Uri imgUri) {
        AdConfig.cropMode = 4;
        CropImageFragment cropImageFragment = CropImageFragment.newInstance(imgUri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFragmentContainer, cropImageFragment);
        // Adding to the back stack lets the back button return to the previous fragment instead of
        // closing the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainFragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pick-image request is handled. Results that are cancelled or failed are ignored.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // When this check is true, the URI is kept and the editor opens only after the read
            // permission is granted.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                this.pendingImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                openImageEditor(imageUri);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        initScreenMetrics();
        bindViews();

        showFragment(BuildYourOwnFragment.newInstance());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CropImage.CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE) {
            // Empty results from an interrupted request count as denied. Only the first
            // permission's result is checked.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("Cancelling, required permissions are not granted");
            } else {
                CropImage.startPickImageActivity(this);
            }
        }
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // A missing pending URI is treated the same as a denial, so the editor is never opened
            // with null.
            if (this.pendingImageUri == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("Cancelling, required permissions are not granted");
            } else {
                openImageEditor(this.pendingImageUri);
            }
        }
    }
}
