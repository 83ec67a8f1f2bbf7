package com.teltevia.android.web2rk.NetworkCall;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's requests through one Volley queue. Replies and errors are delivered on the main
 * thread to the NetworkInterface or VolleyInterface given to the constructor, with the request code
 * the request was sent under.
 */
public class APIRequests {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    private final NetworkInterface networkInterface;
    private final VolleyInterface volleyInterface;
    private final RequestQueue queue;

    public APIRequests(Context context, NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
        this.volleyInterface = null;
        this.queue = getQueue(context);
    }

    public APIRequests(Context context, VolleyInterface volleyInterface) {
        this.networkInterface = null;
        this.volleyInterface = volleyInterface;
        this.queue = getQueue(context);
    }

    /** The app's one Volley queue. */
    public static synchronized RequestQueue getQueue(Context context) {
        Context appContext = context.getApplicationContext();
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return requestQueue;
    }

    /** GET; the reply goes to NetworkInterface with requestCode. */
    public void callServer(String url, HashMap<String, String> headers, int requestCode) {
        callServer(url, Request.Method.GET, null, headers, requestCode);
    }

    /** Any method with an optional JSON body; the reply goes to NetworkInterface with requestCode. */
    public void callServer(String url, int method, String jsonBody, HashMap<String, String> headers, final int requestCode) {
        Log.i("Web2rk", "Request " + requestCode + ": " + url);
        queue.add(buildRequest(url, method, jsonBody, headers,
                response -> networkInterface.getNetworkResponse(response, requestCode),
                error -> networkInterface.getNetworkError(error, requestCode)));
    }

    /** GET; the reply goes to VolleyInterface with requestCode, which cancelRequest can cancel. */
    public void callServer(String url, HashMap<String, String> headers, final String requestCode) {
        StringRequest request = buildRequest(url, Request.Method.GET, null, headers,
                response -> volleyInterface.getVolleyResponse(response, requestCode),
                error -> volleyInterface.getVolleyError(error, requestCode));
        request.setTag(requestCode);
        queue.add(request);
    }

    /** Cancels every request sent under requestCode; none of them reaches the caller afterwards. */
    public void cancelRequest(String requestCode) {
        queue.cancelAll(requestCode);
    }

    private static StringRequest buildRequest(String url, int method, final String jsonBody,
                                              final HashMap<String, String> headers,
                                              com.android.volley.Response.Listener<String> listener,
                                              com.android.volley.Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? new HashMap<String, String>() : headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return jsonBody == null ? null : jsonBody.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setShouldCache(false);
        return request;
    }
}
