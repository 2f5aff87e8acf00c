/*
 * Adapts CitySelectionViewModel to a RecyclerView. The row count and each bound row both read
 * viewModel.getCities(), and every row's binding gets the same view model as its click listener.
 * Rows are inflated through data binding, and the holder keeps the binding, so binding a position
 * only swaps the variables.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.WidgetCityBinding;
import city.CitySelectionViewModel;

import com.midavia.weatherapps.R;

/**
 * The rows of the widget city list (widget_setup_item_row), one for each city the view model loaded;
 * a tap on a row goes to the view model.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder> {
    private final CitySelectionViewModel viewModel;

    public CityAdapter(CitySelectionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public CityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new CityHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.widget_setup_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CityHolder holder, int position) {
        holder.binding.setCityViewModel(viewModel.getCities().get(position));
        holder.binding.setCityClickListener(viewModel);
        // Applies the new city now rather than on the next frame, so a recycled row never shows
        // its previous city.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return viewModel.getCities().size();
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        final WidgetCityBinding binding;

        CityHolder(WidgetCityBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
