/*
 * Loads the image behind a Uri passed to newInstance and shows it in a crop view. It decodes the
 * image at a reduced size for the display, rotates it by its EXIF orientation, and falls back to
 * handing the crop view the raw Uri if any step fails. A successful crop is saved to shared
 * preferences on a background thread, and ResultActivity is then started with the seek bar value.
 * A failed crop opens a dialog whose button rebuilds the fragment. onCreateView must bind the
 * views before onViewCreated creates the bitmap helper that processAndShow uses.
 */
package imagecrop;

import app.core.AdConfig;
import app.core.BitmapUtils;

import viewmodel.CropActions;
import viewmodel.CropViewModelFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.addEditFragment.AddEditFragmentView;
import com.midavia.weatherapps.features.byo.cropme.OnCropListener;
import com.midavia.weatherapps.features.result.ResultActivity;
import com.midavia.weatherapps.features.weather.WeatherDataFragment;

import app.base.BaseFragment;
import app.binding.CropScreenBinding;

public final class CropImageFragment extends BaseFragment implements AddEditFragmentView {

    /**
     * Set by newInstance instead of being put in the arguments bundle, so it is shared by all
     * instances and read in onViewCreated. Nothing here clears it, so any instance created later
     * sees the last Uri passed in.
     */
    private static Uri pendingUri;

    CropScreenBinding binding;
    View rootView;
    Bitmap processedBitmap;
    private BitmapUtils imageProcessor;
    private Dialog loadingDialog;
    WeatherDataFragment weatherFragment;
    /**
     * Sent as the "progress" extra and changed only by seek bar moves, so 100 is sent if the bar
     * is never touched.
     */
    double progress = 100;

    /**
     * Reads the MediaStore DATA column from the first row of the query. Any exception, including a
     * null cursor or an empty result where getString fails, returns an empty string. The finally
     * block closes the cursor on every path.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static CropImageFragment newInstance(Uri data) {
        // The returned fragment gets an empty arguments bundle, and the Uri travels only through
        // the static field.
        pendingUri = data;

        Bundle arguments = new Bundle();
        CropImageFragment cropFragment = new CropImageFragment();
        cropFragment.setArguments(arguments);

        return cropFragment;
    }


    /**
     * Disables the crop view and shows the progress bar while the bitmap is written on a new
     * thread. Both are restored on the UI thread, and ResultActivity is started from there.
     */
    private void processAndShow(Bitmap image) {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.cropView.setEnabled(false);

        //dispatch
        // Taken here: a fragment the user leaves during the save has no activity any more.
        final Activity activity = getActivity();
        new Thread(() -> {
            //saveBitmap
            imageProcessor.saveBitmapToPrefs(image);

            //notify the result activity
            activity.runOnUiThread(() -> {
                binding.progressBar.setVisibility(View.GONE);
                binding.cropView.setEnabled(true);
                binding.titleText.setEnabled(true);


                // Crop done, start your next activity, unless the user left the crop screen meanwhile
                if (isAdded()) startActivityWithAnimation(new Intent(activity, ResultActivity.class)
                        .putExtra("progress", progress)
                );
            });
        }).start();
    }


    /**
     * Requires a WeatherDataFragment with id fcv in the inflated layout. It pushes the bar's
     * current value once so the colour matches before any drag, then forwards every change.
     */
    public void setupSeekBar() {
        //change the progress dynamically
        weatherFragment = (WeatherDataFragment) getChildFragmentManager().findFragmentById(R.id.fcv);
        weatherFragment.applyScaledColor(binding.rotateSeekBar.getProgress());
        binding.rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int prog, boolean fromUser) {
                // The seek bar's int is stored into a double field, so the extra sent later is a
                // double.
                progress = prog;
                weatherFragment.applyScaledColor(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Builds the dialog only on the first call and reuses it afterwards. Its texts and button
     * listener are reset on every show.
     */
    void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(R.layout.loading_layout);
            loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        loadingDialog.show();
        loadingDialog.findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
        ((TextView) loadingDialog.findViewById(R.id.retryTV)).setText(getString(R.string.noInternetTitle));
        ((TextView) loadingDialog.findViewById(R.id.decTV)).setText(getString(R.string.connectionDesc));
        ((Button) loadingDialog.findViewById(R.id.loadNowBtn)).setText(getString(R.string.refresh));
        loadingDialog.findViewById(R.id.loadNowBtn).setOnClickListener(view -> {
            loadingDialog.dismiss();
            // Decrements only while the count is above 1: a count of 2 becomes 1, and a count of 1
            // stays 1.
            if (AdConfig.reloadCount > 1) AdConfig.reloadCount--;
            //reload this fragment
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Detaching and reattaching destroys and recreates the view, which reruns onCreateView
            // and onViewCreated and reloads from pendingUri.
            fragmentTransaction.detach(this).attach(this).commit();
        });
    }

    @Override
    public void cropImage() {
        // A successful crop goes to the save-and-open path, while a failure only shows the dialog.
        binding.cropView.crop(new OnCropListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                processAndShow(bitmap);
            }

            @Override
            public void onFailure(String reason) {
                showLoadingDialog();
            }
        });
    }

    @Override
    public void onClose() {
        getFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //init databinding and view model
        rootView = inflater.inflate(R.layout.fragment_addeditphoto, container, false);
        binding = CropScreenBinding.bind(rootView);
        // The factory receives this fragment and its activity, and the resulting view model is
        // bound to the layout.
        CropActions viewModel = ViewModelProviders.of(this, new CropViewModelFactory(this, getActivity())).get(CropActions.class);
        binding.setViewModel(viewModel);

        // Must follow the binding so the seek bar and child fragment are reachable.
        setupSeekBar();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than in onCreateView, and processAndShow depends on it being set
        // before a crop finishes.
        imageProcessor = new BitmapUtils(PreferenceManager.getDefaultSharedPreferences(getActivity()));

        if (pendingUri != null) {
            // An exception anywhere in the path, EXIF or decode steps skips to the catch, which
            // passes the Uri straight to the crop view.
            try {
                //get the path
                String imagePath = pendingUri.getPath().contains("pickImageResult.jpeg") ? pendingUri.getPath() : getRealPathFromUri(getActivity(), pendingUri);

                //get the exif data of the bitmap to rotate
                ExifInterface exif = new ExifInterface(imagePath);
                // Falls back to ORIENTATION_UNDEFINED when the tag is absent.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                //get the width and height of the display
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                //optimize the bitmap for performance
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // a sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);

                // Uses the display width and height as the target size for the second, full
                // decode.
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;

                //get the decoded bitmap from the image path
                Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
                //rotate the bitmap for proper orientation
                sourceBitmap = BitmapUtils.rotateBitmap(sourceBitmap, orientation);
                //pass the bitmap to the view
                binding.cropView.setBitmap(processedBitmap = sourceBitmap);

            } catch (Exception e) {
                //fallback to the uri set
                binding.cropView.setUri(pendingUri);
                e.printStackTrace();
            }
        }
    }
}
