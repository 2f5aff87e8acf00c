/*
 * Moxy binder that declares one presenter field for BaseActivity, named mPresenter and with no
 * tag. Moxy asks PresenterFactory for a new Presenter and then binds it into the activity's
 * presenter field.
 */
package app.base;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class PresenterProviders extends PresenterBinder {

    public class PresenterFactory extends PresenterField {

        public PresenterFactory() {
            super("mPresenter", null, Presenter.class);
        }

        @Override
        public void bind(Object instance, MvpPresenter presenter) {
            // These casts throw ClassCastException if the target is not a BaseActivity.
            bind((BaseActivity) instance, presenter);
        }

        @Override
        public MvpPresenter providePresenter(Object instance) {
            return providePresenter((BaseActivity) instance);
        }

        public void bind(BaseActivity activity, MvpPresenter presenter) {
            activity.presenter = (Presenter) presenter;
        }

        public MvpPresenter providePresenter(BaseActivity activity) {
            return new Presenter();
        }
    }

    @Override
    public List getPresenterFields() {
        //noinspection UnnecessaryLocalVariable
        List list = new ArrayList<>(1);
        // A new list and a new factory are built on each call.
        list.add(new PresenterFactory());
        return list;
    }
}
