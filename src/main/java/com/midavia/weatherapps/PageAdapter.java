/*
 * Supplies one PageFragment for each entry in WeatherRepository's weather data, by index, and
 * tracks which pages the pager currently holds. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page. The instantiateItem and destroyItem overrides keep
 * registeredFragments matching what is attached, so getRegisteredFragment reaches only live pages.
 */
package com.midavia.weatherapps;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The old main screen's pages: one PageFragment a city of WeatherRepository. Every page is made again when the data
 * changes, so updated weather and edited city lists show at once.
 */
public class PageAdapter extends FragmentStatePagerAdapter {
    private final FragmentActivity activity;
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public PageAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read live, so the list must change before notifyDataSetChanged is called.
        return WeatherRepository.getInstance(activity).getWeatherData().size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // No page is ever reused: after a list edit, index 2 may hold another city, and keeping
        // the old fragment would show that city under the old content.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Also records fragments that the state adapter restores, not only new ones from getItem.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page's fragment while the pager holds it, else null. */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
