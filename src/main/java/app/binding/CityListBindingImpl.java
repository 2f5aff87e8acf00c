/*
 * Concrete binding for the city selection layout that turns two variables into view state: the
 * list adapter goes onto the RecyclerView and the selection view model becomes the close icon's
 * click handler. Each setter stores its value, sets a bit in dirtyFlags under the object lock and
 * requests a rebind. executeBindings later snapshots and clears those bits and updates only the
 * views whose inputs changed. Bit 0x1 tracks the adapter, 0x2 the view model and 0x4 a full
 * refresh.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;

import com.midavia.weatherapps.R;

import adapter.CityAdapter;
import city.CitySelectionViewModel;

public class CityListBindingImpl extends CityListBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps layout ids to slots of the 12-entry bindings array; slots 0 to 2 hold the root, the
        // close icon and the list, the views the constructor clears tags on.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_container, 3);
        sViewsWithIds.put(R.id.search_layout, 4);
        sViewsWithIds.put(R.id.divider, 5);
        sViewsWithIds.put(R.id.search_field, 6);
        sViewsWithIds.put(R.id.search_icon, 7);
        sViewsWithIds.put(R.id.close_icon, 8);
        sViewsWithIds.put(R.id.loading_layout, 9);
        sViewsWithIds.put(R.id.loading_indicator, 10);
        sViewsWithIds.put(R.id.empty_text, 11);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final AppCompatImageView closeView;
    @Nullable
    private CitySelectionClickListener clickHandler;
    // dirtyFlags
    private long dirtyFlags = -1;

    public CityListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CityListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[6]
                , (android.view.View) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
                , (android.widget.ProgressBar) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (android.widget.LinearLayout) bindings[9]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.view.View) bindings[4]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // These three views carry bound values; their layout tags are cleared once they have been
        // mapped.
        this.rootLayout.setTag(null);
        this.closeView = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.closeView.setTag(null);
        this.cityList.setTag(null);
        setRootTag(root);
        // Forces the first pass to apply both variables even if no setter is ever called, so the
        // list starts with a null adapter and the close icon with no listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so individual bits are dropped; 0x4 alone already
                // satisfies both masks in executeBindings.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value of the wrong type fails the cast with ClassCastException; any other id is
        // reported by returning false.
        if (3 == variableId) {
            setListAdapter((CityAdapter) variable);
        }
        else if (4 == variableId) {
            setSelectionViewModel((CitySelectionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListAdapter(@Nullable CityAdapter listAdapter) {
        this.listAdapter = listAdapter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding with the same id that setVariable routes to this
        // setter.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSelectionViewModel(@Nullable CitySelectionViewModel selectionViewModel) {
        this.selectionViewModel = selectionViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under the lock means a setter that runs during this pass sets
            // fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        CityAdapter listAdapter = this.listAdapter;
        CitySelectionViewModel selectionViewModel = this.selectionViewModel;
        CitySelectionClickListener selectionViewModelClick = null;

        // With a null selection view model the local stays null and closeView loses its click
        // listener.
        if ((dirtyFlags & 0x6L) != 0 && selectionViewModel != null) {
            // One listener object is created and then reused; setValue only swaps the view model
            // it forwards to.
            if (clickHandler == null) {
                clickHandler = new CitySelectionClickListener();
            }
            selectionViewModelClick = clickHandler.setValue(selectionViewModel);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.closeView.setOnClickListener(selectionViewModelClick);
        }
        // Example: after setListAdapter alone the flags are 0x1; 0x1 & 0x6 is 0, so the click
        // listener is left as it is, while 0x1 & 0x5 is nonzero, so the adapter is set.
        if ((dirtyFlags & 0x5L) != 0) {
            this.cityList.setAdapter(listAdapter);
        }
    }
    // Listener Stub Implementations
    public static class CitySelectionClickListener implements android.view.View.OnClickListener{
        private CitySelectionViewModel value;
        public CitySelectionClickListener setValue(CitySelectionViewModel value) {
            this.value = value;
            // Returning null for a null view model lets the caller clear the view's click listener
            // instead of installing this object.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to onIconClick; executeBindings only hands this object out
            // after giving it a non-null view model.
            this.value.onIconClick(arg0);
        }
    }
}
