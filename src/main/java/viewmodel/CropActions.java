/*
 * ViewModel for the crop screen. It builds one InfoItem from string resources for the layout to
 * bind, and forwards the crop click and the back click to the AddEditFragmentView it was given.
 */
package viewmodel;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModel;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.addEditFragment.AddEditFragmentView;

import data.model.InfoItem;

/**
 * The crop screen's model (one class for the names AddEditViewModel, CropScreenViewModel and CropActions): the
 * title is the crop button, the image the back button; the footer is the hint under the picture.
 */
public class CropActions extends ViewModel {
    public InfoItem infoItem;
    private final AddEditFragmentView view;

    public CropActions(AddEditFragmentView view, Context context) {
        this.view = view;
        // The Context is used only here, to resolve the two strings once; it is not kept.
        infoItem = new InfoItem("crop", context.getString(R.string.crop_done), null, null, context.getString(R.string.crop_hint));
    }

    /**
     * The button stays off until the crop is done (CropImageFragment turns it on again).
     */
    public void onTitleClick(View view) {
        // Disabling the button first stops a second tap from starting another crop.
        view.setEnabled(false);
        this.view.cropImage();
    }

    public void onImageClick(View view) {
        this.view.onClose();
    }
}
