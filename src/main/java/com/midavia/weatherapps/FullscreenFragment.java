/*
 * The base for full-screen pages. onCreateView builds a plain column through screen, and
 * subclasses reuse screen with their own title, content and close label. The close button pops the
 * parent fragment manager's back stack. onDestroyView then gives the main screen back its normal
 * controls, but only when the fragment is really being removed, not when only its view is torn
 * down.
 */
package com.midavia.weatherapps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midavia.weatherbub.R;

/**
 * A screen over the whole old main screen, in its fullscreen container: on the first run the welcome, which the app's
 * name and a Continue button make; the screen's other full screens extend it. Once it is closed (its button or back),
 * the main screen has its pages and nav buttons back.
 */
public class FullscreenFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return screen(R.string.app_name, null, R.string.strings_button);
    }

    /** A column over the screen: the title, the content (if any) and a button that closes the screen. */
    View screen(int title, View content, int closeText) {
        LinearLayout column = new LinearLayout(requireContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        // Clickable so that taps on empty parts of the column are consumed and do not reach the
        // pages beneath it.
        column.setClickable(true);
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(24);
        titleView.setPadding(24, 24, 24, 24);
        column.addView(titleView);
        if (content != null) {
            column.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        Button close = new Button(requireContext());
        close.setText(closeText);
        // Closing relies on the fragment having been added to the back stack; popping the stack
        // removes the fragment, which runs the restore in onDestroyView.
        close.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        column.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return column;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isRemoving separates real removal from a view torn down for a configuration change, so
        // the flags and nav buttons come back only when the screen is actually gone.
        if (isRemoving()) {
            // Assumes the host is MainActivity; any other host makes this cast throw
            // ClassCastException.
            MainActivity main = (MainActivity) requireActivity();
            main.clearFullscreenFlags();
            main.enableNavButtons();
            main.showNavButtons();
        }
    }
}
