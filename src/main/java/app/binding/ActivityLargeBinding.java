/*
 * Declares the public view fields and the settable PanelPresenter variable that
 * ActivityLargeBindingImpl fills and binds. Callers reach the views through these fields and pass
 * a presenter through setViewModel, which the subclass turns into a scheduled rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel.PanelPresenter;

/**
 * Binding for one panel item. It holds the six views taken from the layout and the bindable view
 * model. The view fields are final and set only in the constructor. Subclasses decide how
 * setViewModel refreshes the views.
 */
public abstract class ActivityLargeBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final AppCompatImageView imageButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final TextView subtitleText;

    /**
     * Stays null until setViewModel is called. Subclasses read it when binding.
     */
    @Bindable
    protected PanelPresenter mViewModel;

    /**
     * _localFieldCount tells ViewDataBinding how many observable slots to reserve. The view
     * arguments arrive already cast from the mapped bindings array.
     */
    protected ActivityLargeBinding(Object _bindingComponent, View _root,
                               int _localFieldCount, RelativeLayout contentLayout,
                               AppCompatImageView imageButton, TextView titleText,
                               ImageView imageView, RelativeLayout footerLayout,
                               TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.imageButton = imageButton;
        this.titleText = titleText;
        this.imageView = imageView;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
    }

    /**
     * A null presenter is allowed. The subclass then clears both click listeners and shows the
     * placeholder.
     */
    public abstract void setViewModel(@Nullable PanelPresenter viewModel);
}
