package app.base;

import m.g_2;

/**
 * Has no state of its own; PresenterFactory creates a new one per call.
 */
public class Presenter extends g_2 {
    public Presenter() {
    }
}
