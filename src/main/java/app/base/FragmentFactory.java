package app.base;

import m.l_2;

public class FragmentFactory extends l_2 {
    @Override
    public o.a_2 a() {
        // Returns a new DefaultFragment on every call; nothing is cached.
        return new DefaultFragment();
    }
}
