/*
 * ButterKnife binding for WeatherAlertActivity: the constructor finds both required views under
 * the given view and stores them in the activity's fields, and unbind nulls those fields. A second
 * unbind throws IllegalStateException because the first set target to null.
 */
package com.midavia.weatherapps;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class WeatherAlertActivity_ViewBinding implements Unbinder {
    private WeatherAlertActivity target;

    @UiThread
    public WeatherAlertActivity_ViewBinding(WeatherAlertActivity target, View view) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in its message.
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.listAlert, "field 'mRecyclerView'", RecyclerView.class);
        target.alertCloseButton = Utils.findRequiredViewAsType(view, R.id.alert_close_button, "field 'alertCloseButton'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherAlertActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        else {
            this.target = null;
            target.mRecyclerView = null;
            target.alertCloseButton = null;
        }
    }
}
