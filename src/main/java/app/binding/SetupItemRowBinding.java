/*
 * Concrete binding for a city row that tracks two variables, the click listener and the city. Each
 * setter marks its own dirty bit and requests a rebind. executeBindings takes and clears the bits
 * under the object's lock. It then refreshes the name and the icon only when the city bit or the
 * full-rebind bit is set, and rebuilds the row's click listener for any bit. The view fields and
 * both variable fields are inherited from WidgetCityBinding; this class only fills and reads them.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavia.weatherapps.widget.listeners.CustomWidgetCityClickListener;

import city.CityViewModel;

/**
 * Binds a widget_setup_item_row: the city name in slot 2, the icon in slot 1 shown only on the
 * current-location row, and a tap on the root that hands the row's city to the click listener.
 */
public class SetupItemRowBinding extends WidgetCityBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout rowLayout;
    @Nullable
    private RowClickListener clickHandler;
    // dirtyFlags
    private long dirtyFlags = -1;

    public SetupItemRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the row root, 1 the icon and 2 the name. No view is bound by id alone,
        // so sViewsWithIds is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SetupItemRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
        );
        this.rowLayout = (LinearLayout) bindings[0];
        this.rowLayout.setTag(null);
        this.iconView.setTag(null);
        this.cityNameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means full rebind, 0x2 a new city and 0x1 a new click listener.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 1 is itemClickListener and id 2 is model (DataBinderMapperImpl's names).
        if (1 == variableId) {
            setCityClickListener((CustomWidgetCityClickListener) variable);
        }
        else if (2 == variableId) {
            setCityViewModel((CityViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public void setCityClickListener(@Nullable CustomWidgetCityClickListener cityClickListener) {
        this.cityClickListener = cityClickListener;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setCityViewModel(@Nullable CityViewModel cityViewModel) {
        this.cityViewModel = cityViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Both variables are read once, so the text, the icon and the listener in one pass all use
        // the same pair.
        CustomWidgetCityClickListener cityClickListener = this.cityClickListener;
        CityViewModel cityViewModel = this.cityViewModel;

        // Example: only setCityClickListener ran, so the flags are 0x1. 0x1 & 0x6 is 0, so the
        // name and the icon keep their text and visibility, while 0x1 & 0x7 still rebuilds the
        // listener.
        if ((dirtyFlags & 0x6L) != 0) {
            // A null city clears the name and hides the icon.
            this.cityNameView.setText(cityViewModel == null ? null : cityViewModel.getName());
            // INVISIBLE keeps the icon's space in the layout whether it is shown or not.
            this.iconView.setVisibility(cityViewModel != null && cityViewModel.isCurrentLocation() ? View.VISIBLE : View.INVISIBLE);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            if (clickHandler == null) {
                clickHandler = new RowClickListener();
            }
            // The single stub is reused. With a null listener, setValue returns null and the row
            // loses its click handling.
            this.rowLayout.setOnClickListener(clickHandler.setValue(cityClickListener, cityViewModel));
        }
    }
    // Listener Stub Implementations
    public static class RowClickListener implements android.view.View.OnClickListener{
        private CustomWidgetCityClickListener value;
        private CityViewModel model;
        /**
         * Returns null for a null listener, so the row never holds a listener that has nowhere to go.
         */
        public RowClickListener setValue(CustomWidgetCityClickListener value, CityViewModel model) {
            this.value = value;
            this.model = model;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // model is the city bound at the last pass and can be null if none was set, so
            // onItemClick may receive null.
            this.value.onItemClick(this.model);
        }
    }
}
