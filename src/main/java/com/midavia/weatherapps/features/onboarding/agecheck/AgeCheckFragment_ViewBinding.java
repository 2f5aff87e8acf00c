/*
 * Butter Knife binding for AgeCheckFragment. The constructor finds the header text and the two
 * buttons in source and assigns them to the fragment's fields. unbind clears those fields, and can
 * do so only once, so the fragment holds no views after its view is gone.
 */
package com.midavia.weatherapps.features.onboarding.agecheck;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.midavia.weatherapps.R;

/**
 * Links AgeCheckFragment's header and yes/no buttons to views in fragment_age_check.
 */
public class AgeCheckFragment_ViewBinding implements Unbinder {
  private AgeCheckFragment target;

  @UiThread
  public AgeCheckFragment_ViewBinding(AgeCheckFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and names
    // the field in its message.
    target.ageCheckHeaderTextView = Utils.findRequiredViewAsType(source, R.id.age_check_header_text_view, "field 'ageCheckHeaderTextView'", TextView.class);
    target.noButton = Utils.findRequiredViewAsType(source, R.id.no_button, "field 'noButton'", Button.class);
    target.yesButton = Utils.findRequiredViewAsType(source, R.id.yes_button, "field 'yesButton'", Button.class);
  }

  @Override
  public void unbind() {
    AgeCheckFragment target = this.target;
    // A second unbind fails loudly. target is nulled first, so the binding keeps no reference to
    // the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ageCheckHeaderTextView = null;
    target.noButton = null;
    target.yesButton = null;
  }
}
