/*
 * Paywall screen that fetches the current RevenueCat offering, shows monthly, annual and lifetime
 * cards with prices, lets the user pick one and buys it through Purchases. After a purchase it
 * records it and navigates according to where the screen was opened from. The static factory
 * methods write the entry point, source ids and variant into static fields before the fragment
 * exists, so the last factory call decides them for every instance. onCreateView turns the variant
 * into the secondVariant and thirdVariant flags. onViewCreated then starts loadOfferings, which
 * fills the package fields that selectPackage and the subscribe button read. Sale variants show
 * the tier packages as discounted prices and buy those instead of the base ones.
 */
package com.midavia.weatherapps.features.onboarding.subscription;

import app.core.UserSettings;

import app.widget.WidgetCitySelectionFragment;

import widget.subscription.SubscriptionEntryPoint;

import app.core.CrashLogger;

import com.midavia.weatherapps.widget.widgetUtils.WidgetAnalytics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.ProductType;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;
import com.midavia.weatherapps.DDBPurchase;
import com.midavia.weatherapps.GlobalV;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.Utilities;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class SubscriptionFragment extends Fragment {
    /**
     * Base packages from the current offering, matched by package type in loadOfferings. Each
     * stays null when the offering has no package of that type.
     */
    private Package lifetimePackage = null;
    private Package monthlyPackage = null;
    private Package annualPackage = null;
    private Package selectedPackage = null;
    /**
     * Set together with the matching package field. They decide which cards stay visible and which
     * card is preselected.
     */
    boolean hasLifetime = false;
    boolean hasMonthly = false;
    boolean hasAnnual = false;

    /**
     * Custom tier packages, matched by identifier, are kept only when the matching sale variant
     * flag is on. In a sale variant these are the packages that selectPackage buys.
     */
    private Package lifetimeTierPackage;
    private Package monthlyTierPackage;
    private Package annualTierPackage;
    /**
     * Static, so the value a factory method sets is read by whichever instance runs onCreateView
     * next.
     */
    private static PaywallVariant variant;

    /**
     * Holds the host stored in onAttach. The rest of the class casts it to Activity or
     * AppCompatActivity.
     */
    Context context;
    ProgressDialog progressDialog;
    /**
     * Set in onViewCreated. PurchaseCallbackHandler reads it directly when a purchase fails.
     */
    FirebaseAnalytics analytics;

    /**
     * Entry point that decides where the close button and the success dialog navigate. It is
     * shared statically across instances.
     */
    private static SubscriptionEntryPoint origin = SubscriptionEntryPoint.HOME;
    private static int sourceId = -1;
    /**
     * Only newInstanceWithIds writes this, and the other factories keep the previous value. It is
     * passed on to WidgetCitySelectionFragment after a widget purchase.
     */
    private static int secondarySourceId = -1;
    private static boolean restoreMode = false;
    /**
     * Derived from variant in onCreateView, and read by loadOfferings, bindPriceViews and
     * selectPackage.
     */
    private static boolean secondVariant = false;
    private static boolean thirdVariant= false;
    @BindView(R.id.first_layout) RelativeLayout firstLayout;
    @BindView(R.id.icon_sub_preview) ImageView mainIcon;
    @BindView(R.id.chose_subscription_title) AppCompatTextView choseSubscriptionTv;
    @BindView(R.id.title) AppCompatTextView title;
    @BindView(R.id.sub_title) AppCompatTextView subTitle;
    @BindView(R.id.month_linear_layout) RelativeLayout monthContainer;
    @BindView(R.id.trial_layout) LinearLayout trialLayout;
    @BindView(R.id.month_top_promo) AppCompatTextView monthTopPromo;
    @BindView(R.id.month_price) AppCompatTextView monthPriceTv;
    @BindView(R.id.month_sale_price) AppCompatTextView monthSalePrice;
    @BindView(R.id.month_bottom) RelativeLayout monthBottom;

    @BindView(R.id.year_linear_layout) RelativeLayout yearContainer;
    @BindView(R.id.year_top_promo) AppCompatTextView yearTopPromo;
    @BindView(R.id.year_price) AppCompatTextView yearPriceTv;
    @BindView(R.id.per_month_year) AppCompatTextView perMonthYear;
    @BindView(R.id.year_sale_price) AppCompatTextView yearSalePrice;
    @BindView(R.id.year_bottom) RelativeLayout yearBottom;

    @BindView(R.id.life_time_linear_layout) RelativeLayout lifetimeContainer;
    @BindView(R.id.life_time_top_promo) AppCompatTextView lifetimeTopPromo;
    @BindView(R.id.life_time_price) AppCompatTextView lifetimePriceTv;
    @BindView(R.id.life_time_sale_price) AppCompatTextView lifeTimeSalePrice;
    @BindView(R.id.life_time_bottom) RelativeLayout lifetimeBottom;

    @BindView(R.id.third_layout) RelativeLayout thirdLayout;
    @BindView(R.id.lock_icon_small) AppCompatImageView shuffleIcon;
    @BindView(R.id.banner_container_view) LinearLayout bannerContainerView;
    @BindView(R.id.description_text_view) AppCompatTextView descriptionTextview;
    @BindView(R.id.sub_cta_button_text) AppCompatTextView subscribeButtonText;
    @BindView(R.id.close_preview_banner) FrameLayout subscribeButton;
    @BindView(R.id.close_toolbar) ImageView toolBarClose;
    @BindView(R.id.trial_time) AppCompatTextView trialTimeTv;

    private String trialButtonText;
    private String alternateTitle;
    private String alternateMessage;
    private String alternateButton;
    private String pendingText;
    private String trialDescriptionFormat;
    private String perPriceFormat;
    private String trialTimeFormat;
    private String priceDescriptionFormat;
    private String inAppTrialText;
    private String defaultButtonText;
    private String errorTitle;
    private String errorMessage;
    private String errorDetail;
    private String errorConfirmText;
    private String successTitle;
    private String savingsSuffix;
    private String successMessage;
    private int primaryColor;
    private int accentColor;
    /**
     * Width given to the only card when the offering holds exactly one package.
     */
    private int containerWidth;

    public enum PaywallVariant{
        DEFAULT,
        SECOND,
        THIRD
    }

    public SubscriptionFragment() {
    }

    /**
     * Resets restore mode and variant to their defaults, while secondarySourceId keeps whatever an
     * earlier call left.
     */
    public static Fragment newInstance(SubscriptionEntryPoint source, int id) {
        origin = source;
        sourceId = id;
        restoreMode = false;
        variant = PaywallVariant.DEFAULT;
        return new SubscriptionFragment();
    }

    public static Fragment newInstanceWithIds(SubscriptionEntryPoint source, int id, int secondaryId) {
        origin = source;
        sourceId = id;
        secondarySourceId = secondaryId;
        restoreMode = false;
        variant = PaywallVariant.DEFAULT;
        return new SubscriptionFragment();
    }

    /**
     * Takes the restore flag and the variant as given, and leaves secondarySourceId as it was.
     */
    public static Fragment newInstanceWithMode(SubscriptionEntryPoint source, int id,
                                               boolean isRestoreOnToolbarClick, PaywallVariant paywallVariant) {
        // paywallVariant must not be null, because name() throws NullPointerException before any
        // static field is written.
        paywallVariant.name();
        origin = source;
        sourceId = id;
        restoreMode = isRestoreOnToolbarClick;
        variant = paywallVariant;
        return new SubscriptionFragment();
    }

    /**
     * Called by PurchaseCallbackHandler after a successful purchase. The record is saved on the
     * app's IO executor, while the broadcast, analytics and success dialog run on the calling
     * thread, so the dialog can appear before the save finishes.
     */
    void saveAndAnnouncePurchase(final StoreTransaction transaction) {
        ((GlobalV) getActivity().getApplication()).getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or saving the record goes to CrashLogger and is not
                // rethrown, so a failed save does not stop the success flow.
                try {
                    DDBPurchase purchase = new DDBPurchase();
                    purchase.setUserId(Utilities.getUserId(getActivity()));
                    purchase.setAdIdType("AAID");
                    purchase.setCountry(getResources().getConfiguration().locale.getCountry());
                    purchase.setDate(Calendar.getInstance().getTime());
                    // Stores seconds by integer division, e.g. 1,234,567 ms becomes 1,234.
                    purchase.setTimestamp(System.currentTimeMillis() / 1000);
                    purchase.setAppKey("bub");
                    purchase.setOrderId(transaction.getOrderId());
                    purchase.setPayload(transaction.getPurchaseToken());
                    // Stores the string form of the whole SKU list, brackets included, as
                    // List.toString produces it.
                    purchase.setProductId(transaction.getSkus().toString());
                    purchase.setToken(transaction.getPurchaseToken());
                    purchase.setStore("Google Play");
                    purchase.setIsRestore(false);
                    HomeActivity.getDbMapper(getActivity()).save(purchase);
                } catch (Exception e) {
                    CrashLogger.recordException(e);
                }
            }
        });
        try {
            // Asks local receivers to remove the banner ad. A failure is logged and the flow goes
            // on.
            Intent intent1 = new Intent("remove-banner-ad");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
        } catch (Exception e) {
            CrashLogger.recordException(e);
        }
        WidgetAnalytics.logPurchase(getContext(), "subscription_fragment");
        // The dialog is skipped when the host activity is finishing, so none of the navigation
        // below happens in that case.
        if (!((AppCompatActivity) context).isFinishing()) {
            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).
                    setTitleText(successTitle).
                    setContentText(successMessage).setConfirmClickListener(
                                     sweetAlertDialog -> {
                                         sweetAlertDialog.dismiss();
                                         // These entry points set flag V and pop this fragment off
                                         // the activity back stack, and a failed pop is ignored.
                                         if (origin == SubscriptionEntryPoint.HOME || origin == SubscriptionEntryPoint.THEME || origin == SubscriptionEntryPoint.ADDLOCATION) {
                                             UserSettings.setFlagV(requireContext(), true);
                                             try {
                                                 ((AppCompatActivity) context).getSupportFragmentManager().popBackStack();//remove subscription fragment
                                             } catch (Exception ignore) {
                                             }
                                         }
                                         // From a widget, the paywall is replaced by city
                                         // selection using the stored source ids, and commitNow
                                         // applies the change at once.
                                         if (origin == SubscriptionEntryPoint.WIDGET && !((AppCompatActivity) context).isFinishing()) {

                                             getParentFragmentManager().beginTransaction().replace(
                                                     R.id.fragment_container, WidgetCitySelectionFragment.
                                                             newInstance(sourceId,
                                                                     secondarySourceId)).commitNow();
                                         }
                                         // Onboarding clears the whole parent back stack, logs
                                         // completion and conversion, and marks onboarding as
                                         // done.
                                         if (origin == SubscriptionEntryPoint.ONBOARDING) {
                                             getParentFragmentManager().popBackStackImmediate(null,
                                                     FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                             analytics.logEvent("ob_paywall_done", null);
                                             analytics.logEvent("ob_paywall_conversion",null);
                                             UserSettings.setBooleanValue(requireContext(),
                                                     "onboarding_done", true);
                                         }
                                     }).
                    show();
        }
    }

    /**
     * Asynchronous: results arrive in the callback after onViewCreated has already set the click
     * listeners, so selectedPackage stays null until onReceived runs. The error dialog's retry
     * button runs this again.
     */
    private void loadOfferings() {
        Purchases.getSharedInstance().
                         getOfferings(new ReceiveOfferingsCallback() {
                             // A failed fetch is logged to analytics and offers a retry through
                             // showErrorDialog.
                             @Override
                             public void onError(@NonNull PurchasesError error) {

                                 Bundle bundle = new Bundle();
                                 bundle.putString("error_description", error.getMessage());
                                 bundle.putString("screen", "subscription");
                                 analytics.logEvent("rev_cat_get_error", bundle);
                                 showErrorDialog();
                             }

                             @Override
                             public void onReceived(@NonNull Offerings offerings) {
                                 Offering offering = offerings.getCurrent();
                                 // A missing current offering, or one with no packages, is treated
                                 // as an error and no card is bound.
                                 if (offering == null) {
                                     showErrorDialog();
                                     return;
                                 }
                                 List<Package> packages = offering.getAvailablePackages();
                                 if (packages.size() == 0){
                                     showErrorDialog();
                                     return;
                                 }
                                 // Each package is matched by its type name, and CUSTOM ones by
                                 // identifier. A later package of the same kind overwrites an
                                 // earlier one.
                                 for (Package pkg : packages) {
                                     String type = pkg.getPackageType().name();
                                     pkg.getProduct().getPrice().getFormatted();
                                     pkg.getProduct().getId();
                                     pkg.getProduct().getDescription();
                                     if (type.equalsIgnoreCase("ANNUAL")) {
                                         annualPackage = pkg;
                                         hasAnnual = true;
                                     } else if (type.equalsIgnoreCase("LIFETIME")) {
                                         lifetimePackage = pkg;
                                         hasLifetime = true;
                                     } else if (type.equalsIgnoreCase("MONTHLY")) {
                                         monthlyPackage = pkg;
                                         hasMonthly = true;
                                     }else  if (type.equalsIgnoreCase("CUSTOM")) {
                                         String identifier = pkg.getIdentifier();
                                         if(identifier.equalsIgnoreCase("MONTHLY TIER 2")){
                                             if(secondVariant){
                                                 monthlyTierPackage = pkg;
                                             }
                                         }else if(identifier.equalsIgnoreCase("MONTHLY TIER 3")){
                                             if(thirdVariant){
                                                 monthlyTierPackage = pkg;
                                             }
                                         }else if(identifier.equalsIgnoreCase("ANNUAL TIER 2")){
                                             if(secondVariant){
                                                 annualTierPackage = pkg;
                                             }
                                         }else if(identifier.equalsIgnoreCase("ANNUAL TIER 3")){
                                             if(thirdVariant){
                                                 annualTierPackage = pkg;
                                             }
                                         }else if(identifier.equalsIgnoreCase("LIFETIME TIER 2")){
                                             if(secondVariant){
                                                 lifetimeTierPackage = pkg;
                                             }
                                         }else if(identifier.equalsIgnoreCase("LIFETIME TIER 3")){
                                             if(thirdVariant){
                                                 lifetimeTierPackage = pkg;
                                             }
                                         }
                                     }
                                 }
                                 // Missing types hide their card and present ones are bound. Only
                                 // the annual card gets a per-month price view.
                                 if (!hasMonthly) {
                                     monthContainer.setVisibility(View.GONE);
                                 } else
                                     bindPriceViews(monthlyPackage,monthlyTierPackage,monthPriceTv,monthSalePrice,monthTopPromo,null);
                                 if (!hasAnnual) {
                                     yearContainer.setVisibility(View.GONE);
                                 } else
                                     bindPriceViews(annualPackage,annualTierPackage,yearPriceTv,yearSalePrice,yearTopPromo,perMonthYear);
                                 if (!hasLifetime) {
                                     lifetimeContainer.setVisibility(View.GONE);
                                 } else
                                     bindPriceViews(lifetimePackage,lifetimeTierPackage,lifetimePriceTv,lifeTimeSalePrice,lifetimeTopPromo,null);
                                 // The count includes custom tier packages. With exactly one
                                 // package overall, the promos and the heading are hidden and the
                                 // one card is widened to containerWidth; the cast assumes the
                                 // card's parent is a LinearLayout.
                                 if (packages.size() == 1) {
                                     lifetimeTopPromo.setVisibility(View.GONE);
                                     monthTopPromo.setVisibility(View.GONE);
                                     choseSubscriptionTv.setVisibility(View.GONE);
                                     if (hasMonthly) {
                                         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) monthContainer.getLayoutParams();
                                         params.width = containerWidth;
                                         monthContainer.setLayoutParams(params);
                                         monthContainer.requestLayout();
                                     } else if (hasAnnual) {
                                         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) yearContainer.getLayoutParams();
                                         params.width = containerWidth;
                                         yearContainer.setLayoutParams(params);
                                         yearContainer.requestLayout();
                                     } else {
                                         LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lifetimeContainer.getLayoutParams();
                                         params.width = containerWidth;
                                         lifetimeContainer.setLayoutParams(params);
                                         lifetimeContainer.requestLayout();
                                     }
                                 }
                                 // Preselection prefers annual, then monthly, then lifetime. With
                                 // none of them, selectPackage receives null and shows the error
                                 // dialog.
                                 if (hasAnnual) {
                                     selectPackage(yearTopPromo, yearBottom, annualPackage,
                                             annualTierPackage);
                                 } else {
                                     if (hasMonthly) {
                                         selectPackage(monthTopPromo, monthBottom, monthlyPackage,
                                                 monthlyTierPackage);
                                     } else {
                                         selectPackage(lifetimeTopPromo, lifetimeBottom, lifetimePackage,
                                                 lifetimeTierPackage);
                                     }
                                 }
                             }
                         });

    }

    /**
     * Fills one card's price texts, and is only called when that card's base package exists. In a
     * sale variant with a tier package, the main view shows the tier price, the struck-through
     * view shows the base price and savingText shows the percentage off.
     */
    private void bindPriceViews(Package originalPackage,Package discountedPackage,AppCompatTextView originalTextView,
                                AppCompatTextView discountedTextView,AppCompatTextView savingText,AppCompatTextView monthlyText){
        StoreProduct productTier = originalPackage.getProduct();
        String price = productTier.getPrice().getFormatted();
        long priceMicros = productTier.getPrice().getAmountMicros();
        // price the per-month text is based on: the discounted one while a sale is shown
        long shownPriceMicros = priceMicros;

        if((secondVariant || thirdVariant) && discountedPackage != null){
            StoreProduct discountedTierAnnual = discountedPackage.getProduct();
            String discountedPrice = discountedTierAnnual.getPrice().getFormatted();
            long discountedPriceMicros = discountedTierAnnual.getPrice().getAmountMicros();
            shownPriceMicros = discountedPriceMicros;

            discountedTextView.setText(price);
            originalTextView.setText(discountedPrice);
            // Percent off from micros, e.g. base 9,990,000 and tier 7,090,000: 7.09 / 9.99 × 100 ≈
            // 70.97, so the discount is about 29.03.
            double discount = 100.0 - ((discountedPriceMicros / 1e6) / (priceMicros / 1e6) * 100);
            // Values strictly between 28 and 30 are shown as 30, so the 29.03 above reads as 30%.
            // %.0f then rounds every other value to a whole percent.
            if(discount > 28 && discount < 30) {
                discount = 30;
            }
            savingText.setText(String.format(Locale.US,"%.0f%% %s",discount, savingsSuffix));
            savingText.setVisibility(View.VISIBLE);
        }else{
            // Without a discount the struck-through view is hidden and only the base price shows.
            discountedTextView.setVisibility(View.GONE);
            originalTextView.setText(price);
        }

        // The price used is the tier price when a sale is shown. An annual price is divided by 12,
        // e.g. 23.99 / 12 ≈ 1.999, which shows as 2.00 in the product's currency.
        if (monthlyText != null) {
            double finalPrice = shownPriceMicros / 1e6;
            if(originalPackage == annualPackage) {
                finalPrice = finalPrice / 12;
            }
            // Follows the device locale for layout but takes the currency from the product's code,
            // capped at two decimals.
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setMaximumFractionDigits(2);
            formatter.setCurrency(Currency.getInstance(productTier.getPrice().getCurrencyCode()));
            monthlyText.setText(String.format(perPriceFormat, formatter.format(finalPrice)));
        }
    }
    /**
     * Shows a retry dialog. Cancel only closes it, while confirm closes it and fetches the
     * offerings again. Nothing is shown when neither activity check passes.
     */
    private void showErrorDialog() {

        Context ctx = null;
        if (!(((Activity) context).isFinishing())) {
            ctx = context;
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            ctx = context;
        }
        if (ctx == null) return;

        SweetAlertDialog pDialog = new SweetAlertDialog(ctx, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(errorTitle);
        pDialog.setContentText(errorMessage);
        pDialog.setCancelText(errorDetail);
        pDialog.setConfirmText(errorConfirmText);
        pDialog.setCancelClickListener(
                         sweetAlertDialog -> pDialog.dismiss());
        pDialog.setConfirmClickListener(sweetAlertDialog -> {
            pDialog.dismiss();
            loadOfferings();
        });
        pDialog.show();

        // Background
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(primaryColor);
        shape.setCornerRadius(15);
        // The views are looked up after show(), because a Dialog builds its content in onCreate
        // during show(). The dialog body and the confirm button both get a rounded primary-colour
        // background.
        View layout = pDialog.findViewById(cn.pedant.SweetAlert.R.id.loading);
        layout.setBackground(shape);

        Button button = pDialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        // Button Background
        shape = new GradientDrawable();
        shape.setColor(primaryColor);
        shape.setCornerRadius(15);
        button.setBackground(shape);

        // Alpha
        button.setAlpha(0.5f);

    }
    /**
     * Non-cancelable spinner whose default content is replaced by the bubble layout on a
     * transparent window. dismissProgress closes it.
     */
    private void showProgress() {
        progressDialog = ProgressDialog.show(context, null, null, true, false);
        progressDialog.setContentView(R.layout.bubble);
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.bubble);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Clearing the field makes repeated calls, from either purchase callback, do nothing.
     */
    void dismissProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Marks one card as chosen and updates the trial and description texts. In a sale variant the
     * tier package is chosen, so a missing tier package shows the error dialog even when the base
     * package exists. A missing base package always shows it.
     */
    private void selectPackage(AppCompatTextView topPromo, RelativeLayout bottomButton,
                               Package originalPackage,Package discountedPackage) {
        if(originalPackage == null){
            showErrorDialog();
            return;
        }
        if(secondVariant || thirdVariant){
            selectedPackage = discountedPackage;
        }else{
            selectedPackage = originalPackage;
        }

        if (selectedPackage == null) {
            showErrorDialog();
            return;
        }

        // All three cards are reset to the unselected look before the chosen one is highlighted,
        // so only one card looks selected at a time.
        monthBottom.setBackgroundResource(R.drawable.roundbutton_white_non_stroke);
        yearBottom.setBackgroundResource(R.drawable.roundbutton_white_non_stroke);
        lifetimeBottom.setBackgroundResource(R.drawable.roundbutton_white_non_stroke);
        lifetimeTopPromo.setBackgroundResource(R.drawable.round_drawable_top_corners_white);
        monthTopPromo.setBackgroundResource(R.drawable.round_drawable_top_corners_white);
        yearTopPromo.setBackgroundResource(R.drawable.round_drawable_top_corners_white);

        // The annual per-month text uses the accent colour only while an annual package is chosen.
        perMonthYear.setTextColor( Color.DKGRAY);
        if(originalPackage == annualPackage || originalPackage == annualTierPackage)
            perMonthYear.setTextColor(accentColor);

        bottomButton.setBackgroundResource(R.drawable.roundbutton_white_stroke_top);
        topPromo.setBackgroundResource(R.drawable.round_drawable_top_corners_accent);

        // Sale variants replace the highlighted bottom background set just above with the plain
        // stroked one.
        if(secondVariant || thirdVariant){
            bottomButton.setBackgroundResource(R.drawable.roundbutton_white_stroke);
        }

        StoreProduct product = selectedPackage.getProduct();
        trialLayout.setVisibility(View.VISIBLE);
        // One-time (INAPP) products show the fixed in-app text and hide the description, while
        // INVISIBLE keeps its space.
        if (product.getType() == ProductType.INAPP) {
            trialTimeTv.setText(inAppTrialText);
            trialTimeTv.setVisibility(View.VISIBLE);
            descriptionTextview.setVisibility(View.INVISIBLE);
            subscribeButtonText.setText(defaultButtonText);
        } else {
            // The description is the product's formatted price, a slash, then the period unit text
            // from Utilities.formatPeriodUnit.
            String productPeriod = Utilities.formatPeriodUnit(product.getPeriod().getUnit().name());
            String description = product.getPrice().getFormatted() + "/"
                    + productPeriod;
            // With a free trial, its length and unit fill the trial text, e.g. a phase value of 7
            // gives "7 " followed by the formatted unit, and the button uses the trial wording.
            if (product.getSubscriptionOptions().getFreeTrial() != null) {

                String trialPeriod = String.format(Locale.getDefault(), "%d %s",
                        product.getSubscriptionOptions().getFreeTrial().getFreePhase().getBillingPeriod().getValue(),Utilities.
                                formatPeriodUnit(product.getSubscriptionOptions().getFreeTrial().getFreePhase().getBillingPeriod().getUnit().name()));

                description = String.format(trialDescriptionFormat, description);
                trialTimeTv.setText(String.format(trialTimeFormat, trialPeriod));
                trialTimeTv.setVisibility(View.VISIBLE);
                descriptionTextview.setText(description);
                descriptionTextview.setVisibility(View.VISIBLE);
                subscribeButtonText.setText(trialButtonText);
            } else {
                trialTimeTv.setVisibility(View.INVISIBLE);
                descriptionTextview.setText(String.format(priceDescriptionFormat, description));
                descriptionTextview.setVisibility(View.VISIBLE);
                subscribeButtonText.setText(defaultButtonText);
            }
        }
    }
    @Override
    public void onAttach(@NonNull Context ctx) {
        this.context = ctx;
        super.onAttach(ctx);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Picks the layout from the width-to-height ratio of the converted screen sizes. A ratio
        // of 0.5625 (9:16) is at least 0.55 and uses the regular layout, while 0.45 (9:20) uses
        // the compact one.
        final Display display = ((AppCompatActivity) context).getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        double aspectRatio = (Utilities.pxToDp(context,size.x)/Utilities.pxToDp(context,size.y));
        View view;
        if(aspectRatio >= 0.55){
            view = inflater.inflate(R.layout.activity_subscription, container, false);
        }else{
            view = inflater.inflate(R.layout.activity_subscription_sm, container, false);
        }

        // Views must be bound before the variant styling below touches them.
        ButterKnife.bind(this,view);
        // The default variant clears both flags. The other variants get the sale styling and
        // strike-through on all three sale price views, and record their offer as consumed.
        if(variant == PaywallVariant.DEFAULT){
            secondVariant = thirdVariant = false;
        }else{
            bannerContainerView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.pro_accent));
            monthBottom.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.pro_accent));
            title.setTextColor(Color.WHITE);
            subTitle.setTextColor(Color.WHITE);
            toolBarClose.setColorFilter(Color.WHITE);
            subscribeButton.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.pro_accent));
            mainIcon.setImageResource(R.drawable.ic_subscription_header_sale);
            monthSalePrice.setVisibility(View.VISIBLE);
            monthSalePrice.setPaintFlags(monthSalePrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
            yearSalePrice.setVisibility(View.VISIBLE);
            yearSalePrice.setPaintFlags(yearSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            lifeTimeSalePrice.setVisibility(View.VISIBLE);
            lifeTimeSalePrice.setPaintFlags(lifeTimeSalePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    // Runs before onViewCreated, so the flags are set by the time loadOfferings
                    // reads them.
                    if(variant == PaywallVariant.SECOND){
                        UserSettings.setSecondOfferConsumed(requireContext());
                        secondVariant = true;
                        title.setText(getString(R.string.back_welcome));
                        subTitle.setText(getString(R.string.no_time_like_the_present));
                    }else if(variant == PaywallVariant.THIRD){
                        secondVariant = false;
                        thirdVariant= true;
                        UserSettings.setThirdOfferConsumed(requireContext());
                        title.setText(getString(R.string.good));
                        subTitle.setText(getString(R.string.much_ruin_weather_everything));
                    }
        }
        return view;
    }

    /**
     * Pairs with the hide-banner-ad broadcast in onViewCreated, so receivers can show the banner
     * again once the paywall view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            Intent intent1 = new Intent("show-banner-ad");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
        } catch (Exception e) {
            CrashLogger.recordException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Analytics is created here, so the fetch and purchase callbacks that use it must run
        // after this point.
        analytics = FirebaseAnalytics.getInstance(context);



        // Strings and colours are read once, for use by bindPriceViews, selectPackage and the
        // dialogs.
        trialButtonText = requireContext().getString(R.string.strings_trail_button);
        alternateTitle = requireContext().getString(R.string.strings_sub_avail_err);
        alternateMessage = requireContext().getString(R.string.strings_alt_prchs_msg);
        alternateButton = requireContext().getString(R.string.strings_internet);
        pendingText = requireContext().getString(R.string.strings_pending);
        trialDescriptionFormat = requireContext().getString(R.string.strings_description_format_trial);
        perPriceFormat = requireContext().getString(R.string.per_price_format);
        trialTimeFormat = requireContext().getString(R.string.strings_trial_time_format);
        priceDescriptionFormat = requireContext().getString(R.string.strings_description_format_price);
        inAppTrialText = requireContext().getString(R.string.inapp_trialtime);
        defaultButtonText = requireContext().getString(R.string.strings_button);
        errorTitle = getString(R.string.oops);
        errorMessage = requireContext().getString(R.string.some_problem);
        errorDetail = requireContext().getString(R.string.strings_service_error);
        errorConfirmText = requireContext().getString(R.string.strings_try_again_button);
        successTitle = requireContext().getString(R.string.strings_thank_you);
        savingsSuffix = requireContext().getString(R.string.strings_off);
        successMessage = requireContext().getString(R.string.strings_purchase_complete);
        primaryColor = ContextCompat.getColor(context,R.color.colorPrimary);
        accentColor = ContextCompat.getColor(requireContext(), R.color.pro_accent_text);
        Utilities.dpToPx(120,requireContext());
        // For onboarding, close clears the parent back stack and marks onboarding as done. For any
        // other entry point it pops one entry from the activity's back stack.
        toolBarClose.setOnClickListener(view1 -> {
            if(origin == SubscriptionEntryPoint.ONBOARDING){
                getParentFragmentManager().popBackStackImmediate(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                analytics.logEvent("ob_paywall_done", null);
                UserSettings.setBooleanValue(requireContext(), "onboarding_done", true);
            }else{
                ((AppCompatActivity)context).getSupportFragmentManager().popBackStack();
            }

        });
        // All cards start visible, and loadOfferings hides the types the offering lacks.
        thirdLayout.setVisibility(View.GONE);
        shuffleIcon.setImageResource(R.drawable.ic_check_mark);
        monthContainer.setVisibility(View.VISIBLE);
        yearContainer.setVisibility(View.VISIBLE);
        lifetimeContainer.setVisibility(View.VISIBLE);

        // Started before the listeners are set. A card tapped before its package arrives, or
        // without one, shows the error dialog.
        loadOfferings();

        monthContainer.setOnClickListener(v -> selectPackage(monthTopPromo, monthBottom, monthlyPackage,
                monthlyTierPackage));

        yearContainer.setOnClickListener(v -> selectPackage(yearTopPromo, yearBottom, annualPackage,
                annualTierPackage));

        lifetimeContainer.setOnClickListener(v ->
                selectPackage(lifetimeTopPromo, lifetimeBottom, lifetimePackage,
                        lifetimeTierPackage));

        // Until a package is selected, the button shows the error dialog instead of buying. The
        // progress dialog opened here is closed by PurchaseCallbackHandler.
        subscribeButton.setOnClickListener(v -> {
            if (selectedPackage != null) {
                showProgress();

                Purchases purchases = Purchases.getSharedInstance();
                purchases.purchasePackage((AppCompatActivity) context, selectedPackage, new PurchaseCallbackHandler(SubscriptionFragment.this));
            } else {
                showErrorDialog();
            }
        });
        // Sets flag S each time the view is created, and asks local receivers to hide the banner
        // ad while the paywall is shown.
        UserSettings.setFlagS(requireContext(), true);
        try {
            Intent intent1 = new Intent("hide-banner-ad");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
        } catch (Exception e) {
            CrashLogger.recordException(e);
        }
        FirebaseAnalytics.getInstance(requireActivity()).logEvent("ob_paywall_v1", null);

    }
}
