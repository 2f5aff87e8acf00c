/*
 * Declares the public view fields for the fragment_buildyourown layout, the AdapterCallback
 * variable with its getter, and static inflate methods that bind an existing view through
 * DataBindingUtil. FragmentBuildyourownBindingImpl supplies the constructor arguments and
 * setViewModel. Code holding the binding reaches views through the fields. A view model passed to
 * setViewModel drives the subclass's rebinding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavia.weatherapps.R;

import viewmodel.AdapterCallback;

/**
 * Base for the fragment_buildyourown layout binding. It exposes the views as public fields and holds the
 * AdapterCallback view model that the subclass binds.
 */
public abstract class FragmentBuildyourownBinding extends ViewDataBinding {

    // views
    public final androidx.appcompat.widget.AppCompatImageView iconView;
    /**
     * titleView is bound two-way: the subclass writes the model name into it and copies edits
     * back.
     */
    public final android.widget.TextView titleView;
    public final android.widget.TextView subtitleView;
    /**
     * itemsList, subtitleView, footerContainer, labelView and thumbnailView get no bindings from
     * the subclass; only their references are stored.
     */
    public final androidx.recyclerview.widget.RecyclerView itemsList;
    public final android.widget.RelativeLayout contentContainer;
    public final android.widget.RelativeLayout footerContainer;
    public final android.widget.TextView labelView;
    public final android.widget.ImageView thumbnailView;
    // variable fields
    protected AdapterCallback viewModel;
    // variable getters

    @Nullable
    public AdapterCallback getViewModel() {
        // Null until setViewModel is first called, and null again after setViewModel(null).
        return viewModel;
    }
    // variable setters
    public abstract void setViewModel(@Nullable AdapterCallback viewModel);

    /**
     * _localFieldCount is the number of observable slots the subclass registers. The views are
     * stored in the order given.
     */
    protected FragmentBuildyourownBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView iconView
        , android.widget.TextView titleView
        , android.widget.TextView subtitleView
        , androidx.recyclerview.widget.RecyclerView itemsList
        , android.widget.RelativeLayout contentContainer
        , android.widget.RelativeLayout footerContainer
        , android.widget.TextView labelView
        , android.widget.ImageView thumbnailView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.itemsList = itemsList;
        this.contentContainer = contentContainer;
        this.footerContainer = footerContainer;
        this.labelView = labelView;
        this.thumbnailView = thumbnailView;
    }
    /**
     * Binds an existing view; nothing new is inflated here.
     */
    @NonNull
    public static FragmentBuildyourownBinding inflate(@NonNull View view) {
        // Uses DataBindingUtil's default component when the caller supplies none.
        return inflate(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentBuildyourownBinding inflate(@NonNull View view,
                                 @Nullable Object bindingComponent) {
        // The view must come from R.layout.fragment_buildyourown for the cast to hold.
        return (FragmentBuildyourownBinding) bind(bindingComponent, view, R.layout.fragment_buildyourown);
    }
}
