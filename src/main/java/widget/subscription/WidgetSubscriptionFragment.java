/*
 * Shows a widget paywall card. It fetches the current offering from the purchases library, picks
 * one package, and writes that package's price and note into the bound layout. Clicks reach it
 * through the view model as calls to onClose, openSubscription and purchase. A completed purchase
 * sets the purchased flags in UserSettings, saves a purchase record to DynamoDB on a background
 * executor, and replaces this screen with widget city selection. The widget id and type are held
 * in static fields set by newInstance and passed on to both follow-up screens. A failed or empty
 * offerings load opens a retry dialog that loads the offerings again.
 */
package widget.subscription;

import app.core.AdConfig;
import app.core.UserSettings;

import app.widget.WidgetCitySelectionFragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import app.base.BaseFragment;

import app.binding.WidgetSubscriptionBinding;

import app.core.CrashLogger;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;
import com.revenuecat.purchases.models.SubscriptionOption;
import com.midavia.weatherapps.DDBPurchase;
import com.midavia.weatherapps.GlobalV;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.onboarding.subscription.SubscriptionFragment;
import com.midavia.weatherapps.utils.Utilities;
import com.midavia.weatherapps.widget.widgetsubscription.WidgetSubscriptionView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WidgetSubscriptionFragment extends BaseFragment implements WidgetSubscriptionView {
    private WidgetSubscriptionBinding binding;

    private String headerText;
    private String bodyText;
    private String footerText;
    private String ctaText;
    /**
     * The format strings and notes start empty and are filled from string resources in
     * onActivityCreated before offerings are requested; updatePriceLabels reads them.
     */
    private String trialPriceFormat = "";
    private String pricePeriodFormat = "";
    private String lifetimePriceFormat = "";
    private String trialNote = "";
    private String priceNote = "";
    private String lifetimeNote = "";

    FirebaseAnalytics analytics;
    Context attachedContext;
    /**
     * Packages are found by type in the last loaded offering. selectedPackage is the one shown and
     * bought; it stays null until offerings load, and while it is null, purchase shows the retry
     * dialog instead.
     */
    com.revenuecat.purchases.Package lifetimePackage = null;
    com.revenuecat.purchases.Package annualPackage = null;
    com.revenuecat.purchases.Package monthlyPackage = null;
    com.revenuecat.purchases.Package selectedPackage = null;
    ProgressDialog progressDialog;
    /**
     * These fields are static, so the values from the latest newInstance call are shared by every
     * instance without going through a Bundle. openSubscription and the post-purchase navigation
     * pass them on.
     */
    private static int appWidgetId;
    private static int widgetType;

    public static WidgetSubscriptionFragment newInstance(int appWidgetId, int widgetType) {
        WidgetSubscriptionFragment.appWidgetId = appWidgetId;
        WidgetSubscriptionFragment.widgetType = widgetType;
        return new WidgetSubscriptionFragment();
    }

    public WidgetSubscriptionFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for building the retry dialog and for the finishing check in saveTransaction, which
        // casts it to Activity.
        attachedContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_subscription_fragment, container, false);

        binding = WidgetSubscriptionBinding.bind(view);
        // The analytics instance is created here, so the error callbacks that log events rely on
        // onCreateView having run first.
        analytics = FirebaseAnalytics.getInstance(getContext());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment is passed as the listener, so clicks bound in the layout reach onClose,
        // openSubscription and purchase through the view model.
        WidgetSubscriptionViewModel viewModel = ViewModelProviders.of(this, new WidgetSubscriptionViewModelFactory(this, getActivity())).get(WidgetSubscriptionViewModel.class);
        binding.setViewModel(viewModel);

        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        // The card width is the screen width minus a 20 dp margin on each side, and its height is
        // 1.23 times that width. For a 1080 px screen where dpToPx(20) is 60, the width is 960 and
        // the height is (int) 1180.8, which is 1180.
        int margin = Utilities.dpToPx(20);

        int containerWidth = screenWidth - (margin * 2);
        int containerHeight = (int) (containerWidth * 1.23);
        ViewGroup.LayoutParams layoutParams = binding.cardContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        layoutParams.width = containerWidth;
        binding.cardContainer.setLayoutParams(layoutParams);

        headerText = requireContext().getString(R.string.subscription_title);
        bodyText = requireContext().getString(R.string.subscription_message);
        footerText = requireContext().getString(R.string.subscription_remove_ads);
        ctaText = requireContext().getString(R.string.subscription_card_cta);

        // The price formats must be loaded before loadOfferings, because its callback formats them
        // in updatePriceLabels.
        trialPriceFormat = requireContext().getString(R.string.price_after_trial);
        pricePeriodFormat = getString(R.string.price_per_period);
        lifetimePriceFormat = requireContext().getString(R.string.face_price_label);
        trialNote = requireContext().getString(R.string.trial_note);
        priceNote = requireContext().getString(R.string.price_period_renewal_formatted);
        lifetimeNote = requireContext().getString(R.string.lifetime_note);

        loadOfferings();
    }

    @Override
    public void onClose() {
        // Closing finishes the whole host activity, not just this fragment.
        requireActivity().finish();
    }

    @Override
    public void openSubscription() {
        // Adds the full subscription screen on top and puts it on the back stack, so Back returns
        // here. It passes the WIDGET entry point and the static widget id and type.
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit, R.anim.anim_pop_enter, R.anim.anim_pop_exit)
                .add(R.id.fragment_container, SubscriptionFragment.newInstanceWithIds(SubscriptionEntryPoint.WIDGET, appWidgetId, widgetType))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void purchase() {
        // A null selection means offerings never loaded or held no usable package, so the user is
        // offered a reload instead of a purchase.
        if (selectedPackage != null) {
            showProgress();
            Purchases.getSharedInstance().purchasePackage(getActivity(), selectedPackage, new PurchaseCallback() {
                @Override
                public void onCompleted(@NonNull StoreTransaction storeTransaction, @NonNull CustomerInfo customerInfo) {
                    hideProgressDialog();
                    // Both the purchased setting and the PURCHASE_KEY flag are set true before the
                    // record is saved and the screen changes.
                    UserSettings.setPurchased(requireContext(), true);
                    UserSettings.setBooleanByKey(requireContext(), AdConfig.PURCHASE_KEY, true);
                    saveTransaction(storeTransaction);
                }

                @Override
                public void onError(@NonNull PurchasesError purchasesError, boolean b) {
                    hideProgressDialog();
                    // The boolean is the library's user-cancelled flag. A cancel just closes the
                    // progress dialog; any other error is logged as rev_cat_purchase_error and
                    // shown to the user.
                    if (!b) {
                        Bundle b2 = new Bundle();
                        b2.putString("error_description", purchasesError.getMessage());
                        b2.putString("screen", "widget_subscription");
                        analytics.logEvent("rev_cat_purchase_error", b2);
                        Utilities.showMessage(getActivity(), purchasesError.getMessage(), true);
                    }
                }
            });
        } else {
            showRetryDialog();
        }
    }

    /**
     * Writes the purchase record on the application's IO executor, so the network save does not
     * block the caller. It then swaps to city selection right away, without waiting for the save.
     * A failed save is only reported to CrashLogger.
     */
    private void saveTransaction(StoreTransaction storeTransaction) {
        ((GlobalV)getActivity().getApplication()).getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final DDBPurchase ddbPurchase = new DDBPurchase();
                    ddbPurchase.setUserId(Utilities.getUserId(getActivity()));
                    ddbPurchase.setAdIdType("AAID");
                    ddbPurchase.setCountry(getResources().getConfiguration().locale.getCountry());
                    ddbPurchase.setDate(Calendar.getInstance().getTime());
                    // The timestamp is in whole seconds: 1,234,567 ms becomes 1,234 by integer
                    // division.
                    ddbPurchase.setTimestamp(System.currentTimeMillis() / 1000);
                    ddbPurchase.setAppKey("bub");
                    ddbPurchase.setOrderId(storeTransaction.getOrderId());
                    ddbPurchase.setPayload(storeTransaction.getPurchaseToken());
                    // The product id stores the SKU list's toString form, so a one-item list is
                    // saved with surrounding brackets.
                    ddbPurchase.setProductId(storeTransaction.getSkus().toString());
                    ddbPurchase.setToken(storeTransaction.getPurchaseToken());
                    ddbPurchase.setStore("Google Play");
                    ddbPurchase.setIsRestore(false);

                    DynamoDBMapper mapper = createMapper();
                    mapper.save(ddbPurchase);
                } catch (Exception e) {
                    CrashLogger.recordException(e);
                }
            }
        });

        // commitNow runs the replace synchronously, and it is skipped while the activity is
        // finishing.
        Activity activity = (Activity) attachedContext;
        if (!activity.isFinishing()) {
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, WidgetCitySelectionFragment.newInstance(appWidgetId, widgetType))
                    .commitNow();
        }
    }

    /**
     * Each call builds a new Cognito caching credentials provider and a new DynamoDB client. The
     * client's region is set to the same US_WEST_2 region as the provider.
     */
    private DynamoDBMapper createMapper() {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                requireActivity().getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.US_WEST_2
        );
        AmazonDynamoDBClient client = new AmazonDynamoDBClient(credentialsProvider);
        client.setRegion(Region.getRegion(Regions.US_WEST_2));
        return new DynamoDBMapper(client);
    }

    /**
     * Needs selectedPackage to be set. A lifetime package shows a one-off price. A subscription
     * with a free trial shows the trial length. Any other subscription shows its price per period
     * unit.
     */
    private void updatePriceLabels() {
        String packageType = selectedPackage.getPackageType().name();
        StoreProduct product = selectedPackage.getProduct();

        if (packageType.equalsIgnoreCase("LIFETIME")) {
            binding.priceText.setText(String.format(lifetimePriceFormat, product.getPrice().getFormatted()));
            binding.noteText.setText(lifetimeNote);
        } else {
            SubscriptionOption subscriptionOption = product.getSubscriptionOptions().getFreeTrial();
            if (subscriptionOption == null) {
                String price = product.getPrice().getFormatted();
                String period = product.getPeriod().getUnit().name();

                // For example, price $4.99 with unit MONTH puts "$4.99/MONTH" into the per-period
                // format.
                binding.priceText.setText(String.format(pricePeriodFormat, price + "/" + period));
                binding.noteText.setText(priceNote);
            } else {
                String productPeriod = subscriptionOption.getFreePhase().getBillingPeriod().getUnit().name();
                int periodLength = subscriptionOption.getFreePhase().getBillingPeriod().getValue();

                // A 7-day free phase gives the period "7 DAY" and the length 7; both are passed to
                // the trial format, which may use either.
                String period = String.format(Locale.getDefault(), "%d %s", periodLength, productPeriod);
                String message = String.format(trialPriceFormat, period, periodLength);

                binding.priceText.setText(message);
                binding.noteText.setText(trialNote);
            }
        }
    }

    /**
     * Falls back in the order monthly, then annual, then lifetime; the result is null when none of
     * the three was found.
     */
    private void selectPreferredPackage() {
        if (monthlyPackage != null) {
            selectedPackage = monthlyPackage;
        } else if (annualPackage != null) {
            selectedPackage = annualPackage;
        } else {
            selectedPackage = lifetimePackage;
        }
    }

    private void showRetryDialog() {
        // Built on the attached context, so it can be shown from purchase or from either offerings
        // callback.
        SweetAlertDialog alertDialog = new SweetAlertDialog(attachedContext, SweetAlertDialog.NORMAL_TYPE);
        alertDialog.setTitleText(getString(R.string.error_message));
        alertDialog.setContentText(getString(R.string.dialog_ok));
        alertDialog.setCancelText(getString(R.string.close));
        alertDialog.setConfirmText(getString(R.string.retry));
        alertDialog.setCancelClickListener((SweetAlertDialog.OnSweetClickListener) SweetAlertDialog::dismiss);
        alertDialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            // Retry reruns the whole offerings load, which selects a package again and refreshes
            // the labels.
            loadOfferings();
        });
        alertDialog.show();

        // The button backgrounds are styled after show(), because the dialog creates its button
        // views when it is shown. The close button uses the same colour at half opacity.
        GradientDrawable retryDrawable = new GradientDrawable();
        retryDrawable.setColor(ContextCompat.getColor(attachedContext, R.color.colorPrimary));
        retryDrawable.setCornerRadius(15);
        alertDialog.findViewById(R.id.confirm_button).setBackground(retryDrawable);

        GradientDrawable closeDrawable = new GradientDrawable();
        closeDrawable.setColor(ContextCompat.getColor(attachedContext, R.color.colorPrimary));
        closeDrawable.setCornerRadius(15);
        Button closeButton = alertDialog.findViewById(R.id.cancel_button);
        closeButton.setBackground(closeDrawable);
        closeButton.setAlpha(0.5f);
    }

    private void showProgress() {
        // Indeterminate and not cancelable, so it stays up until a purchase callback calls
        // hideProgressDialog.
        progressDialog = ProgressDialog.show(getActivity(), null, null, true, false);
        progressDialog.setContentView(R.layout.dialog_progress);
        // The transparent window background lets the custom progress layout show without the
        // default dialog frame.
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes repeated calls harmless.
            progressDialog = null;
        }
    }

    private void loadOfferings() {
        // Every path through the callback ends in one of two ways: the retry dialog is shown, or
        // the price labels are updated from the chosen package.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onError(@NonNull PurchasesError purchasesError) {
                Bundle b2 = new Bundle();
                b2.putString("error_description", purchasesError.getMessage());
                b2.putString("screen", "widget_subscription");
                analytics.logEvent("rev_cat_get_error", b2);
                showRetryDialog();
            }

            @Override
            public void onReceived(@NonNull Offerings offerings) {
                Offering offering = offerings.getCurrent();

                if (offering == null) {
                    showRetryDialog();
                    return;
                }

                List<com.revenuecat.purchases.Package> packages = offering.getAvailablePackages();
                if (packages.size() == 0) {
                    showRetryDialog();
                    return;
                }

                // Matches on the package type name. If two packages share a type, the later one
                // wins, and package fields from an earlier load are not cleared.
                for (com.revenuecat.purchases.Package pkg : packages) {
                    String identifier = pkg.getPackageType().name();
                    if (identifier.equalsIgnoreCase("MONTHLY")) {
                        monthlyPackage = pkg;
                    }
                    if (identifier.equalsIgnoreCase("ANNUAL")) {
                        annualPackage = pkg;
                    }
                    if (identifier.equalsIgnoreCase("LIFETIME")) {
                        lifetimePackage = pkg;
                    }
                }

                // Annual is the default. selectPreferredPackage is only reached when there is no
                // annual package, so it picks monthly, otherwise lifetime.
                if (annualPackage != null) {
                    selectedPackage = annualPackage;
                } else {
                    selectPreferredPackage();
                }

                updatePriceLabels();
            }
        });
    }
}
