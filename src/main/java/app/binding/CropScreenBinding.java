/*
 * Holds typed references to the views of a cropping screen, including a plain image view, a
 * cropping view, a rotate seek bar with its value label, progress and status text, and rotate,
 * flip and toolbar layouts. It also holds a bindable CropActions model. Subclasses supply
 * setViewModel. The static bind overloads attach the binding to a view that is already inflated
 * instead of inflating a new one.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.midavia.weatherapps.features.byo.cropme.CropView;

import viewmodel.CropActions;

public abstract class CropScreenBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final CropImageView cropImageView;

    @NonNull
    public final CropView cropView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final RelativeLayout rotateLayout;

    @NonNull
    public final RelativeLayout flipLayout;

    @NonNull
    public final RelativeLayout toolbarLayout;

    @NonNull
    public final SeekBar rotateSeekBar;

    @NonNull
    public final TextView valueText;

    /**
     * Bindable model that subclasses set through setViewModel. It is protected, so only subclasses
     * and this package read it directly.
     */
    @Bindable
    protected CropActions viewModel;

    /**
     * Passes the binding component, the root and the observable count to ViewDataBinding, then
     * stores each view in its final field. Callers must give the views in exactly this parameter
     * order.
     */
    protected CropScreenBinding(Object _bindingComponent, View _root,
                                int _localFieldCount, AppCompatImageView imageView,
                                CropImageView cropImageView, CropView cropView, TextView titleText,
                                RelativeLayout contentLayout, ProgressBar progressBar,
                                TextView statusText, TextView hintText,
                                RelativeLayout rotateLayout, RelativeLayout flipLayout,
                                RelativeLayout toolbarLayout, SeekBar rotateSeekBar,
                                TextView valueText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.cropImageView = cropImageView;
        this.cropView = cropView;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.hintText = hintText;
        this.rotateLayout = rotateLayout;
        this.flipLayout = flipLayout;
        this.toolbarLayout = toolbarLayout;
        this.rotateSeekBar = rotateSeekBar;
        this.valueText = valueText;
    }

    /**
     * Implementations decide how a CropActions model, which may be null, is applied to the views.
     */
    public abstract void setViewModel(@Nullable CropActions viewModel);

    /**
     * Uses the default binding component from DataBindingUtil, so callers need not supply one.
     */
    public static CropScreenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already inflated view by handing ViewDataBinding.bind the fixed layout id for this
     * screen, then casts the returned binding to this type.
     */
    public static CropScreenBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (CropScreenBinding) ViewDataBinding.bind(bindingComponent, view, 2131558489);
    }
}
