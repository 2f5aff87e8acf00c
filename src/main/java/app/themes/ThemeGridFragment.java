/*
 * Presents the theme picker: it fetches themes into a list, shows them in a grid and decides, for
 * each tap, whether to apply the theme, open the subscription screen, open the collection page or
 * ask for a rewarded ad first. ThemeLoadListener fills themes and builds themeAdapter on the main
 * thread. Taps record selectedTheme and selectedPosition, which the ad callbacks and onResume
 * later read to apply the theme. The rewardRequested, adLoading and retried flags tie the reward
 * dialog to asynchronous AppLovin loads. An applied change sets wallpaperChanged, and onDestroy
 * then broadcasts it.
 */
package app.themes;

import app.collection.ThemeCollectionFragment;

import app.core.AdConfig;
import app.core.CrashLogger;
import app.core.UserSettings;

import widget.subscription.SubscriptionEntryPoint;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.midavia.weatherapps.AppState;
import com.midavia.weatherapps.CachedFileInfo;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.features.onboarding.subscription.SubscriptionFragment;
import com.midavia.weatherapps.utils.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ThemeGridFragment extends Fragment {
	FragmentActivity hostActivity;
	GridView themeGrid;
	ImageView backButton;
	CardView storeCard;
	View fallbackView;
	/**
	 * Set when a theme is applied or the collection page opens; read once, in onDestroy.
	 */
	boolean wallpaperChanged;
	/**
	 * Allows one retry prompt per view creation; after a second failed load the theme is applied
	 * without an ad.
	 */
	boolean retried = false;
	/**
	 * True only while the user is waiting for an ad; the ad callbacks act only when it is set, so
	 * a load that finishes after a cancel shows nothing.
	 */
	boolean rewardRequested = false;
	/**
	 * True while a rewarded ad load is in flight, so the dialogs skip calling initAds again. It
	 * starts true because onViewCreated always calls initAds.
	 */
	boolean adLoading = true;
	ArrayList themes;
	ProgressDialog progressDialog;
	AppState appTracker;
	ThemeGridAdapter themeAdapter;
	/**
	 * Static, so all instances share it and it survives the trip to another screen; onResume and
	 * applyTheme use it to find the theme again through themeAdapter.
	 */
	private static int selectedPosition;
	private CachedFileInfo selectedTheme;
	private MaxRewardedAd rewardedAd;
	private Dialog rewardDialog;

	public ThemeGridFragment() {

	}

	static void showFallback(ThemeGridFragment fragment) {
		fragment.showFallbackView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wallpaperChanged = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_themes, container, false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ad's listener outlives this screen; with no reward asked for, its late callbacks do nothing.
		rewardRequested = false;

		if (wallpaperChanged) {
			HomeActivity.markWallpaperChanged();
			LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(new Intent("update-wallpaper"));
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// State is deliberately not saved.
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared before use so the theme is applied once. This branch needs
		// themeAdapter already built and selectedPosition inside the list, because it reads the
		// item directly.
		if(UserSettings.isThemeApplyPending(requireContext())) {
			UserSettings.setThemeApplyPending(requireContext(), false);
			selectedTheme = themeAdapter.getItem(selectedPosition);

			if (selectedTheme.isLocked()) {
				openThemesPage();

				return;
			}

			if (!selectedTheme.getName().equals(UserSettings.getBackgroundStyle(requireContext()))) {
				saveAppliedTheme(selectedTheme.getName(), selectedTheme.getDate());
			}

			UserSettings.setBackgroundStyle(requireContext(), selectedTheme.getName());
			backButton.performClick();
		} else {
			if (this.themeAdapter == null) {
				return;
			}

			// Redraws the cells so the selection border matches the background style, which may
			// have changed while this screen was hidden.
			this.themeAdapter.notifyDataSetChanged();
			((HomeActivity) hostActivity).setCurrentFragment(null);
		}
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
	}

	@Override
	public void onAttachFragment(@NonNull Fragment childFragment) {
		super.onAttachFragment(childFragment);

		hostActivity = childFragment.getActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(@NonNull final View v, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		hostActivity = getActivity();
		retried = false;
		rewardRequested = false;

		// Clears any leftover pending flag so the next onResume does not apply a theme by itself.
		UserSettings.setThemeApplyPending(requireContext(), false);

		appTracker = AppState.getInstance(hostActivity);
		appTracker.setRated(true);

		if(!UserSettings.isPremium(requireContext())) {
            initAds();
        }

		try {
			Intent themeBadge = new Intent("update-theme-store-badge");
			themeBadge.putExtra("update-theme-store-badge", 0);
			LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(themeBadge);
		} catch (Exception e) {
			CrashLogger.recordException(e);
		}

		initAds();

		selectedTheme = null;

		backButton = v.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// popBackStack throws IllegalStateException once the state has been saved; the
					// trace is printed and the click does nothing more.
					getParentFragmentManager().popBackStack();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});

		themeGrid = v.findViewById(R.id.theme_grid_view);
		storeCard = v.findViewById(R.id.store_card);
		fallbackView = v.findViewById(R.id.fallback_frame);

		themes = new ArrayList();

		loadThemes();

		// The store card appears only with the fallback view after a failed fetch, and a tap on it
		// runs the fetch again.
		storeCard.setOnClickListener(view -> loadThemes());

		// Example: a non-premium user taps a paid theme (isCached false) with free_theme_value off
		// and gets the subscription screen. The same tap on a free theme shows the reward dialog.
		// A premium user, or one whose theme is already unlocked locally, gets it applied at once.
		themeGrid.setOnItemClickListener((parent, itemView, position, id) -> {
			selectedTheme = (CachedFileInfo)parent.getItemAtPosition(position);
			selectedPosition = position;

			// Locked items (titled Shuffle) open the collection page if shuffle is unlocked, and
			// the subscription screen otherwise.
			if (selectedTheme.isLocked()) {

				if (UserSettings.isShuffleUnlocked(requireContext())) {
					openThemesPage();
				} else {
					openSubscription();
				}

				return;
			}

			boolean locallyApplied = Utilities.isThemeUnlocked(hostActivity, selectedTheme.getName());

			if (!UserSettings.isPremium(requireContext()) && !locallyApplied) {
				if(!selectedTheme.isCached() && !UserSettings.getBooleanByKey(requireContext(), "free_theme_value")) {
					openSubscription();
					return;
				}

				showRewardDialog();

				return;
			}

			// The timestamp is written only when the theme changes, so tapping the current theme
			// again just rewrites the style setting.
			if (!selectedTheme.getName().equals(UserSettings.getBackgroundStyle(requireContext()))) {
				saveAppliedTheme(selectedTheme.getName(), selectedTheme.getDate());
			}

			UserSettings.setBackgroundStyle(requireContext(), selectedTheme.getName());
			wallpaperChanged = true;
			themeAdapter.notifyDataSetChanged();

		});
	}

	private void showFallbackView() {
		themeGrid.setVisibility(View.GONE);
		storeCard.setVisibility(View.VISIBLE);
		fallbackView.setVisibility(View.VISIBLE);
	}

	/**
	 * The progress dialog goes to ThemeLoadListener, which dismisses it on success, on an
	 * exception and on error.
	 */
	private void loadThemes() {
		ProgressDialog dialog = Utilities.showProgressDialog(requireContext());
		WallpaperDB.fetchThemes(hostActivity, new ThemeLoadListener(this, dialog));
	}

	/**
	 * If the SDK is already initialized the ad loads at once; otherwise the load waits for the
	 * initialization callback.
	 */
	private void initAds() {
		if (AppLovinSdk.getInstance(hostActivity).isInitialized()) {
			loadRewardedAd();

			return;
		}

		AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(AdConfig.SDK_KEY, getContext())
				.setMediationProvider("max")
				.build();

		AppLovinSdk.getInstance(getContext()).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
				loadRewardedAd();
			}
		});
	}

	/**
	 * Passes the loaded theme list to the collection fragment and swaps it in on the back stack,
	 * so Back returns here.
	 */
	private void openThemesPage() {
		wallpaperChanged = true;

		ThemeCollectionFragment fragment = ThemeCollectionFragment.newInstance(themes);
		((HomeActivity) hostActivity).setCurrentFragment(fragment);

		hostActivity.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(
						R.anim.animate_slide_up_enter,
						R.anim.animate_slide_up_exit,
						R.anim.animate_slide_down_enter,
						R.anim.animate_slide_down_exit
				)
				.replace(R.id.main_content, fragment)
				.addToBackStack(null)
				.commit();

	}

	private void openSubscription() {
		hostActivity.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(
						R.anim.animate_slide_up_enter,
						R.anim.animate_slide_up_exit,
						R.anim.animate_slide_down_enter,
						R.anim.animate_slide_down_exit
				)
				.replace(R.id.main_content, SubscriptionFragment.newInstance(SubscriptionEntryPoint.THEME,-1))
				.addToBackStack(null)
				.commit();
	}

	/**
	 * Offered after the first failed load. Watch starts a new load and opens a progress dialog
	 * that the ad listener dismisses. Cancel drops the request and clears adLoading, so the next
	 * reward dialog starts a new load.
	 */
	private void showWatchAdDialog() {
		Dialog dialog = new Dialog(hostActivity, R.style.AppNoActionBarTheme);
		dialog.setContentView(R.layout.dialog_reward_ad);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		Button watchBtn = dialog.findViewById(R.id.watch_btn);
		Button cancelBtn = dialog.findViewById(R.id.cancel_btn);

		watchBtn.setOnClickListener(view -> {
			rewardRequested = true;

			initAds();
			dialog.dismiss();
			progressDialog = Utilities.showProgressDialog(getContext());
		});

		cancelBtn.setOnClickListener(view -> {
			rewardRequested = false;
			adLoading = false;
			dialog.dismiss();
		});

		dialog.show();
	}

	private void saveAppliedTheme(String themeName, Date date) {
		WallpaperDB.updateThemeTimestamp(getActivity(), date, themeName);
	}

	/**
	 * Builds the membership dialog once and reuses it. Upgrade opens the subscription screen. The
	 * other button asks for an ad: it shows the ad if one is ready; otherwise it starts a load
	 * when none is in flight and swaps itself for a progress bar until a load callback dismisses
	 * the dialog.
	 */
	private void showRewardDialog() {
		if (rewardDialog == null) {
			rewardRequested = false;

			if(!adLoading){
                initAds();
            }

			rewardDialog = new Dialog(hostActivity, R.style.AppNoActionBarTheme);
			rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			rewardDialog.setCancelable(false);
			rewardDialog.setContentView(R.layout.dialog_membership);
			rewardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			rewardDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			rewardDialog.findViewById(R.id.upgrade_button).setOnClickListener(view -> {
				rewardDialog.dismiss();
				openSubscription();
			});

			rewardDialog.findViewById(R.id.not_now_btn).setOnClickListener(view -> {
				rewardRequested = true;

				if (rewardedAd != null && rewardedAd.isReady()) {
					rewardedAd.showAd();
					rewardDialog.dismiss();
				} else {
					if(!adLoading) {
						initAds();
					}

					ProgressBar progressBar = rewardDialog.findViewById(R.id.progress_bar);
					progressBar.setVisibility(View.VISIBLE);

					Button notNowBtn = rewardDialog.findViewById(R.id.not_now_btn);
					notNowBtn.setVisibility(View.GONE);
				}
			});
		}

		// nextInt(7) yields 0 to 6. The values 2 to 6 each pick one of five images, so 4 shows
		// theme_3. A 0 or 1 leaves the image unchanged: the layout's own on first show, or the
		// last pick on reuse.
		Random rng = new Random();

		int index = rng.nextInt(7);

		if (index == 2) {
			ImageView logo = rewardDialog.findViewById(R.id.icon_image_view);
			logo.setImageResource(R.drawable.theme_1);
		}

		if (index == 3) {
			ImageView logo = rewardDialog.findViewById(R.id.icon_image_view);
			logo.setImageResource(R.drawable.theme_2);
		}

		if (index == 4) {
			ImageView logo = rewardDialog.findViewById(R.id.icon_image_view);
			logo.setImageResource(R.drawable.theme_3);
		}

		if (index == 5) {
			ImageView logo = rewardDialog.findViewById(R.id.icon_image_view);
			logo.setImageResource(R.drawable.theme_4);
		}

		if (index == 6) {
			ImageView logo = rewardDialog.findViewById(R.id.icon_image_view);
			logo.setImageResource(R.drawable.theme_5);
		}

		// Resets the dialog's look, since a reused dialog may still show the progress bar from an
		// earlier wait.
		ProgressBar progressBar = rewardDialog.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.GONE);

		Button notNowBtn = rewardDialog.findViewById(R.id.not_now_btn);
		notNowBtn.setVisibility(View.VISIBLE);

		rewardDialog.show();
	}

	/**
	 * A null argument falls back to the item at selectedPosition. The style is saved, the screen
	 * pops back, and wallpaperChanged makes onDestroy broadcast the change.
	 */
	private void applyTheme(CachedFileInfo fileInfo) {
		if (fileInfo == null) {
			fileInfo = themeAdapter.getItem(selectedPosition);
		}

		if (!fileInfo.getName().equals(UserSettings.getBackgroundStyle(requireContext()))) {
			saveAppliedTheme(fileInfo.getName(), fileInfo.getDate());
		}

		UserSettings.setBackgroundStyle(requireContext(), fileInfo.getName());
		backButton.performClick();
		wallpaperChanged = true;
	}

	/**
	 * Each call sets a fresh listener and starts a load. The callbacks read this fragment's fields
	 * at the time they fire, so they see the current rewardDialog, progressDialog and
	 * selectedTheme.
	 */
	public void loadRewardedAd() {
		adLoading = true;

			rewardedAd = MaxRewardedAd.getInstance(AdConfig.getRewardedAdUnitId(), hostActivity);
			rewardedAd.setListener(new MaxRewardedAdListener() {
				@Override
				public void onAdLoaded(final MaxAd maxAd) {
					adLoading = false;

					// Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
					if (rewardRequested) {

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						if(getRewardDialog() != null) {
							getRewardDialog().dismiss();
						}

						getRewardedAd().showAd(getActivity());

					}
				}

				@Override
				public void onAdLoadFailed(final String adUnitId, final MaxError error) {
					adLoading = false;

					if (rewardRequested) {

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						if(getRewardDialog() != null) {
							getRewardDialog().dismiss();
						}

						// Example: the first failure with a request pending sets retried and shows
						// the watch-ad prompt; if that retry also fails, the theme is applied
						// without an ad.
						if(!retried) {
							retried = true;

							showWatchAdDialog();
						} else {
							applyTheme(getSelectedTheme());
						}
					}

				}

				@Override
				public void onAdDisplayed(final MaxAd maxAd) {}

				@Override
				public void onAdClicked(final MaxAd maxAd) {}

				@Override
				public void onAdHidden(final MaxAd maxAd) {
					// Clearing both flags once the ad closes lets a later reward dialog start a
					// fresh load.
					rewardRequested = false;
					adLoading = false;
				}

				@Override
				public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {}

				@Override
				public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
					// Earning the reward applies the tapped theme.
					applyTheme(getSelectedTheme());
				}
			});

			// Load the rewarded ad
			rewardedAd.loadAd();

	}

	private Dialog getRewardDialog() {
		return rewardDialog;
	}

	private MaxRewardedAd getRewardedAd() {
		return rewardedAd;
	}

	private CachedFileInfo getSelectedTheme() {
		return selectedTheme;
	}

}
