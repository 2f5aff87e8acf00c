/*
 * Plain holder of crop view settings as public mutable fields, with only Java's defaults: null for
 * the enums and the pair, false for the flags and zero for maxZoom.
 */
package options;

import android.util.Pair;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * The crop view's options, read from the view and applied back by CropImageFragment.
 */
public class CropImageViewOptions {
    public CropImageView.ScaleType scaleType;
    public CropImageView.CropShape cropShape;
    public CropImageView.Guidelines guidelines;
    /**
     * Width and height of the crop ratio, held as first and second.
     */
    public Pair<Integer, Integer> aspectRatio;
    public boolean fixedAspectRatio;
    public boolean multiTouchEnabled;
    public boolean showCropOverlay;
    public boolean showProgressBar;
    public boolean autoZoomEnabled;
    public int maxZoom;
    public boolean flippedHorizontally;
    public boolean flippedVertically;
}
