/*
 * The activity runs a short permission flow with the Samsung Health data store. onCreate connects,
 * onConnected checks or requests step-read access, and finishRegistration closes the activity. The
 * result is set to canceled first, so every exit that does not pass a grant through
 * finishRegistration reports RESULT_CANCELED.
 */
package com.teltevia.android.web2rk.SamsungSHealth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.teltevia.android.web2rk.NetworkCall.Notifications;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthConstants;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.Collections;
import java.util.Set;

/**
 * Connects to Samsung Health and asks for read access to the step count. On consent it marks S
 * Health connected, arms the hourly step upload and returns RESULT_OK; otherwise RESULT_CANCELED.
 */
public class SHealthRegisterActivity extends Activity implements HealthDataStore.ConnectionListener {
    /**
     * This one permission serves both as the request set and as the key looked up in the answers.
     */
    private final HealthPermissionManager.PermissionKey stepKey = new HealthPermissionManager.PermissionKey(
            HealthConstants.StepCount.HEALTH_DATA_TYPE, HealthPermissionManager.PermissionType.READ);
    private HealthDataStore store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        // The activity itself receives the connection callbacks, and nothing is asked until
        // onConnected runs.
        store = new HealthDataStore(this, this);
        store.connectService();
    }

    @Override
    public void onConnected() {
        HealthPermissionManager permissionManager = new HealthPermissionManager(store);
        Set<HealthPermissionManager.PermissionKey> keys = Collections.singleton(stepKey);
        // If read access was granted in an earlier run, the consent dialog is skipped and
        // registration finishes at once.
        if (permissionManager.isPermissionAcquired(keys).get(stepKey)) {
            finishRegistration(true);
            return;
        }
        permissionManager.requestPermissions(keys, this).setResultListener(
                new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
                    @Override
                    public void onResult(HealthPermissionManager.PermissionResult result) {
                        // Boolean.TRUE.equals turns a missing entry in the result map into a
                        // refusal instead of an unboxing failure.
                        finishRegistration(Boolean.TRUE.equals(result.getResultMap().get(stepKey)));
                    }
                });
    }

    private void finishRegistration(boolean granted) {
        if (granted) {
            SharedPrefMemory sharedPrefMemory = new SharedPrefMemory(this, Context.MODE_PRIVATE, true);
            sharedPrefMemory.setIsSHealthConnected(true);
            sharedPrefMemory.commit();
            // Arms the repeating server sync alarm, which Notifications also records as set in the
            // preferences.
            new Notifications(this).setServerSync();
            setResult(RESULT_OK);
        }
        // Finishes on both outcomes, and a refusal keeps the RESULT_CANCELED set in onCreate.
        finish();
    }

    @Override
    public void onConnectionFailed(HealthConnectionErrorResult error) {
        Log.i("Web2rk", "Samsung Health connection failed: " + error.getErrorCode());
        // A failed connection finishes without asking for anything, so the caller gets
        // RESULT_CANCELED.
        finish();
    }

    @Override
    public void onDisconnected() {
        Log.i("Web2rk", "Samsung Health disconnected");
    }

    @Override
    protected void onDestroy() {
        // Releases the data store connection opened in onCreate, whichever path ended the
        // activity.
        store.disconnectService();
        super.onDestroy();
    }
}
