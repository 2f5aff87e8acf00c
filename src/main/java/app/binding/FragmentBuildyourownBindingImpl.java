/*
 * Keeps a row and an AdapterCallback's ListModel in sync through bit flags. setViewModel, a
 * ListModel change in observable slot 0 and invalidateAll each set a bit and request a rebind, and
 * executeBindings consumes them. The pass writes the model name into titleView, shows
 * contentContainer only while the model is enabled, and attaches three listeners that call the
 * view model. In the other direction, cityNameWatcher copies titleView edits into the model's
 * name. It is installed only on a full rebind, which the constructor's invalidateAll guarantees.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.midavia.weatherapps.R;

import data.model.ListModel;
import viewmodel.AdapterCallback;

/**
 * Binds an AdapterCallback and its ListModel to one row. The name is two-way, contentContainer
 * visibility follows isEnabled, and there are three click listeners.
 */
public class FragmentBuildyourownBindingImpl extends FragmentBuildyourownBinding  {

    /**
     * No included layouts are merged into this binding.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views with no bound expressions go to slots 4 to 8. Root 0 and slots 1 to 3 are the
        // bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_container, 4);
        sViewsWithIds.put(R.id.title_text, 5);
        sViewsWithIds.put(R.id.sub_title_text, 6);
        sViewsWithIds.put(R.id.items_list, 7);
        sViewsWithIds.put(R.id.footer_container, 8);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * The three listener stubs are created lazily on the first pass with a non-null view model and
     * reused after that.
     */
    @Nullable
    private ContentClickListener contentClickHandler;
    @Nullable
    private IconClickListener iconClickHandler;
    @Nullable
    private TitleClickListener titleClickHandler;
    // Inverse Binding Event Handlers
    private InverseBindingListener cityNameWatcher
            = new InverseBindingListener()
            {
                // Writes edits in titleView back to the model's name. The edit is dropped when the
                // view model or its listModel is null.
                @Override
                public void onChange() {
                    String text = TextViewBindingAdapter.getTextString(titleView);

                    // The view model is read once, so the null check and the write use the same
                    // instance.
                    AdapterCallback vm = viewModel;
                    if (vm != null) {
                        final ListModel model = vm.listModel;
                        if (model != null) {
                            model.setName(text);
                        }
                    }
                }
            };
    // dirtyFlags
    private long dirtyFlags = -1;

    public FragmentBuildyourownBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the root plus slots 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentBuildyourownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[6]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (android.widget.RelativeLayout) bindings[3]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[8]
        );
        // Tags are cleared on the bound views in slots 1, 2, 0 and 3 after mapBindings has used
        // them to find the views.
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentContainer.setTag(null);
        setRootTag(root);
        // Starting from the full-rebind flag makes the first pass set the text, visibility,
        // listeners and watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means full rebind, 0x2 means the view model was replaced, and 0x1 means
                // the observed ListModel changed.
                dirtyFlags = 0x4L;
        }
        // Setting 0x4 alone is enough, since every mask tested in executeBindings includes that
        // bit.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit, including the initial 0x4, means the binding still owes a pass.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted. Other ids return false.
        if (4 == variableId) {
            // A variable of another type throws ClassCastException. Null clears the view model.
            setViewModel((AdapterCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AdapterCallback viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Example: the flags become 0x2. Name, visibility and listeners refresh, but the
            // watcher is not reinstalled.
            dirtyFlags |= 0x2L;
        }
        // Property id 4 matches the id setVariable accepts, so observers of the binding see the
        // change.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is only ever registered with a ListModel, so the cast holds.
                return onModelChanged((ListModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(ListModel Model, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the model dirty. Any other id triggers no rebind.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                // Returning true makes ViewDataBinding schedule executeBindings for the 0x1 bit.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes arriving mid-pass are picked
        // up on the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String modelName = null;
        int modelIsOpenVisibility = 0;
        boolean modelIsOpen = false;
        // Read once, so the whole pass uses one view model even if setViewModel runs meanwhile.
        AdapterCallback viewModel = this.viewModel;
        ContentClickListener viewModelContentClick = null;
        IconClickListener viewModelIconClick = null;
        TitleClickListener viewModelTitleClick = null;
        ListModel model = null;

        // Example: invalidateAll leaves the flags at 0x4. That passes this 0x7 check, the 0x6
        // listener check and the 0x4 watcher check, so a fresh binding sets everything.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    model = viewModel.listModel;
                }
                // Re-registering each pass keeps observation on the current listModel only.
                updateRegistration(0, model);

                // A null model leaves modelIsOpen false and modelName null. That hides the content
                // and clears the title.
                if (model != null) {
                    modelIsOpen = model.isEnabled();
                    modelName = model.getName();
                }

            if ((dirtyFlags & 0x7L) != 0) {
                if(modelIsOpen) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // the content is shown only while the model is open
                modelIsOpenVisibility = modelIsOpen ? android.view.View.VISIBLE : android.view.View.GONE;

            // With a null view model all three locals stay null, so the views lose their click
            // listeners.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                if (contentClickHandler == null) {
                    contentClickHandler = new ContentClickListener();
                }
                viewModelContentClick = contentClickHandler.setValue(viewModel);
                if (iconClickHandler == null) {
                    iconClickHandler = new IconClickListener();
                }
                viewModelIconClick = iconClickHandler.setValue(viewModel);
                if (titleClickHandler == null) {
                    titleClickHandler = new TitleClickListener();
                }
                viewModelTitleClick = titleClickHandler.setValue(viewModel);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Icon, title and content each route to a different callback: onIconClick,
            // onTitleClick and onContentClick.
            this.iconView.setOnClickListener(viewModelIconClick);
            this.titleView.setOnClickListener(viewModelTitleClick);
            this.contentContainer.setOnClickListener(viewModelContentClick);
        }
        // A ListModel change alone gives 0x1. Text and visibility refresh here, while the
        // listeners and the watcher stay as they were.
        if ((dirtyFlags & 0x7L) != 0) {
            // The adapter's setText skips the write when the text is unchanged, so a name copied
            // back by the watcher does not reset the field.
            TextViewBindingAdapter.setText(this.titleView, modelName);
            // GONE rather than INVISIBLE, so a closed row takes no layout space.
            this.contentContainer.setVisibility(modelIsOpenVisibility);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The watcher is installed only on a full rebind.
            TextViewBindingAdapter.setTextWatcher(this.titleView, null, null, null, cityNameWatcher);
        }
    }
    // Listener Stub Implementations
    public static class ContentClickListener implements android.view.View.OnClickListener{
        private AdapterCallback value;
        /**
         * Returns null for a null value, so no view holds a listener with a null view model.
         */
        public ContentClickListener setValue(AdapterCallback value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this stub is attached, since setValue returns null for a
            // null value.
            this.value.onContentClick(arg0);
        }
    }
    public static class IconClickListener implements android.view.View.OnClickListener{
        private AdapterCallback value;
        /**
         * Same null contract as ContentClickListener.setValue.
         */
        public IconClickListener setValue(AdapterCallback value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onIconClick(arg0);
        }
    }
    public static class TitleClickListener implements android.view.View.OnClickListener{
        private AdapterCallback value;
        public TitleClickListener setValue(AdapterCallback value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This stub is attached only to titleView, so a tap on the title goes here while typed
            // edits go through cityNameWatcher.
            this.value.onTitleClick(arg0);
        }
    }
}
