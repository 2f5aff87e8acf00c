/*
 * Looks up each view field of a SubscriptionFragment by id in the inflated layout, casts it to the
 * declared type, and assigns it, then sets all of them back to null on unbind. Lookup fails at
 * construction when an id is missing or its view has a different class. Between construction and
 * unbind the fragment can use the fields freely. Afterwards it must not touch them, and the
 * binding cannot be reused.
 */
package com.midavia.weatherapps.features.onboarding.subscription;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.midavia.weatherapps.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the binding as already cleared.
   */
  private SubscriptionFragment target;

  @UiThread
  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    // These ids end in linear_layout, but the views must be RelativeLayouts or the cast check
    // fails.
    target.monthContainer = Utils.findRequiredViewAsType(source, R.id.month_linear_layout, "field 'monthContainer'", RelativeLayout.class);
    target.yearContainer = Utils.findRequiredViewAsType(source, R.id.year_linear_layout, "field 'yearContainer'", RelativeLayout.class);
    target.lifetimeContainer = Utils.findRequiredViewAsType(source, R.id.life_time_linear_layout, "field 'lifetimeContainer'", RelativeLayout.class);
    // One bottom row for each plan: month, year, and lifetime.
    target.monthBottom = Utils.findRequiredViewAsType(source, R.id.month_bottom, "field 'monthBottom'", RelativeLayout.class);
    target.yearBottom = Utils.findRequiredViewAsType(source, R.id.year_bottom, "field 'yearBottom'", RelativeLayout.class);
    target.lifetimeBottom = Utils.findRequiredViewAsType(source, R.id.life_time_bottom, "field 'lifetimeBottom'", RelativeLayout.class);
    // Price labels for each plan. The sale-price and promo labels below follow the same month,
    // year, and lifetime split.
    target.monthPriceTv = Utils.findRequiredViewAsType(source, R.id.month_price, "field 'monthPriceTv'", AppCompatTextView.class);
    target.yearPriceTv = Utils.findRequiredViewAsType(source, R.id.year_price, "field 'yearPriceTv'", AppCompatTextView.class);
    target.lifetimePriceTv = Utils.findRequiredViewAsType(source, R.id.life_time_price, "field 'lifetimePriceTv'", AppCompatTextView.class);
    // Lookups stop at the first id that fails, so fields after that one are never assigned.
    target.trialTimeTv = Utils.findRequiredViewAsType(source, R.id.trial_time, "field 'trialTimeTv'", AppCompatTextView.class);
    target.subscribeButtonText = Utils.findRequiredViewAsType(source, R.id.sub_cta_button_text, "field 'subscribeButtonText'", AppCompatTextView.class);
    target.descriptionTextview = Utils.findRequiredViewAsType(source, R.id.description_text_view, "field 'descriptionTextview'", AppCompatTextView.class);
    target.toolBarClose = Utils.findRequiredViewAsType(source, R.id.close_toolbar, "field 'toolBarClose'", ImageView.class);
    // Field shuffleIcon takes the view with id lock_icon_small, so renaming that id in the layout
    // breaks this lookup.
    target.shuffleIcon = Utils.findRequiredViewAsType(source, R.id.lock_icon_small, "field 'shuffleIcon'", AppCompatImageView.class);
    // Field subscribeButton takes the FrameLayout with id close_preview_banner, not a Button, so
    // the layout must keep that view a FrameLayout.
    target.subscribeButton = Utils.findRequiredViewAsType(source, R.id.close_preview_banner, "field 'subscribeButton'", FrameLayout.class);
    target.trialLayout = Utils.findRequiredViewAsType(source, R.id.trial_layout, "field 'trialLayout'", LinearLayout.class);
    target.firstLayout = Utils.findRequiredViewAsType(source, R.id.first_layout, "field 'firstLayout'", RelativeLayout.class);
    target.thirdLayout = Utils.findRequiredViewAsType(source, R.id.third_layout, "field 'thirdLayout'", RelativeLayout.class);
    target.choseSubscriptionTv = Utils.findRequiredViewAsType(source, R.id.chose_subscription_title, "field 'choseSubscriptionTv'", AppCompatTextView.class);
    // Promo labels shown above each plan, bound in the order month, lifetime, year.
    target.monthTopPromo = Utils.findRequiredViewAsType(source, R.id.month_top_promo, "field 'monthTopPromo'", AppCompatTextView.class);
    target.lifetimeTopPromo = Utils.findRequiredViewAsType(source, R.id.life_time_top_promo, "field 'lifetimeTopPromo'", AppCompatTextView.class);
    target.yearTopPromo = Utils.findRequiredViewAsType(source, R.id.year_top_promo, "field 'yearTopPromo'", AppCompatTextView.class);
    // A LinearLayout, unlike the RelativeLayout containers above.
    target.bannerContainerView = Utils.findRequiredViewAsType(source, R.id.banner_container_view, "field 'bannerContainerView'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", AppCompatTextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", AppCompatTextView.class);
    // Typed as ImageView, while shuffleIcon uses AppCompatImageView; each cast must match its
    // layout view.
    target.mainIcon = Utils.findRequiredViewAsType(source, R.id.icon_sub_preview, "field 'mainIcon'", ImageView.class);
    target.monthSalePrice = Utils.findRequiredViewAsType(source, R.id.month_sale_price, "field 'monthSalePrice'", AppCompatTextView.class);
    target.yearSalePrice = Utils.findRequiredViewAsType(source, R.id.year_sale_price, "field 'yearSalePrice'", AppCompatTextView.class);
    target.lifeTimeSalePrice = Utils.findRequiredViewAsType(source, R.id.life_time_sale_price, "field 'lifeTimeSalePrice'", AppCompatTextView.class);
    target.perMonthYear = Utils.findRequiredViewAsType(source, R.id.per_month_year, "field 'perMonthYear'", AppCompatTextView.class);
  }

  /**
   * Reads target into a local before clearing the field, so the views can still be nulled after
   * this binding drops its reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    SubscriptionFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail on null target fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here, so the fragment holds no views after
    // unbinding.
    target.monthContainer = null;
    target.yearContainer = null;
    target.lifetimeContainer = null;
    target.monthBottom = null;
    target.yearBottom = null;
    target.lifetimeBottom = null;
    target.monthPriceTv = null;
    target.yearPriceTv = null;
    target.lifetimePriceTv = null;
    target.trialTimeTv = null;
    target.subscribeButtonText = null;
    target.descriptionTextview = null;
    target.toolBarClose = null;
    target.shuffleIcon = null;
    target.subscribeButton = null;
    target.trialLayout = null;
    target.firstLayout = null;
    target.thirdLayout = null;
    target.choseSubscriptionTv = null;
    target.monthTopPromo = null;
    target.lifetimeTopPromo = null;
    target.yearTopPromo = null;
    target.bannerContainerView = null;
    target.title = null;
    target.subTitle = null;
    target.mainIcon = null;
    target.monthSalePrice = null;
    target.yearSalePrice = null;
    target.lifeTimeSalePrice = null;
    target.perMonthYear = null;
  }
}
