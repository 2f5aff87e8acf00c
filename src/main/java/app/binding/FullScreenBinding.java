/*
 * Declares the typed view references and the bindable FullScreenViewModel for a full-screen editor
 * with a sliding panel, sticker canvas and list, item list, and empty, error, loading and content
 * layouts. FullScreenBindingImpl pulls every view out of a mapped bindings array and passes them
 * to this constructor in a fixed order. It then sets the model through setViewModel and later
 * pushes click listeners and one visibility value into these fields. Callers read the views here
 * but change the model only through setViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.midavia.weatherapps.features.byo.sticker.StickerView;

import viewmodel.FullScreenViewModel;

public abstract class FullScreenBinding extends ViewDataBinding {
    /**
     * In FullScreenBindingImpl this comes from binding slot 9. The tree's root view is
     * slidingPanel, not this layout.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final AppCompatImageView backImage;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final RelativeLayout toolbarLayout;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * The only view whose visibility is bound. FullScreenBindingImpl shows it while the model's
     * toggleState reports enabled, and sets it to GONE when that state is disabled or absent.
     */
    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final RelativeLayout overlayLayout;

    /**
     * Shares its click target with secondaryButton, so taps on either view reach the same model
     * method.
     */
    @NonNull
    public final RelativeLayout panelLayout;

    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final RelativeLayout errorLayout;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final SeekBar seekBar;

    /**
     * Filled from binding slot 0, which is the root of the mapped tree; FullScreenBindingImpl tags
     * it as the root.
     */
    @NonNull
    public final SlidingUpPanelLayout slidingPanel;

    /**
     * Stored for direct use by callers; FullScreenBindingImpl binds nothing to it.
     */
    @NonNull
    public final StickerView stickerView;

    @NonNull
    public final RecyclerView stickerList;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView locationText;

    @NonNull
    public final ImageView weatherIcon;

    @NonNull
    public final View divider;

    /**
     * Written by setViewModel in the subclass and read at bind time. While it is null, every bound
     * click listener is cleared and bottomLayout is hidden.
     */
    @Bindable
    protected FullScreenViewModel mViewModel;

    /**
     * Parameter order must match the casts in FullScreenBindingImpl's super call, where each view
     * comes from a specific bindings slot. Swapping two views of the same type would compile but
     * wire the wrong view. localFieldCount tells ViewDataBinding how many observables may be
     * registered.
     */
    protected FullScreenBinding(Object _bindingComponent, View _root,
                                int _localFieldCount, RelativeLayout rootLayout,
                                Button actionButton, AppCompatImageView backImage,
                                Button secondaryButton, RelativeLayout headerLayout,
                                ImageView iconImage, ImageView logoImage,
                                RelativeLayout toolbarLayout, Button submitButton,
                                ProgressBar progressBar, TextView titleText,
                                TextView subtitleText, RelativeLayout bottomLayout,
                                RelativeLayout overlayLayout, RelativeLayout panelLayout,
                                RelativeLayout emptyLayout, RelativeLayout errorLayout,
                                RelativeLayout loadingLayout, RelativeLayout contentLayout,
                                RecyclerView itemList, TextView emptyText, SeekBar seekBar,
                                SlidingUpPanelLayout slidingPanel, StickerView stickerView,
                                RecyclerView stickerList, TextView dateText, TextView timeText,
                                TextView locationText, ImageView weatherIcon, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.backImage = backImage;
        this.secondaryButton = secondaryButton;
        this.headerLayout = headerLayout;
        this.iconImage = iconImage;
        this.logoImage = logoImage;
        this.toolbarLayout = toolbarLayout;
        this.submitButton = submitButton;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bottomLayout = bottomLayout;
        this.overlayLayout = overlayLayout;
        this.panelLayout = panelLayout;
        this.emptyLayout = emptyLayout;
        this.errorLayout = errorLayout;
        this.loadingLayout = loadingLayout;
        this.contentLayout = contentLayout;
        this.itemList = itemList;
        this.emptyText = emptyText;
        this.seekBar = seekBar;
        this.slidingPanel = slidingPanel;
        this.stickerView = stickerView;
        this.stickerList = stickerList;
        this.dateText = dateText;
        this.timeText = timeText;
        this.locationText = locationText;
        this.weatherIcon = weatherIcon;
        this.divider = divider;
    }

    /**
     * Implementations store the model and request a rebind. The views change on the next
     * executeBindings pass, not during this call.
     */
    public abstract void setViewModel(@Nullable FullScreenViewModel viewModel);
}
