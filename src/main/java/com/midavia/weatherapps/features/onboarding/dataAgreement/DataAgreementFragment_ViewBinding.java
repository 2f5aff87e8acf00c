/*
 * Wires a DataAgreementFragment's two view fields to views found by id in an inflated layout and
 * clears them again on unbind. Construction throws if either id is missing or the view has a
 * different type.
 */
package com.midavia.weatherapps.features.onboarding.dataAgreement;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.midavia.weatherapps.R;

public class DataAgreementFragment_ViewBinding implements Unbinder {
  private DataAgreementFragment target;

  @UiThread
  public DataAgreementFragment_ViewBinding(DataAgreementFragment target, View source) {
    this.target = target;

    target.yesButton = Utils.findRequiredViewAsType(source, R.id.yes_button, "field 'yesButton'", Button.class);
    target.dataAgreementTextView = Utils.findRequiredViewAsType(source, R.id.data_agreement_text_view, "field 'dataAgreementTextView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataAgreementFragment target = this.target;
    // Unbinding is allowed once; a second call throws, because target has already been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yesButton = null;
    target.dataAgreementTextView = null;
  }
}
