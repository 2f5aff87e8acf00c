/*
 * Abstract binding for a single city entry in a widget. It holds final references to an icon view
 * and a city name view, plus two variables: a click listener and a CityViewModel. Both setters are
 * abstract, so a concrete subclass decides how each value reaches the views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import city.CityViewModel;

public abstract class WidgetCityBinding extends ViewDataBinding {

    // views
    public final androidx.appcompat.widget.AppCompatImageView iconView;
    public final android.widget.TextView cityNameView;
    // variable fields
    protected com.midavia.weatherapps.widget.listeners.CustomWidgetCityClickListener cityClickListener;
    protected CityViewModel cityViewModel;
    // variable setters
    public abstract void setCityClickListener(@Nullable com.midavia.weatherapps.widget.listeners.CustomWidgetCityClickListener cityClickListener);

    public abstract void setCityViewModel(@Nullable CityViewModel cityViewModel);

    protected WidgetCityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView iconView
        , android.widget.TextView cityNameView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.cityNameView = cityNameView;
    }
}
