package app.base;

import java.util.ArrayList;
import java.util.List;

import m.g_2;
import m.i_2;

/**
 * Supplies the factories that create and bind each activity's presenter; the list built here holds
 * exactly one.
 */
public class PresenterProviders extends i_2 {

    public class PresenterFactory extends n.a_2 {

        public PresenterFactory() {
            super("mPresenter", null, Presenter.class);
        }

        @Override
        public void a(Object instance, g_2 presenter) {
            bind((BaseActivity) instance, presenter);
        }

        @Override
        public g_2 d(Object instance) {
            return providePresenter((BaseActivity) instance);
        }

        public void bind(BaseActivity activity, g_2 presenter) {
            // Writes a package-private field of BaseActivity, so this factory has to stay in
            // app.base.
            activity.presenter = (Presenter) presenter;
        }

        public g_2 providePresenter(BaseActivity activity) {
            return new Presenter();
        }
    }

    @Override
    public List a() {
        //noinspection UnnecessaryLocalVariable
        List list = new ArrayList<>(1);
        // Sized 1 because this is the only factory registered.
        list.add(new PresenterFactory());
        return list;
    }
}
