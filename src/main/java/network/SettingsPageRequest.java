/*
 * Volley StringRequest subclass that adds nothing of its own: the method, URL and both listeners
 * go straight to the parent, which hands the response body to the listener as a string.
 */
package network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A Volley request for a settings page (help, privacy); the reply is the page's HTML.
 */
public class SettingsPageRequest extends StringRequest {
    public SettingsPageRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
