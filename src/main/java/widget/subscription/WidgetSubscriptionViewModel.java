/*
 * Relays clicks from the data-bound layout to the WidgetSubscriptionView it was built with: close,
 * open the full subscription screen, or purchase. Besides the listener it holds only a context,
 * and it keeps no other state.
 */
package widget.subscription;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModel;

import com.midavia.weatherapps.widget.widgetsubscription.WidgetSubscriptionView;

public class WidgetSubscriptionViewModel extends ViewModel {
    private WidgetSubscriptionView listener;
    private Context context;

    public WidgetSubscriptionViewModel(WidgetSubscriptionView listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void onCloseClicked(View stopIcon) {
        listener.onClose();
    }

    public void onSubscribeClicked(View button) {
        listener.openSubscription();
    }

    public void onPurchaseClicked(View button) {
        listener.purchase();
    }
}
