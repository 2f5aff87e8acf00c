/*
 * Connects a WeatherListCustomAdapter row holder to the views in its row layout and undoes that
 * link afterwards. The constructor looks up each view by id and stores it in the holder's fields,
 * using the required lookups so a missing or mistyped view fails at once. It also routes clicks on
 * the add-image view to the holder's addPicture method. unbind clears those fields and the click
 * listener, and it can run only once per binding.
 */
package com.midavia.weatherapps.features.buildOwnFragment.adapters;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.midavia.weatherapps.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherListCustomAdapter$ViewHolder_ViewBinding implements Unbinder {
   /**
    * Holder whose fields are filled in; it is set to null on unbind so that a second unbind can be
    * detected.
    */
   private WeatherListCustomAdapter.ViewHolder target;
   /**
    * Kept so that unbind can remove the click listener it attached.
    */
   private View clickView;

   @UiThread
   public WeatherListCustomAdapter$ViewHolder_ViewBinding(WeatherListCustomAdapter.ViewHolder target, View source) {
      this.target = target;
      target.mConditionIcon = Utils.findRequiredViewAsType(source, R.id.mConditionIcon, "field 'mConditionIcon'", ImageView.class);
      // The add-image view is looked up once and used both for the field and as the click source.
      View view = Utils.findRequiredView(source, R.id.mAddImageView, "field 'mAddImageView' and method 'addPicture'");
      target.mAddImageView = Utils.castView(view, R.id.mAddImageView, "field 'mAddImageView'", ImageView.class);
      this.clickView = view;
      // The debouncing listener drops clicks that come too close together before it calls
      // addPicture.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clicked) {
            target.addPicture();
         }
      });
      target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.mTitleTextView, "field 'mTitleTextView'", TextView.class);
      target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.mCountTextView, "field 'mCountTextView'", TextView.class);
      target.mRecyclerViewPhotos = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewPhotos, "field 'mRecyclerViewPhotos'", RecyclerView.class);
      target.thumbsGridView = Utils.findRequiredViewAsType(source, R.id.thumbsGridView, "field 'thumbsGridView'", GridView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      WeatherListCustomAdapter.ViewHolder target = this.target;
      // A null target means unbind has already run, so calling it again fails instead of clearing
      // fields twice.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mConditionIcon = null;
         target.mAddImageView = null;
         target.mTitleTextView = null;
         target.mCountTextView = null;
         target.mRecyclerViewPhotos = null;
         target.thumbsGridView = null;
         // The listener is removed so the view no longer calls back into a holder that has been
         // released.
         this.clickView.setOnClickListener(null);
         this.clickView = null;
      }
   }
}
