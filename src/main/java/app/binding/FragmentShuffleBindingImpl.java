/*
 * Concrete binding for fragment_shuffle whose only work is to wire the two header icons to the
 * ForecastViewModel's click methods. The constructor maps seven view slots out of the layout,
 * passes them to the base class, tags the root and calls invalidateAll, so the first
 * executeBindings runs with the full-rebind bit set. setViewModel and invalidateAll set bits in
 * dirtyFlags under the object's lock and request a rebind. executeBindings takes and clears those
 * bits under the same lock, then builds or reuses one listener stub per icon.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.midavia.weatherapps.R;

import forecast.ForecastViewModel;

/**
 * Binds only click handling: the left and right icons call into the ForecastViewModel, and nothing
 * here is observed.
 */
public class FragmentShuffleBindingImpl extends FragmentShuffleBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the ids of views with no bound expressions to their slot in the array that
        // mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        // Views with no bound expressions go to slots 3 to 6. Slots 1 and 2 are the two icons.
        sViewsWithIds.put(R.id.forecast_list, 3);
        sViewsWithIds.put(R.id.loading_layout, 4);
        sViewsWithIds.put(R.id.loading_indicator, 5);
        sViewsWithIds.put(R.id.empty_text, 6);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Kept across passes, so a rebind reuses the same stub and only swaps its view model.
     */
    @Nullable
    private RightIconClickListener rightIconClickHandler;
    @Nullable
    private LeftIconClickListener leftIconClickHandler;
    // dirtyFlags
    private long dirtyFlags = -1;

    public FragmentShuffleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root layout, 1 and 2 are the icons, and 3 to 6 are the ids listed
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentShuffleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is registered. Only setViewModel or invalidateAll
        // cause a rebind.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ProgressBar) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        // Clears the layout tag that mapBindings used to find this view.
        this.leftIcon.setTag(null);
        this.rightIcon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Replaces the initial -1 with 0x2 and schedules the first pass, which sets both icon
        // listeners (to null while no view model is set).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means full rebind and 0x1 means the view model was replaced. The 0x3
                // mask covers both.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the only variable this layout accepts, and every other id returns false.
        if (4 == variableId) {
            // The cast is unchecked, so an object of another type throws ClassCastException.
            setViewModel((ForecastViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ForecastViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Example: the flags become 0x1, which passes the 0x3 check, so both icon listeners
            // are rebuilt for the new view model.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed slots, so field changes never cause a rebind.
        switch (localFieldId) {
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags in one locked step, so a setViewModel from another thread
        // during this pass adds a fresh bit and triggers a further pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads the field once, so both icons get listeners for the same view model even if it is
        // replaced during the pass.
        ForecastViewModel viewModel = this.viewModel;
        RightIconClickListener viewModelRightIconClick = null;
        LeftIconClickListener viewModelLeftIconClick = null;

        // With a null view model both locals stay null and the icons lose their click listeners.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            if (rightIconClickHandler == null) {
                rightIconClickHandler = new RightIconClickListener();
            }
            // setValue returns the stub itself here, because this branch runs only for a non-null
            // view model.
            viewModelRightIconClick = rightIconClickHandler.setValue(viewModel);
            if (leftIconClickHandler == null) {
                leftIconClickHandler = new LeftIconClickListener();
            }
            viewModelLeftIconClick = leftIconClickHandler.setValue(viewModel);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // leftIcon (slot 2) calls onLeftIconClick through LeftIconClickListener. rightIcon (slot
            // 1) calls onRightIconClick through RightIconClickListener.
            this.leftIcon.setOnClickListener(viewModelLeftIconClick);
            this.rightIcon.setOnClickListener(viewModelRightIconClick);
        }
    }
    // Listener Stub Implementations
    public static class RightIconClickListener implements android.view.View.OnClickListener{
        private ForecastViewModel value;
        /**
         * Returns null for a null value, so no icon holds a listener with a null view model.
         */
        public RightIconClickListener setValue(ForecastViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this stub is attached, because setValue returns null for
            // a null view model and the icon then gets no listener.
            this.value.onRightIconClick(arg0);
        }
    }
    /**
     * Mirrors RightIconClickListener for the left icon, with the same null rule in setValue.
     */
    public static class LeftIconClickListener implements android.view.View.OnClickListener{
        private ForecastViewModel value;
        public LeftIconClickListener setValue(ForecastViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLeftIconClick(arg0);
        }
    }
}
