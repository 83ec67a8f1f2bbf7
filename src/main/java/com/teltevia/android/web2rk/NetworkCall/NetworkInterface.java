package com.teltevia.android.web2rk.NetworkCall;

import com.android.volley.VolleyError;

/**
 * Receives the reply or the error of a request sent through APIRequests, with the request code it
 * was sent under.
 */
public interface NetworkInterface {

    void getNetworkResponse(String response, int requestCode);

    void getNetworkError(VolleyError error, int requestCode);
}
