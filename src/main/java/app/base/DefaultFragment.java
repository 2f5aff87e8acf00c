package app.base;

import com.midavia.weatherapps.features.base.BaseView;

import moxy.viewstate.MvpViewState;

/**
 * Adds nothing beyond its parents; FragmentFactory returns a fresh instance of it.
 */
public class DefaultFragment extends MvpViewState<BaseView> implements BaseView {
}
