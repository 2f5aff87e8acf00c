package app.base;

import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class FragmentFactory extends ViewStateProvider {
    @Override
    public MvpViewState getViewState() {
        // Returns a new DefaultFragment on every call; nothing is cached.
        return new DefaultFragment();
    }
}
