/*
 * Abstract binding base for the fragment_shuffle layout that keeps six view references, each set
 * once in the constructor, and leaves the view model variable to a subclass. Both static inflate
 * methods take a view that is already inflated and pass it to ViewDataBinding.bind with the
 * fragment_shuffle layout id. The one-argument form supplies DataBindingUtil's default component.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavia.weatherapps.R;

import forecast.ForecastViewModel;

/**
 * Base for the fragment_shuffle layout. It exposes header icons, loading indicator, empty text and
 * list as public fields, plus a ForecastViewModel that the subclass binds.
 */
public abstract class FragmentShuffleBinding extends ViewDataBinding {

    // views
    public final android.widget.ImageView leftIcon;
    public final android.widget.ImageView rightIcon;
    public final android.widget.ProgressBar loadingIndicator;
    public final android.widget.TextView emptyText;
    public final android.widget.LinearLayout headerContainer;
    public final androidx.recyclerview.widget.RecyclerView itemsList;
    // variable fields
    protected ForecastViewModel viewModel;
    // variable setters
    public abstract void setViewModel(@Nullable ForecastViewModel viewModel);

    /**
     * The views are stored in the order given; the subclass decides which slot feeds each one.
     */
    protected FragmentShuffleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView leftIcon
        , android.widget.ImageView rightIcon
        , android.widget.ProgressBar loadingIndicator
        , android.widget.TextView emptyText
        , android.widget.LinearLayout headerContainer
        , androidx.recyclerview.widget.RecyclerView itemsList
    ) {
        // The local field count sizes the base class's table of observed slots, so a subclass that
        // passes 0 observes no field.
        super(_bindingComponent, _root, _localFieldCount);
        // The view fields are final, so each reference is fixed for the binding's life and must be
        // supplied here.
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.loadingIndicator = loadingIndicator;
        this.emptyText = emptyText;
        this.headerContainer = headerContainer;
        this.itemsList = itemsList;
    }
    @NonNull
    public static FragmentShuffleBinding inflate(@NonNull View view) {
        // Delegates with DataBindingUtil's default component, which is null unless the app has set
        // one.
        return inflate(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShuffleBinding inflate(@NonNull View view,
                                 @Nullable Object bindingComponent) {
        // The view must come from R.layout.fragment_shuffle for the cast to hold.
        return (FragmentShuffleBinding) bind(bindingComponent, view, R.layout.fragment_shuffle);
    }
}
