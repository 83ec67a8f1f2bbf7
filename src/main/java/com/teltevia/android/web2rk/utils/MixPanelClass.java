/*
 * Holds one lazily built Mixpanel client, made with the token and server URL from string
 * resources, and routes every static tracking call through it. The trackEvent overloads differ
 * only in the properties sent: none, one under "Value", or one under a name the caller picks.
 */
package com.teltevia.android.web2rk.utils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.teltevia.android.web2rk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics events, handed on to Mixpanel with the project token of the string resources.
 */
public class MixPanelClass {
    private static MixPanelClass instance;
    private final MixpanelAPI mixpanel;

    private MixPanelClass(Context context) {
        // The application context is kept instead of the one passed in, so the singleton does not
        // hold on to an activity.
        Context appContext = context.getApplicationContext();
        mixpanel = MixpanelAPI.getInstance(appContext, appContext.getString(R.string.mixpanel_token), false);
        mixpanel.setServerURL(appContext.getString(R.string.mixpanel_server_url));
    }

    /**
     * Synchronized so concurrent first calls build one instance; after that the context argument
     * is ignored.
     */
    public static synchronized MixPanelClass getInstance(Context context) {
        if (instance == null) {
            instance = new MixPanelClass(context);
        }
        return instance;
    }

    /** Identifies this install by Mixpanel's own distinct id. */
    public static void generateUniqueId(Context context) {
        MixpanelAPI api = getInstance(context).mixpanel;
        api.identify(api.getDistinctId());
    }

    public static void trackEvent(String event, Context context) {
        getInstance(context).mixpanel.track(event);
    }

    public static void trackEvent(String event, String value, Context context) {
        trackEvent(event, "Value", value, context);
    }

    public static void trackEvent(String event, String propName, String propValue, Context context) {
        JSONObject properties = new JSONObject();
        try {
            properties.put(propName, propValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance(context).mixpanel.track(event, properties);
    }
}
