/*
 * Simple info screen that inflates its layout and finishes the host activity when one view in it
 * is clicked.
 */
package app.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;

public class WidgetInfoFragment extends BaseFragment {
    public static WidgetInfoFragment newInstance() {
        return new WidgetInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131558703, container, false);
        // Closing is done by finishing the whole host activity, not by removing the fragment.
        v.findViewById(2131361851).setOnClickListener(view -> {
            getActivity().finish();
        });
        return v;
    }
}
