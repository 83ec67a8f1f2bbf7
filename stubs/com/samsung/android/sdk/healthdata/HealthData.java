/*
 * Stand-in for the Samsung Health SDK for Android (not served by any registry): one record read
 * from the health data store.
 */
package com.samsung.android.sdk.healthdata;

import org.json.JSONObject;

public class HealthData {
    private final JSONObject values;

    HealthData(JSONObject values) {
        this.values = values;
    }

    public int getInt(String property) {
        return values.optInt(property);
    }

    public long getLong(String property) {
        return values.optLong(property);
    }
}
