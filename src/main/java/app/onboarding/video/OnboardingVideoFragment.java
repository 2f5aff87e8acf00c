/*
 * Plays a looping instruction video under a title, with a thumbnail covering it until playback
 * starts, and advances onboarding when the button is tapped. newInstance packs the title, video
 * URI and thumbnail resource into arguments; onCreate reads them back and logs an analytics event
 * picked by the title, and onCreateView wires the views and calls setupVideo. The title also picks
 * what the button does: the data-instructions screen pushes a second instance with the cities
 * video, while the cities screen ends onboarding or leads to a paywall. clickLocked ignores taps
 * for one second after each accepted one.
 */
package app.onboarding.video;

import app.core.UserSettings;

import widget.subscription.SubscriptionEntryPoint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.onboarding.subscription.SubscriptionFragment;

/**
 * A simple {@link Fragment} subclass. Use the {@link OnboardingVideoFragment#newInstance} factory
 * method to create instances of this fragment.
 */
public class OnboardingVideoFragment extends Fragment {

  private String title;
  private String videoPath;
  private int thumbnailRes;

  private VideoView videoView;
  private ImageView thumbnailView;
  private RelativeLayout nextButton;

  private TextView titleView;

  // ✅ Prevent multiple clicks
  private Boolean clickLocked = false;

  public OnboardingVideoFragment() {}

  /**
   * The thumbnail is an int drawable resource stored under the "thumbnail_path" key.
   */
  public static OnboardingVideoFragment newInstance(
      String title, String videoPath, int thumbnail) {
    OnboardingVideoFragment fragment = new OnboardingVideoFragment();
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("video_path", videoPath);
    args.putInt("thumbnail_path", thumbnail);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Playback starts 300 ms after the video is prepared, and only then does the thumbnail fade over
   * 400 ms and leave the layout, so it covers the view until the video has begun. On completion it
   * waits 1000 ms, seeks to 1 ms and starts again, giving a loop with a one-second pause.
   */
  private void setupVideo() {

    Uri uri = Uri.parse(videoPath);

    videoView.setVideoURI(uri);

    videoView.setOnPreparedListener(
        mp -> {
          videoView.postDelayed(
              () -> {

                // Start smoothly
                videoView.start();

                // Fade out thumbnail AFTER video runs
                thumbnailView
                    .animate()
                    .alpha(0f)
                    .setDuration(400)
                    .withEndAction(
                        () -> {
                          thumbnailView.setVisibility(View.GONE);
                        })
                    .start();
              },
              300);
        });

    videoView.setOnCompletionListener(
        mp -> {
          new Handler()
              .postDelayed(
                  () -> {
                    // Loop playback
                    videoView.seekTo(1);
                    videoView.start();
                  },
                  1000);
        });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      title = getArguments().getString("title");
      videoPath = getArguments().getString("video_path");
      thumbnailRes = getArguments().getInt("thumbnail_path");
    }
    // The title must be non-null because equals is called on it; any title other than the
    // data-instructions string logs the cities event.
    if (title.equals(getContext().getString(R.string.data_instructions))) {
      FirebaseAnalytics.getInstance(requireActivity())
          .logEvent("ob_data_instructions_screen", null);
    } else {
      FirebaseAnalytics.getInstance(requireActivity())
          .logEvent("ob_cities_instructions_screen", null);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_onboarding_video, container, false);

    videoView = view.findViewById(R.id.onboarding_video);
    thumbnailView = view.findViewById(R.id.video_thumbnail);

    // Show the thumbnail until the video starts
    if (thumbnailRes != 0) {
      // Skipped when the argument is 0, which means no thumbnail was given, so the layout's own
      // image stays.
      thumbnailView.setImageResource(thumbnailRes);
    }

    titleView = view.findViewById(R.id.video_title);
    titleView.setText(title);

    nextButton = view.findViewById(R.id.done_button);
    nextButton.setOnClickListener(
        v -> {
          if (clickLocked) return;
          clickLocked = true;

          String dataTitle = getContext().getString(R.string.data_instructions);
          String citiesTitle = getContext().getString(R.string.cities_and_location);

          // check title
          if (title.equals(dataTitle)) {
            // Points at the bundled cities_1 raw resource through an android.resource URI built
            // from the package name.
            OnboardingVideoFragment citiesVideoFragment =
                OnboardingVideoFragment.newInstance(
                    getContext().getString(R.string.cities_and_location),
                    "android.resource://" + getActivity().getPackageName() + "/" + R.raw.cities_1,
                    R.drawable.ic_folder_video_cities);

            FragmentTransaction transaction =
                requireActivity().getSupportFragmentManager().beginTransaction();

            // Pop-enter is 0, so this screen reappears without an animation when the cities screen
            // is popped.
            transaction.setCustomAnimations(
                R.anim.caa_depth_in,
                R.anim.caa_depth_out,
                0,
                R.anim.caa_swipe_out);
            transaction.replace(R.id.subscription_container_id, citiesVideoFragment);
            transaction.addToBackStack(null);
            transaction.commit();

          } else if (title.equals(citiesTitle)) {

            // When getFlagE returns true no paywall is shown; the back stack is cleared and
            // onboarding_done is stored.
            boolean IS_PRO = UserSettings.getFlagE(getContext());

            if (IS_PRO) {
              // A null name with POP_BACK_STACK_INCLUSIVE pops every entry synchronously, leaving
              // the onboarding flow.
              getParentFragmentManager()
                  .popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
              UserSettings.setBooleanValue(requireContext(), "onboarding_done", true);

            } else {
              // The remote-config flag chooses between ending onboarding now and asking the host
              // to show the paywall later through the "show_delayed_paywall" broadcast, or pushing
              // SubscriptionFragment with the ONBOARDING entry point and -1 onto the back stack.
              boolean isDelayedPaywallEnabled =
                  FirebaseRemoteConfig.getInstance().getBoolean("onboarding_paywall_delayed");

              if (isDelayedPaywallEnabled) {
                getParentFragmentManager()
                    .popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Intent intent = new Intent("show_delayed_paywall");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                UserSettings.setBooleanValue(requireContext(), "onboarding_done", true);
              } else {
                // Show Subscription Screen
                FragmentTransaction transaction =
                    requireActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(
                    R.anim.caa_depth_in_delay,
                    R.anim.caa_depth_out_delay,
                    R.anim.caa_depth_out_delay,
                    R.anim.caa_swipe_out_delay);
                transaction.replace(
                    R.id.subscription_container_id,
                    SubscriptionFragment.newInstance(SubscriptionEntryPoint.ONBOARDING, -1));
                transaction.addToBackStack(null);
                transaction.commit();
              }
            }

          } else {
            // Any other title just clears the back stack.
            getParentFragmentManager()
                .popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          // Released after 1000 ms in every branch, including those that popped this fragment
          // away.
          nextButton.postDelayed(() -> clickLocked = false, 1000);
        });

    setupVideo();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops playback when the fragment is destroyed, whereas onPause only pauses it.
    if (videoView != null) videoView.stopPlayback();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pauses only while playing, so a video that is not running is left as it is.
    if (videoView != null && videoView.isPlaying()) videoView.pause();
  }
}
