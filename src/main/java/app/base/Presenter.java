/*
 * Presenter with no logic of its own, bound to BaseView views.
 */
package app.base;

import com.midavia.weatherapps.features.base.BaseView;

import moxy.MvpPresenter;

public class Presenter extends MvpPresenter<BaseView> {
    public Presenter() {
    }
}
