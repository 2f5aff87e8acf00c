/*
 * Shared base for Moxy fragments hosted by a BaseActivity: it opens the app's private
 * SharedPreferences when created and passes toast and animated-start requests to the host
 * activity.
 */
package app.base;

import app.core.AppKeys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.midavia.weatherapps.features.base.BaseView;

import moxy.MvpAppCompatFragment;

@SuppressLint({})
public abstract class BaseFragment extends MvpAppCompatFragment implements BaseView {


    protected Context context;
    public SharedPreferences preferences;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the host activity, which is attached by the time onCreate runs.
        preferences = getActivity().getSharedPreferences(AppKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is only set here, so it stays null until the fragment's view exists.
        this.context = getActivity();
    }

    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        // Also throws when the fragment is detached, since getActivity then returns null and
        // instanceof is false.
        if(!(activity instanceof BaseActivity)) {
            throw new RuntimeException("BaseActivity is null");
        } else {
            return (BaseActivity) activity;
        }
    }

    public void showToast(String msg) {
        getBaseActivity().showToast(msg);
    }

    public void startActivityWithAnimation(Intent intent) {
        getBaseActivity().startActivityWithAnimation(intent);
    }
}
