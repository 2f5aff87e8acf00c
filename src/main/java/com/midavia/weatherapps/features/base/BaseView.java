package com.midavia.weatherapps.features.base;

import moxy.MvpView;

/**
 * The view every screen's presenter talks to; it adds no commands of its own.
 */
public interface BaseView extends MvpView {
}
