/*
 * Binding for the subscription screen that exposes three plain views as public fields and wires
 * three other views to the WidgetSubscriptionViewModel's click methods. The constructor maps seven
 * slots, clears their tags and calls invalidateAll, and setViewModel sets bit 0x1 and requests a
 * rebind. executeBindings does not look at which bits were set and always reassigns all three
 * listeners from the current view model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.midavia.weatherapps.R;

import widget.subscription.WidgetSubscriptionViewModel;

/**
 * Binding for the widget_subscription_fragment layout: the price card, and the close, subscribe and
 * purchase clicks of the view model in slots 1 to 3.
 */
public class WidgetSubscriptionBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These views have ids but no bound expressions.
        sViewsWithIds.put(R.id.card_container, 4);
        sViewsWithIds.put(R.id.price_text, 5);
        sViewsWithIds.put(R.id.note_text, 6);
    }
    // views
    public final android.widget.LinearLayout cardContainer;
    public final android.widget.TextView priceText;
    public final android.widget.TextView noteText;
    @NonNull
    private final View closeView;
    @NonNull
    private final View subscribeView;
    @NonNull
    private final View purchaseView;
    // variables
    @Nullable
    protected WidgetSubscriptionViewModel viewModel;
    // dirtyFlags
    private long dirtyFlags = -1;

    public WidgetSubscriptionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root, 1 to 3 are the clickable views, and 4 to 6 are the ids
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WidgetSubscriptionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cardContainer = (android.widget.LinearLayout) bindings[4];
        this.priceText = (android.widget.TextView) bindings[5];
        this.noteText = (android.widget.TextView) bindings[6];
        ((View) bindings[0]).setTag(null);
        this.closeView = (View) bindings[1];
        this.closeView.setTag(null);
        this.subscribeView = (View) bindings[2];
        this.subscribeView.setTag(null);
        this.purchaseView = (View) bindings[3];
        this.purchaseView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Binds the inflated layout directly, with no binding component, so it does not need the
     * app-wide mapper of DataBindingUtil.
     */
    @NonNull
    public static WidgetSubscriptionBinding bind(@NonNull View view) {
        // Runs the public constructor, which maps the views and schedules the first pass at once.
        return new WidgetSubscriptionBinding(null, view);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-rebind bit, and setViewModel uses 0x1.
            dirtyFlags = 0x2L;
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
        // Id 4 is viewModel in the BR table.
        if (4 == variableId) {
            // The cast is unchecked, so another type throws ClassCastException.
            setViewModel((WidgetSubscriptionViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable WidgetSubscriptionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies property listeners about id 4 before the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read, because every pass rebinds the same three
        // listeners.
        synchronized(this) {
            dirtyFlags = 0;
        }
        WidgetSubscriptionViewModel viewModel = this.viewModel;
        // A null view model leaves the three views without click listeners.
        this.closeView.setOnClickListener(viewModel == null ? null : viewModel::onCloseClicked);
        // Each method reference is bound to this pass's viewModel instance, so a replaced view
        // model reaches the views only after another pass.
        this.subscribeView.setOnClickListener(viewModel == null ? null : viewModel::onSubscribeClicked);
        this.purchaseView.setOnClickListener(viewModel == null ? null : viewModel::onPurchaseClicked);
    }
}
