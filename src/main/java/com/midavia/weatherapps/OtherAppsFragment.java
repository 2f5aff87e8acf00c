/*
 * Shows a grid of other apps loaded from the asset file other_apps/other_apps.json, keeping only
 * entries whose AppKeys array contains "bub". onCreateView parses and filters them into bubApps,
 * the inner adapter then draws each entry's icon and localized title from it, and a tap opens that
 * entry's URL with a view intent. The adapter and the click listener both index bubApps by grid
 * position, so the grid order is the file order after filtering. The back button pops the fragment
 * back stack.
 */
package com.midavia.weatherapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.CrashLogger;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherAppsFragment extends Fragment {
	private ImageView backButton;

	private JSONArray allApps;
	private JSONArray bubApps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_other_apps_gridview,
				container, false);

        backButton = view.findViewById(R.id.other_apps_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

    try {
            // Made before reading so that if the asset is missing or the JSON fails to parse, the
            // catch leaves an empty array and the grid shows no items; entries added before a
            // failure stay.
            bubApps = new JSONArray();
            String jsonText = TextFileReader.readAsset(getActivity(), "other_apps/other_apps.json");
            allApps = new JSONArray(jsonText);
            for (int i = 0; i < allApps.length(); i++) {
                JSONObject app = allApps.getJSONObject(i);
                JSONArray keyNames = app.getJSONArray("AppKeys");
                // There is no break after a match, so an app listing "bub" twice appears twice in
                // the grid.
                for (int k = 0; k < keyNames.length(); k++) {
                    if (keyNames.getString(k).equals("bub")) {
                        bubApps.put(app);
                    }
                }
            }
        } catch (Exception e) {
            CrashLogger.recordException(e);
        }
		GridView otherAppsView = view.findViewById(R.id.other_apps_grid);
		OtherAppsAdapter otherAppsAdapter = new OtherAppsAdapter(getActivity());

		otherAppsView.setAdapter(otherAppsAdapter);
		otherAppsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try
				{
					// A missing URL field, or a URL no activity can open, is recorded and the tap
					// does nothing further.
					JSONObject app = bubApps.getJSONObject(position);
					String url = app.getString("URL");

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return;
				}
				catch (Exception e) {
					CrashLogger.recordException(e);
				}
			}
		});

		return view;
	}

	public class OtherAppsAdapter extends BaseAdapter {
		private Context context;

		public OtherAppsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return bubApps.length();
		}

		@Override
		public Object getItem(int position) {
			// getView and the click listener read bubApps by position themselves, so getItem and
			// getItemId return null and 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View gridView;
			// Reuses a recycled cell when given one; its old icon and title stay if filling it
			// fails below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				gridView = inflater.inflate(R.layout.other_apps_list_item, null);
			} else {
				gridView = convertView;
			}

			ImageView iconView = gridView.findViewById(R.id.other_apps_icon);
			try
			{
				JSONObject app = bubApps.getJSONObject(position);

				String lang = Locale.getDefault().getLanguage();
				// Falls back to English: with device language "de" and a Title object lacking
				// "de", the name comes from Title.en; if en is missing too, the exception is
				// recorded and the cell keeps its old contents.
				if(!app.getJSONObject("Title").has(lang))
					lang = "en";
				String title = app.getJSONObject("Title").getJSONObject(lang).getString("Name");

				// An icon that fails to load only clears the image; the title is still set.
				try (InputStream icon = context.getAssets().open("other_apps/" + app.getString("Icon"))) {
					iconView.setImageDrawable(Drawable.createFromStream(icon, null));
				} catch (Exception e) {
					CrashLogger.recordException(e);
					iconView.setImageDrawable(null);
				}

				TextView titleView = gridView.findViewById(R.id.other_apps_title);
				titleView.setText(title);
			}
			catch (Exception e) {
				CrashLogger.recordException(e);
			}

			return gridView;
		}
	}
}
