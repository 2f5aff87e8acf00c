/*
 * Two commands the presenter sends to the crop screen: start cropping, and close.
 */
package com.midavia.weatherapps.features.addEditFragment;

import com.midavia.weatherapps.features.base.BaseView;

/**
 * The crop screen as its view model (CropActions) drives it.
 */
public interface AddEditFragmentView extends BaseView {
    void cropImage();

    void onClose();
}
