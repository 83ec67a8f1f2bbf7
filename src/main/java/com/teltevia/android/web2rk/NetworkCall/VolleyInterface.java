package com.teltevia.android.web2rk.NetworkCall;

import com.android.volley.VolleyError;

/**
 * Like NetworkInterface, for requests sent under a String request code (those can be cancelled
 * with APIRequests.cancelRequest).
 */
public interface VolleyInterface {

    void getVolleyResponse(String response, String requestCode);

    void getVolleyError(VolleyError error, String requestCode);
}
