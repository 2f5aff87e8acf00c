/*
 * Connects a PanelPresenter to the panel views through dirty flags. setViewModel, a change on the
 * observed DownloadModel and invalidateAll each set a bit and request a rebind, and
 * executeBindings later consumes all bits in one pass. That pass reads viewModel.download and its
 * file, and it registers the download in observable slot 0 so its changes return through
 * onFieldChange. It then shows either placeholderText or footerLayout and attaches the two click
 * listeners. The listener stubs are reused across passes and forward clicks to the current
 * presenter.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import data.model.DownloadModel;
import viewmodel.PanelPresenter;

/**
 * Dirty bits: 0x1 means the observed download changed, 0x2 means a new view model was set, and 0x4
 * means everything must be rebound. Masks 0x6 and 0x7 both include 0x4, so a full invalidate
 * reaches every branch.
 */
public class ActivityLargeBindingImpl extends ActivityLargeBinding {

    /**
     * There are no included layouts, so mapBindings maps only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * rootLayout is bindings[0] and is used here only to clear its tag.
     */
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * placeholderText is bindings[4]. Its visibility is always the opposite of footerLayout's.
     */
    @NonNull
    private final TextView placeholderText;
    /**
     * Both stubs stay null until the first pass that has a non-null view model.
     */
    private PrimaryClickListener primaryListener;
    private SecondaryClickListener secondaryListener;
    /**
     * Starts with every bit set. invalidateAll in the constructor replaces this with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ActivityLargeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array has 8 entries. The private constructor casts exactly indices 0 to 7, so layout
        // and count must change together.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityLargeBindingImpl(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // The 1 reserves one observable slot, index 0, which holds the download.
        super(bindingComponent, root, 1
                , (RelativeLayout) bindings[5]
                , (AppCompatImageView) bindings[1]
                , (TextView) bindings[2]
                , (ImageView) bindings[7]
                , (RelativeLayout) bindings[3]
                , (TextView) bindings[6]
        );
        // Indices 0 to 4 are the views not listed in sViewsWithIds, and their tags are cleared
        // once they are mapped.
        this.imageButton.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.placeholderText = (TextView) bindings[4];
        this.placeholderText.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    static {
        // Maps a view id to its index in the bindings array. Indices 5, 6 and 7 are contentLayout,
        // subtitleText and imageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131361854, 5);
        sViewsWithIds.put(2131363053, 6);
        sViewsWithIds.put(2131362494, 7);
    }

    /**
     * Only field id 0 marks the download dirty. Any other id returns false and schedules nothing.
     */
    private boolean onObservableChanged(DownloadModel Observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            // Returning true tells ViewDataBinding that a rebind is needed, so it schedules
            // executeBindings.
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable PanelPresenter ViewModel) {
        // Only the flag update is locked; the field is written before it.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // 4 must match the id accepted by setVariable.
        notifyPropertyChanged(4);
        // requestRebind only schedules a pass, so several changes in a row are handled by one
        // executeBindings run.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear the flags under the lock, so a change that arrives during this pass marks
        // a new pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the field once keeps this pass on one presenter even if setViewModel runs
        // meanwhile. The new presenter is picked up by the pass its 0x2 bit schedules.
        PanelPresenter viewModel = mViewModel;
        PrimaryClickListener viewModelOnPrimaryClickListener = null;
        SecondaryClickListener viewModelOnSecondaryClickListener = null;
        DownloadModel viewModelDownload = null;
        Object viewModelDownloadFile = null;
        int fileNullVisibility = 0;
        int fileNotNullVisibility = 0;

        // Any of bits 0x1, 0x2 or 0x4 is set.
        if ((dirtyFlags & 0x7L) != 0) {
            // Listeners are rebound only when the view model is replaced or everything is
            // invalidated, not when the download changes. With a null view model both stay null,
            // and the views lose their click handlers.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                // read viewModel::onPrimaryClick
                if (primaryListener == null) {
                    // Created once and then reused; later passes only retarget it.
                    primaryListener = new PrimaryClickListener();
                }
                viewModelOnPrimaryClickListener = primaryListener.bindViewModel(viewModel);
                // read viewModel::onSecondaryClick
                if (secondaryListener == null) {
                    secondaryListener = new SecondaryClickListener();
                }
                viewModelOnSecondaryClickListener = secondaryListener.bindViewModel(viewModel);
            }
            if (viewModel != null) {
                // read viewModel.download
                viewModelDownload = viewModel.download;
            }
            // Observes the current download in slot 0, the slot that onFieldChange dispatches on.
            updateRegistration(0, viewModelDownload);
            if (viewModelDownload != null) {
                // read viewModel.download.getFile()
                viewModelDownloadFile = viewModelDownload.getFile();
            }
            // A null view model or null download counts as no file, so the placeholder is shown
            // and the footer is hidden.
            boolean viewModelFileIsNull = viewModelDownloadFile == null;
            boolean viewModelFileIsNotNull = viewModelDownloadFile != null;
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= viewModelFileIsNull ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= viewModelFileIsNotNull ? 0x40L : 0x20L;
            }
            // placeholder is shown while there is no file, the footer once there is one
            fileNullVisibility = viewModelFileIsNull ? View.VISIBLE : View.GONE;
            fileNotNullVisibility = viewModelFileIsNotNull ? View.VISIBLE : View.GONE;
        }
        // The same 0x6 condition under which the listeners were computed.
        if ((dirtyFlags & 0x6L) != 0) {
            this.imageButton.setOnClickListener(viewModelOnPrimaryClickListener);
            this.titleText.setOnClickListener(viewModelOnSecondaryClickListener);
        }
        // Example: a download change alone leaves the flags at 0x1. The 0x6 block is skipped, so
        // the listeners stay, while this block recomputes visibility. With a null file, the
        // placeholder becomes VISIBLE and the footer GONE.
        if ((dirtyFlags & 0x7L) != 0) {
            this.placeholderText.setVisibility(fileNullVisibility);
            this.footerLayout.setVisibility(fileNotNullVisibility);
        }
    }

    // Listener Stub Implementations
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        private PanelPresenter value;
        @Override
        public void onClick(android.view.View view) {
            // value is never null here when attached by executeBindings, because bindViewModel
            // returns null for a null value.
            this.value.onPrimaryClick(view);
        }

        /**
         * Retargeting the same instance means a view already holding it calls the new presenter.
         */
        public PrimaryClickListener bindViewModel(PanelPresenter value) {
            this.value = value;
            // Returning null lets the caller clear the view's listener instead of installing one
            // with no target.
            return value == null ? null : this;
        }
    }
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private PanelPresenter value;
        @Override
        public void onClick(android.view.View view) {
            // Same contract as the primary stub: it is attached only after being bound to a
            // non-null presenter.
            this.value.onSecondaryClick(view);
        }

        public SecondaryClickListener bindViewModel(PanelPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // This is the same lock every writer of mDirtyFlags takes, so the read sees their latest
        // bits.
        synchronized (this) {
            // Any set bit means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone satisfies every mask used in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        // The pass is scheduled, not run here, so the constructor's call only queues the first
        // binding.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 always holds a DownloadModel, since executeBindings registers
            // viewModel.download there.
            case 0:
                // Only slot 0, the download, is observed; other slots report no change.
                return onObservableChanged((DownloadModel) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns false for any other id, so callers can tell the variable is not held here.
        if (4 == variableId) {
            // A variable of another type throws ClassCastException here. Null is accepted and
            // clears the presenter.
            setViewModel((PanelPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
