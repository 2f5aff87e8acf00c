/*
 * Binds FullScreenViewModel to the full-screen views using a dirty-bit scheme. setViewModel,
 * invalidateAll and changes to the observed toggleState each set a bit and request a rebind.
 * executeBindings then reads and clears the bits and recomputes only what they cover: seven click
 * routes to model methods, and bottomLayout's visibility. Click listeners are small reusable
 * wrappers that are rebound to the current model on each rebuild. mDirtyFlags is shared between
 * callers and the binding pass, and every access to it locks on this.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.midavia.weatherapps.features.byo.sticker.StickerView;

import data.model.ToggleState;
import viewmodel.FullScreenViewModel;

public class FullScreenBindingImpl extends FullScreenBinding {

    /**
     * No included layouts, so mapBindings receives null for that argument.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 9 to 29. Slots 0 to 8 are the tagged views whose tags the
     * constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Each listener wrapper is created on the first rebuild that has a model. It is reused
     * afterwards, with only its model reference replaced.
     */
    private StartClickListener startListener;
    /**
     * Bit 0x1 means toggleState changed, 0x2 means the model was replaced, and 0x4 means full
     * invalidation. The initial -1 is overwritten with 0x4 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private BackClickListener backListener;
    private EditClickListener editListener;
    private ShareClickListener shareListener;
    private DeleteClickListener deleteListener;
    private SaveClickListener saveListener;

    public FullScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 30-slot array. Its indices must line up with the casts in the
        // private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    private FullScreenBindingImpl(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // A local field count of 1 reserves the single observable slot, slot 0, which
        // executeBindings uses for toggleState.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[9]
                , (Button) bindings[6]
                , (AppCompatImageView) bindings[1]
                , (Button) bindings[8]
                , (RelativeLayout) bindings[23]
                , (ImageView) bindings[14]
                , (ImageView) bindings[12]
                , (RelativeLayout) bindings[4]
                , (Button) bindings[7]
                , (ProgressBar) bindings[19]
                , (TextView) bindings[22]
                , (TextView) bindings[20]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[26]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[13]
                , (RelativeLayout) bindings[27]
                , (RelativeLayout) bindings[24]
                , (RelativeLayout) bindings[15]
                , (RecyclerView) bindings[25]
                , (TextView) bindings[2]
                , (SeekBar) bindings[21]
                , (SlidingUpPanelLayout) bindings[0]
                , (StickerView) bindings[11]
                , (RecyclerView) bindings[29]
                , (TextView) bindings[16]
                , (TextView) bindings[18]
                , (TextView) bindings[10]
                , (ImageView) bindings[28]
                , (View) bindings[17]
        );
        // These nine views fill slots 0 to 8, the ones with no entry in sViewsWithIds, and have
        // their tags cleared once mapping is done.
        this.actionButton.setTag(null);
        this.backImage.setTag(null);
        this.secondaryButton.setTag(null);
        this.toolbarLayout.setTag(null);
        this.submitButton.setTag(null);
        this.bottomLayout.setTag(null);
        this.panelLayout.setTag(null);
        this.emptyText.setTag(null);
        this.slidingPanel.setTag(null);
        setRootTag(root);
        // Sets the 0x4 bit so the first executeBindings pass covers both listeners and visibility.
        invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131361854, 9);
        sViewsWithIds.put(2131363053, 10);
        sViewsWithIds.put(2131362973, 11);
        sViewsWithIds.put(2131362447, 12);
        sViewsWithIds.put(2131362864, 13);
        sViewsWithIds.put(2131362441, 14);
        sViewsWithIds.put(2131362868, 15);
        sViewsWithIds.put(2131363009, 16);
        sViewsWithIds.put(2131363147, 17);
        sViewsWithIds.put(2131363023, 18);
        sViewsWithIds.put(2131362801, 19);
        sViewsWithIds.put(2131362812, 20);
        sViewsWithIds.put(2131362900, 21);
        sViewsWithIds.put(2131362811, 22);
        sViewsWithIds.put(2131362234, 23);
        sViewsWithIds.put(2131362867, 24);
        sViewsWithIds.put(2131362873, 25);
        sViewsWithIds.put(2131362840, 26);
        sViewsWithIds.put(2131362866, 27);
        sViewsWithIds.put(2131363117, 28);
        sViewsWithIds.put(2131362974, 29);
    }

    /**
     * Only fieldId 0 marks toggleState dirty with 0x1. Any other id returns false and schedules
     * nothing.
     */
    private boolean onObservableChanged(ToggleState Observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the model, sets 0x2, notifies id 4 (the same id setVariable accepts) and requests a
     * rebind. The views update later, in executeBindings.
     */
    @Override
    public void setViewModel(@Nullable FullScreenViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and zeroed under the lock. A bit set by another thread during this pass
        // survives into the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelToggleStateIsEnabledViewVISIBLEViewGONE = 0;
        FullScreenViewModel viewModel = mViewModel;
        boolean viewModelToggleStateIsEnabled = false;
        StartClickListener viewModelOnStartListener = null;
        BackClickListener viewModelOnBackListener = null;
        DeleteClickListener viewModelOnDeleteListener = null;
        ShareClickListener viewModelOnShareListener = null;
        ToggleState viewModelToggleState = null;
        SaveClickListener viewModelOnSaveListener = null;
        EditClickListener viewModelOnEditListener = null;

        // Any of the three bits leads to recomputing visibility. For example, a toggleState-only
        // change gives 0x1, which passes this test, but 0x1 & 0x6 is 0, so listeners are neither
        // rebuilt nor reassigned.
        if ((dirtyFlags & 0x7L) != 0) {
            // Listeners are rebuilt only when the model was replaced or everything was
            // invalidated. With a null model they stay null, so the assignments below clear click
            // handling.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                // read viewModel::onStart
                if (startListener == null) {
                    startListener = new StartClickListener();
                }
                viewModelOnStartListener = startListener.bindViewModel(viewModel);
                // read viewModel::onBack
                if (backListener == null) {
                    backListener = new BackClickListener();
                }
                viewModelOnBackListener = backListener.bindViewModel(viewModel);
                // read viewModel::onEdit
                if (editListener == null) {
                    editListener = new EditClickListener();
                }
                viewModelOnEditListener = editListener.bindViewModel(viewModel);
                // read viewModel::onShare
                if (shareListener == null) {
                    shareListener = new ShareClickListener();
                }
                viewModelOnShareListener = shareListener.bindViewModel(viewModel);
                // read viewModel::onDelete
                if (deleteListener == null) {
                    deleteListener = new DeleteClickListener();
                }
                viewModelOnDeleteListener = deleteListener.bindViewModel(viewModel);
                // read viewModel::onSave
                if (saveListener == null) {
                    saveListener = new SaveClickListener();
                }
                viewModelOnSaveListener = saveListener.bindViewModel(viewModel);
            }
            // A null model leaves toggleState null, which makes visibility GONE further down.
            if (viewModel != null) {
                // read viewModel.toggleState
                viewModelToggleState = viewModel.toggleState;
            }
            // Replaces whatever object slot 0 observed. Passing null drops the previous
            // subscription, so the old model's toggleState no longer triggers rebinds.
            updateRegistration(0, viewModelToggleState);
            if (viewModelToggleState != null) {
                // read viewModel.toggleState.isEnabled()
                viewModelToggleStateIsEnabled = viewModelToggleState.isEnabled();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= viewModelToggleStateIsEnabled ? 0x10L : 0x8L;
            }
            // read viewModel.toggleState.isEnabled() ? android.view.View.VISIBLE : android.view.View.GONE
            viewModelToggleStateIsEnabledViewVISIBLEViewGONE = viewModelToggleStateIsEnabled ? View.VISIBLE : View.GONE;
        }
        // Mapping as wired: backImage goes to onBack, actionButton to onDelete, secondaryButton
        // and panelLayout to onSave, toolbarLayout to onShare, submitButton to onEdit, and
        // emptyText to onStart.
        if ((dirtyFlags & 0x6L) != 0) {
            // Null listeners detach clicks, so a view never keeps a wrapper bound to a replaced
            // model.
            this.actionButton.setOnClickListener(viewModelOnDeleteListener);
            this.backImage.setOnClickListener(viewModelOnBackListener);
            this.secondaryButton.setOnClickListener(viewModelOnSaveListener);
            this.toolbarLayout.setOnClickListener(viewModelOnShareListener);
            this.submitButton.setOnClickListener(viewModelOnEditListener);
            this.panelLayout.setOnClickListener(viewModelOnSaveListener);
            this.emptyText.setOnClickListener(viewModelOnStartListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Applied on the same bits that computed the value, so it never uses the default 0
            // without a fresh read.
            this.bottomLayout.setVisibility(viewModelToggleStateIsEnabledViewVISIBLEViewGONE);
        }
    }

    // Listener Stub Implementations
    public static class StartClickListener implements android.view.View.OnClickListener{
        /**
         * onClick calls through this field without a null check. Clicks only reach onClick after
         * bindViewModel returned this wrapper for a non-null model.
         */
        private FullScreenViewModel value;
        @Override
        public void onClick(android.view.View view) {
            this.value.onStart(view);
        }

        /**
         * Returns null for a null model, so setOnClickListener(null) detaches the view rather than
         * installing a wrapper whose onClick would throw a NullPointerException.
         */
        public StartClickListener bindViewModel(FullScreenViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern as StartClickListener, forwarding clicks to onBack.
     */
    public static class BackClickListener implements android.view.View.OnClickListener{
        private FullScreenViewModel value;
        @Override
        public void onClick(android.view.View view) {
            this.value.onBack(view);
        }

        public BackClickListener bindViewModel(FullScreenViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern, forwarding to onEdit.
     */
    public static class EditClickListener implements android.view.View.OnClickListener{
        private FullScreenViewModel value;
        @Override
        public void onClick(android.view.View view) {
            this.value.onEdit(view);
        }

        public EditClickListener bindViewModel(FullScreenViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern, forwarding to onShare.
     */
    public static class ShareClickListener implements android.view.View.OnClickListener{
        private FullScreenViewModel value;
        @Override
        public void onClick(android.view.View view) {
            this.value.onShare(view);
        }

        public ShareClickListener bindViewModel(FullScreenViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern, forwarding to onDelete.
     */
    public static class DeleteClickListener implements android.view.View.OnClickListener{
        private FullScreenViewModel value;
        @Override
        public void onClick(android.view.View view) {
            this.value.onDelete(view);
        }

        public DeleteClickListener bindViewModel(FullScreenViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern, forwarding to onSave; one instance serves both secondaryButton and
     * panelLayout.
     */
    public static class SaveClickListener implements android.view.View.OnClickListener{
        private FullScreenViewModel value;
        @Override
        public void onClick(android.view.View view) {
            this.value.onSave(view);
        }

        public SaveClickListener bindViewModel(FullScreenViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any dirty bit remains, including a toggleState change not yet
        // applied.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x4 instead of OR-ing it in. Nothing is lost, because 0x4 passes both the 0x6
        // and 0x7 tests, so every binding is recomputed.
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, by updateRegistration in executeBindings.
        switch (localFieldId) {
            case 0:
                return onObservableChanged((ToggleState) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 4 is accepted. Other ids return false so the caller knows nothing was
        // set, and a value of the wrong type fails the cast with ClassCastException.
        if (4 == variableId) {
            setViewModel((FullScreenViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
