package app.base;

import com.midavia.weatherapps.features.base.BaseView;

import moxy.viewstate.MvpViewState;

/**
 * Adds nothing beyond its parents; BaseViewStateProvider returns a fresh instance of it.
 */
public class BaseViewState extends MvpViewState<BaseView> implements BaseView {
}
