/*
 * Stand-in for the Samsung Health SDK for Android (not served by any registry): asks the user for
 * data permissions with a consent dialog and keeps the answers in the stand-in's store.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {
    public enum PermissionType {
        READ, WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        String storeKey() {
            return "permission:" + permissionType + ":" + dataType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).dataType.equals(dataType)
                    && ((PermissionKey) o).permissionType == permissionType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, permissionType);
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        SharedPreferences prefs = HealthDataStore.prefs(store.getContext());
        Map<PermissionKey, Boolean> acquired = new HashMap<>();
        for (PermissionKey key : keys) {
            acquired.put(key, prefs.getBoolean(key.storeKey(), false));
        }
        return acquired;
    }

    /** Shows the consent dialog over the activity; the answer applies to every key asked for. */
    public HealthResultHolder<PermissionResult> requestPermissions(final Set<PermissionKey> keys, Activity activity) {
        final SharedPreferences prefs = HealthDataStore.prefs(store.getContext());
        final HealthResultHolder<PermissionResult> holder = new HealthResultHolder<>();
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean granted = which == DialogInterface.BUTTON_POSITIVE;
                Map<PermissionKey, Boolean> results = new HashMap<>();
                SharedPreferences.Editor editor = prefs.edit();
                for (PermissionKey key : keys) {
                    editor.putBoolean(key.storeKey(), granted);
                    results.put(key, granted);
                }
                editor.apply();
                holder.setResult(new PermissionResult(results));
            }
        };
        // The title and the step-count message are fixed, whatever keys are asked for, unlike the
        // SDK, which shows Samsung Health's own permission screen listing the requested data
        // types.
        new AlertDialog.Builder(activity)
                .setTitle("Samsung Health")
                .setMessage("Allow this app to read your step count?")
                .setPositiveButton("Allow", answer)
                .setNegativeButton("Deny", answer)
                .setCancelable(false)
                .show();
        return holder;
    }
}
