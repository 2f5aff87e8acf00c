/*
 * Concrete binding for the crop screen that keeps three text views and two click targets in step
 * with a CropActions view model and the InfoItem it exposes. Text flows both ways: executeBindings
 * copies the item's title and footer into the views, and three inverse-binding watchers write user
 * edits back into the item. The item is observed through local slot 0, so its change notifications
 * set dirty bit 0x1. Bit 0x2 marks a new view model and 0x4 a full refresh. Each pass clears the
 * bits and touches only the views those bits cover.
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

import data.model.InfoItem;
import viewmodel.CropActions;

public class CropBindingImpl extends CropScreenBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids mapped to slots of the 14-entry bindings array; slot 0 is the root, and the
        // constructor also clears the tags of the views it reads as imageView, titleText,
        // statusText and hintText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_container, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.progress, 7);
        sViewsWithIds.put(R.id.crop_image_view, 8);
        sViewsWithIds.put(R.id.image_container, 9);
        sViewsWithIds.put(R.id.edit_text_container, 10);
        sViewsWithIds.put(R.id.title_edit, 11);
        sViewsWithIds.put(R.id.loading_text_container, 12);
        sViewsWithIds.put(R.id.crop_image_view_crop, 13);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private ApplyClickListener applyClickListener;
    @Nullable
    private CancelClickListener cancelClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener titleTextWatcher
            = new InverseBindingListener()
            {
                @Override
                public void onChange() {
                    String text = TextViewBindingAdapter.getTextString(titleText);

                    CropActions vm = viewModel;
                    if (vm != null) {
                        final InfoItem model = vm.infoItem;
                        if (model != null) {
                            model.setTitle(text);
                        }
                    }
                }
            };
    /**
     * Follows the same path as the title watcher, but changes to statusText are written to the
     * item's footer.
     */
    private InverseBindingListener statusTextWatcher
            = new InverseBindingListener()
            {
                @Override
                public void onChange() {
                    String text = TextViewBindingAdapter.getTextString(statusText);

                    CropActions vm = viewModel;
                    if (vm != null) {
                        final InfoItem model = vm.infoItem;
                        if (model != null) {
                            model.setFooter(text);
                        }
                    }
                }
            };
    /**
     * Changes to hintText also go to the footer, so the footer holds whichever of the two views
     * changed last, and the next pass shows that value in both views.
     */
    private InverseBindingListener hintTextWatcher
            = new InverseBindingListener()
            {
                @Override
                public void onChange() {
                    String text = TextViewBindingAdapter.getTextString(hintText);

                    CropActions vm = viewModel;
                    if (vm != null) {
                        final InfoItem model = vm.infoItem;
                        if (model != null) {
                            model.setFooter(text);
                        }
                    }
                }
            };
    // dirtyFlags
    private long dirtyFlags = -1;

    public CropBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private CropBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: a single observable slot, used for the InfoItem.
        super(bindingComponent, root, 1
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (com.theartofdev.edmodo.cropper.CropImageView) bindings[8]
                , (com.midavia.weatherapps.features.byo.cropme.CropView) bindings[9]
                , (android.widget.TextView) bindings[2]
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.ProgressBar) bindings[10]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.SeekBar) bindings[13]
                , (android.widget.TextView) bindings[6]
        );
        this.imageView.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusText.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // Schedules the first pass with only bit 0x4, which matches every mask in executeBindings,
        // so texts, click listeners and watchers are all applied once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 4 is accepted; other ids return false, and a value that isn't a CropActions
        // fails the cast.
        if (4 == variableId) {
            setViewModel((CropActions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CropActions viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the InfoItem registered in executeBindings, so every notification from
                // that item arrives here.
                return onModelChanged((InfoItem) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(InfoItem Model, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the binding dirty; for any other field id this returns false
            // and no refresh is scheduled.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String modelTitle = null;
        java.lang.String modelFooter = null;
        CropActions viewModel = this.viewModel;
        ApplyClickListener viewModelApplyClick = null;
        CancelClickListener viewModelCancelClick = null;
        InfoItem model = null;

        // Entered for any of the three bits, because the texts depend on both the view model and
        // the item it exposes.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                if (applyClickListener == null) {
                    applyClickListener = new ApplyClickListener();
                }
                viewModelApplyClick = applyClickListener.setValue(viewModel);
                if (cancelClickListener == null) {
                    cancelClickListener = new CancelClickListener();
                }
                viewModelCancelClick = cancelClickListener.setValue(viewModel);
            }

                if (viewModel != null) {
                    // infoItem is a plain field read only here, so a replaced item is seen only on
                    // the next pass that some dirty bit triggers.
                    model = viewModel.infoItem;
                }
                // Points observation slot 0 at the current item and drops the previous one; with a
                // null model nothing is observed and both text locals stay null.
                updateRegistration(0, model);

                if (model != null) {
                    modelTitle = model.getTitle();
                    modelFooter = model.getFooter();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // With a null view model both locals are still null here, which removes the listeners
            // from the two views.
            this.imageView.setOnClickListener(viewModelCancelClick);
            this.titleText.setOnClickListener(viewModelApplyClick);
        }
        // Example: an item notification with field id 0 sets 0x1; here 0x1 & 0x7 is nonzero, so
        // all three texts refresh, but above 0x1 & 0x6 is 0, so the click listeners stay as they
        // were.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, modelTitle);
            TextViewBindingAdapter.setText(this.statusText, modelFooter);
            // statusText and hintText both display the footer.
            TextViewBindingAdapter.setText(this.hintText, modelFooter);
        }
        // The watchers depend on no variable, so they are attached only on a full refresh (bit
        // 0x4), such as the first pass.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.titleText, null, null, null, titleTextWatcher);
            TextViewBindingAdapter.setTextWatcher(this.statusText, null, null, null, statusTextWatcher);
            TextViewBindingAdapter.setTextWatcher(this.hintText, null, null, null, hintTextWatcher);
        }
    }
    // Listener Stub Implementations
    public static class ApplyClickListener implements android.view.View.OnClickListener{
        private CropActions value;
        public ApplyClickListener setValue(CropActions value) {
            this.value = value;
            // Null for a null view model, so the caller clears the view's listener instead of
            // installing this object.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards clicks on titleText, where executeBindings installs this listener, to
            // onTitleClick.
            this.value.onTitleClick(arg0);
        }
    }
    public static class CancelClickListener implements android.view.View.OnClickListener{
        private CropActions value;
        public CancelClickListener setValue(CropActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards clicks on imageView, where executeBindings installs this listener, to
            // onImageClick.
            this.value.onImageClick(arg0);
        }
    }
}
