/*
 * Abstract data-binding holder for the city selection layout. It keeps final references to ten
 * views, which a subclass constructor passes in once, plus two bindable variables: a list adapter
 * and a selection view model. A concrete subclass must implement the setters for both variables.
 * The static inflate methods inflate nothing; they bind a view that already exists and cast the
 * result to this type.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavia.weatherapps.R;

import adapter.CityAdapter;
import city.CitySelectionViewModel;

public abstract class CityListBinding extends ViewDataBinding {

    // views
    public final android.widget.RelativeLayout containerLayout;
    public final android.widget.LinearLayout searchLayout;
    public final android.view.View divider;
    public final androidx.appcompat.widget.AppCompatImageView searchIcon;
    public final android.widget.ProgressBar loadingIndicator;
    public final android.widget.TextView titleView;
    public final android.widget.LinearLayout emptyLayout;
    public final androidx.appcompat.widget.AppCompatImageView closeIcon;
    public final androidx.recyclerview.widget.RecyclerView cityList;
    public final android.view.View footerDivider;
    // variable fields
    protected CityAdapter listAdapter;
    protected CitySelectionViewModel selectionViewModel;
    // variable setters
    public abstract void setListAdapter(@Nullable CityAdapter listAdapter);

    @Nullable
    public CitySelectionViewModel getSelectionViewModel() {
        return selectionViewModel;
    }

    /**
     * The concrete subclass stores the value, marks it dirty and requests a rebind; the same holds
     * for setListAdapter.
     */
    public abstract void setSelectionViewModel(@Nullable CitySelectionViewModel selectionViewModel);

    /**
     * _localFieldCount goes straight to ViewDataBinding and sets how many observable slots the
     * binding can register; the view arguments are stored as given and, being final, never change
     * afterwards.
     */
    protected CityListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout containerLayout
        , android.widget.LinearLayout searchLayout
        , android.view.View divider
        , androidx.appcompat.widget.AppCompatImageView searchIcon
        , android.widget.ProgressBar loadingIndicator
        , android.widget.TextView titleView
        , android.widget.LinearLayout emptyLayout
        , androidx.appcompat.widget.AppCompatImageView closeIcon
        , androidx.recyclerview.widget.RecyclerView cityList
        , android.view.View footerDivider
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containerLayout = containerLayout;
        this.searchLayout = searchLayout;
        this.divider = divider;
        this.searchIcon = searchIcon;
        this.loadingIndicator = loadingIndicator;
        this.titleView = titleView;
        this.emptyLayout = emptyLayout;
        this.closeIcon = closeIcon;
        this.cityList = cityList;
        this.footerDivider = footerDivider;
    }
    @NonNull
    public static CityListBinding inflate(@NonNull View view) {
        // Uses the default binding component held by DataBindingUtil, which is null unless one was
        // set.
        return inflate(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CityListBinding inflate(@NonNull View view,
                                 @Nullable Object bindingComponent) {
        // The view must come from R.layout.widget_city_selection for the cast to hold.
        return (CityListBinding) bind(bindingComponent, view, R.layout.widget_city_selection);
    }
}
