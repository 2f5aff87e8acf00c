/*
 * A fragment that acts as its own ForecastViewModel, so the binding's header icon taps come back
 * to it. newInstance splits the given themes by isLocked into shuffleEntries and collection, and
 * only collection is listed by the adapter. onCreateView restores the chosen marks from the stored
 * theme names. A row tap toggles one mark and redraws that row. The right icon writes the chosen
 * names and the first locked entry's name to UserSettings before popping the back stack.
 */
package app.collection;

import app.binding.FragmentShuffleBinding;
import app.binding.FragmentShuffleBindingImpl;
import app.core.UserSettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.midavia.weatherapps.CachedFileInfo;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.shuffleFragment.ShuffleFragmentView;
import com.midavia.weatherapps.features.shuffleFragment.adapter.ShuffleDataAdapter;

import forecast.ForecastViewModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The shuffle collection: the themes of the store, each chosen or not for the shuffle set (the
 * chosen rows are marked through isLoading). The right icon stores the set and applies the
 * "Shuffle" theme, which shows a theme of the set at each wallpaper change; it needs two themes.
 * The left icon closes without storing.
 */
public class ThemeCollectionFragment extends Fragment implements ShuffleFragmentView, ForecastViewModel {

    private final ArrayList<CachedFileInfo> shuffleEntries = new ArrayList<>();
    private final ArrayList<CachedFileInfo> collection = new ArrayList<>();
    private ShuffleDataAdapter adapter;

    public static ThemeCollectionFragment newInstance(ArrayList themes) {
        ThemeCollectionFragment fragment = new ThemeCollectionFragment();
        // The cast is unchecked, so an element that is not a CachedFileInfo throws
        // ClassCastException here.
        for (CachedFileInfo theme : (ArrayList<CachedFileInfo>) themes) {
            theme.setVisible(true);
            (theme.isLocked() ? fragment.shuffleEntries : fragment.collection).add(theme);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shuffle, container, false);
        // Built directly on the inflated view, with no binding component.
        FragmentShuffleBinding binding = new FragmentShuffleBindingImpl(null, view);
        binding.setViewModel(this);
        adapter = new ShuffleDataAdapter(requireContext(), collection, this);
        binding.itemsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsList.setAdapter(adapter);

        // Names are matched with getName. Stored names that are not in collection are ignored, and
        // locked themes are never marked.
        Set<String> stored = UserSettings.getShuffleThemeNames(requireContext());
        Set<CachedFileInfo> shuffleThemes = new HashSet<>();
        for (CachedFileInfo theme : collection) {
            if (stored.contains(theme.getName())) {
                shuffleThemes.add(theme);
            }
        }
        setShuffleThemes(shuffleThemes);
        return view;
    }

    @Override
    public void setShuffleThemes(Set<CachedFileInfo> shuffleThemes) {
        for (CachedFileInfo theme : collection) {
            // Clears marks as well as setting them, so a theme that is absent from the set ends up
            // unmarked.
            theme.setLoading(shuffleThemes.contains(theme));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeClicked(CachedFileInfo entity, int position) {
        // Flips the mark in place, and onThemeSelected then redraws only that row.
        entity.setLoading(!entity.isLoading());
        onThemeSelected(entity, position);
    }

    @Override
    public void onThemeSelected(CachedFileInfo entity, int pos) {
        adapter.notifyItemChanged(pos);
    }

    @Override
    public void onLeftIconClick(View view) {
        onClose();
    }

    @Override
    public void onRightIconClick(View view) {
        Set<String> chosen = new HashSet<>();
        for (CachedFileInfo theme : collection) {
            if (theme.isLoading()) {
                chosen.add(theme.getName());
            }
        }
        // Example: with one theme marked, chosen.size() is 1, so nothing is stored and the screen
        // stays open. With no locked entries the same happens.
        if (chosen.size() < 2 || shuffleEntries.isEmpty()) {
            return;
        }
        UserSettings.setShuffleThemeNames(requireContext(), chosen);
        // The background style becomes the name of the first locked entry, in the order
        // newInstance received them.
        UserSettings.setBackgroundStyle(requireContext(), shuffleEntries.get(0).getName());
        onClose();
    }

    @Override
    public void onClose() {
        getParentFragmentManager().popBackStack();
    }
}
