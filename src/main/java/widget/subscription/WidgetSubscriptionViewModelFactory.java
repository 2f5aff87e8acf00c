/*
 * Lets ViewModelProviders build WidgetSubscriptionViewModel with the listener and context given to
 * this constructor. create returns that view model for whatever class is requested. The cast to T
 * is unchecked, so the factory only fits requests for WidgetSubscriptionViewModel.
 */
package widget.subscription;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.midavia.weatherapps.widget.widgetsubscription.WidgetSubscriptionView;

public class WidgetSubscriptionViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private WidgetSubscriptionView listener;
    private Context context;

    public WidgetSubscriptionViewModelFactory(WidgetSubscriptionView listener, Context context) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new WidgetSubscriptionViewModel(listener, this.context);
    }
}
