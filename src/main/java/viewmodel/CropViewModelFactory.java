/*
 * ViewModelProvider factory needed because CropActions has no no-argument constructor; it carries
 * the view and Context over to it.
 */
package viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.midavia.weatherapps.features.addEditFragment.AddEditFragmentView;

/**
 * Makes the crop screen's CropActions for its view.
 */
public class CropViewModelFactory implements ViewModelProvider.Factory {
    private final AddEditFragmentView view;
    private final Context context;

    public CropViewModelFactory(AddEditFragmentView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Ignores the requested class and always builds CropActions; the cast throws
        // ClassCastException if any other ViewModel type is asked for.
        return modelClass.cast(new CropActions(view, context));
    }
}
