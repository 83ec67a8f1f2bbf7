/*
 * Stand-in for the Samsung Health SDK for Android (not served by any registry): why a
 * HealthDataStore connection failed.
 */
package com.samsung.android.sdk.healthdata;

public class HealthConnectionErrorResult {
    private final int errorCode;

    HealthConnectionErrorResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
