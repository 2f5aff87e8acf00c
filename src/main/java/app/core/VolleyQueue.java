/*
 * Holds one Volley RequestQueue for the whole process in a lazily created singleton; the queue is
 * built from the first Context given to getRequestQueue. addToQueue tags each request, using
 * "VolleyUtils" when the tag is null or empty, so a group of requests can later be cancelled by
 * tag.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueue {

    private static VolleyQueue instance;
    private RequestQueue requestQueue;

    private VolleyQueue() {
    }

    public static VolleyQueue getInstance() {
        if (instance == null) {
            instance = new VolleyQueue();
        }
        return instance;
    }

    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public void addToQueue(Request request, String tag, Context ctx) {
        if (TextUtils.isEmpty(tag)){
            tag = "VolleyUtils";
        }
        request.setTag(tag);
        getRequestQueue(ctx).add(request);
    }
}
