/*
 * Shows one help page whose title and URL come from the fragment arguments. The page is fetched
 * with Volley, and its main section is rendered as HTML in a TextView. The response handler cuts
 * out that section and saves it to user settings, then rewrites the support mail links and the
 * support-id placeholder for this user before installing HelpLinkClickHandler for link taps. Every
 * request carries one tag, which onDestroyView uses to cancel any request still pending. The
 * nested movement method turns a finger lift over a link into a call to onUrlClicked.
 */
package com.midavia.weatherapps;

import app.core.UserSettings;
import app.core.VolleyQueue;
import network.SettingsPageRequest;

import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherapps.utils.Utilities;

import java.util.Locale;

public class HelpPageFragment extends Fragment {

    private String title;
    private String url;
    private TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title and url stay null and are used as they are.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help_page, container, false);

        // Set the title
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(title);

        // Set the back button
        ImageView backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the fragment back stack, returning to the screen below this page.
                getFragmentManager().popBackStack();
            }
        });

        // Load the webpage
        contentView = view.findViewById(R.id.content);
        contentView.setText(getActivity().getString(R.string.loading));

        SettingsPageRequest pageRequest = new SettingsPageRequest(
                Request.Method.GET,
                url,
                (String response) -> {
                    // Keeps the text from the start of "<main id=" up to, but not including,
                    // "</main>". A page without both markers, start before end, fails to load.
                    int start = response.indexOf("<main id=");
                    int end = response.indexOf("</main>");
                    if (start < 0 || end < start) {
                        contentView.setText("Failed to load");
                        return;
                    }
                    String content = response.substring(start, end);

                    UserSettings.setHelpPageContent(requireContext(), content);

                    String helpEmail = "help@company.example";
                    String buildExt = WallpaperDB.isDevEnvironment(requireContext()) ? "DEV" : "";


                    // The full mailto link is replaced before the bare address below. In the other
                    // order this pattern would no longer match, and the link would point at the
                    // help address with no subject.
                    content = content.replace("mailto:support@company.example", String.format(Locale.US,
                            "mailto:%s?subject=%s Help! - %s (%s%s)",
                            helpEmail,
                            getActivity().getString(R.string.app_name),
                            Utilities.getSupportId(getActivity()),
                                        buildExt,
                            "6.1.0"));

                    // Replaces the old address where it appears as plain text.
                    content = content.replace("support@company.example", helpEmail);

                    String errorId = "My Support Id is:<br>A1B2C3";
                    // Swaps the placeholder id on the page for this user's support id.
                    if (content.contains(errorId)) {
                        String replacement = String.format(Locale.US,
                                "My Support Id is:<br>%s",
                                Utilities.getSupportId(getActivity()));

                        content = content.replace(errorId, replacement);
                    }

                    Spanned decodedContent = Html.fromHtml(content);
                    contentView.setText(decodedContent);

                    // Store the unmodified page section again
                    UserSettings.setHelpPageContent(requireContext(), response.substring(start, end));

                    // This is set only after a successful load, so taps on links in the loaded
                    // text reach HelpLinkClickHandler.
                    contentView.setMovementMethod(new HelpLinkClickHandler(this));
                },
                (VolleyError error) -> {
                    contentView.setText("Failed to load");
                });
        // This tag must match the one cancelled in onDestroyView.
        VolleyQueue.getInstance().addToQueue(pageRequest, "SettingsWebScrapeFragment", requireContext());

        return view;
    }

    @Override
    public void onDestroyView() {
        // A page still loading is dropped with its view; onCreateView asks for it again.
        VolleyQueue.getInstance().getRequestQueue(requireContext()).cancelAll("SettingsWebScrapeFragment");
        super.onDestroyView();
    }

    public static abstract class UrlClickMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only a finger lift is treated as a click; down and move events keep the default
            // LinkMovementMethod handling.
            if (action != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(widget, buffer, event);
            }

            // Turns the touch point into text-layout coordinates by subtracting padding and adding
            // the scroll offset. For example, x 50 with left padding 10 and scrollX 0 gives 40.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // The line under y and the character offset nearest x on that line locate the touched
            // character.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // If several URLSpans cover that offset, the first is used; a lift over plain text
            // finds none and calls nothing.
            URLSpan[] spans = buffer.getSpans(off, off, URLSpan.class);
            if (spans.length != 0) {
                onUrlClicked(spans[0].getURL());
            }
            // Every finger lift is reported as handled, whether or not it hit a link.
            return true;
        }

        public abstract void onUrlClicked(String url);
    }
}
