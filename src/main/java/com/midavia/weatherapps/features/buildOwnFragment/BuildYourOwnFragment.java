/*
 * Inflates the category list through data binding and shares one AdapterCallback between the
 * layout and every adapter it builds. The callback's onImagesChecked shows or hides the hint, and
 * onIconClick finishes the activity. The layout manager is set once when the view is created,
 * while onResume attaches a fresh WeatherListCustomAdapter each time the screen shows.
 */
package com.midavia.weatherapps.features.buildOwnFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseFragment;
import app.binding.FragmentBuildyourownBinding;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.buildOwnFragment.adapters.WeatherListCustomAdapter;

import data.model.ListModel;
import viewmodel.AdapterCallback;

/**
 * The editor's first screen: the weather categories, each with its saved pictures and an add button
 * (WeatherListCustomAdapter). The icon closes the editor; a hint shows while a category has no picture.
 */
public class BuildYourOwnFragment extends BaseFragment {
    public static boolean addImageDisabled;
    FragmentBuildyourownBinding binding;
    private final AdapterCallback callback = new AdapterCallback() {
        @Override
        public void onImagesChecked(boolean hasEmptyCategory) {
            // The adapter calls this, and binding only exists after onCreateView, so calls must
            // come once the view is made.
            binding.subtitleView.setVisibility(hasEmptyCategory ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onIconClick(View view) {
            requireActivity().finish();
        }
    };

    public static BuildYourOwnFragment newInstance() {
        return new BuildYourOwnFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_buildyourown, container, false);
        // listModel must be assigned before setViewModel so that the first binding pass already
        // carries the title.
        callback.listModel = new ListModel(true, getString(R.string.build_your_own));
        binding.setViewModel(callback);
        // The layout manager is set here once; the adapter is attached later, in onResume.
        binding.itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return binding.getRoot();
    }

    /**
     * The list is made again each time it shows, so a picture saved or deleted on another screen is in it.
     */
    @Override
    public void onResume() {
        super.onResume();
        binding.itemsList.setAdapter(new WeatherListCustomAdapter(getActivity(), callback));
    }
}
