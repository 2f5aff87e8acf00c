/*
 * Supplies Moxy with a BaseViewState, the view state type that implements BaseView.
 */
package app.base;

import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class BaseViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState getViewState() {
        // Returns a new BaseViewState on every call; nothing is cached.
        return new BaseViewState();
    }
}
