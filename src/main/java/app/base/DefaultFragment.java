package app.base;

import com.midavia.weatherapps.features.base.BaseView;

/**
 * Adds nothing beyond its parents; FragmentFactory returns a fresh instance of it.
 */
public class DefaultFragment extends o.a_2 implements BaseView {
}
