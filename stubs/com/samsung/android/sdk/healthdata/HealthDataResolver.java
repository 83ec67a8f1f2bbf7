/*
 * Stand-in for the Samsung Health SDK for Android (not served by any registry): reads records of
 * one data type from the stand-in's store, for a time range, once the user granted read access.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HealthDataResolver {
    public static class ReadRequest {
        final String dataType;
        final String startProperty;
        final long startTime;
        final long endTime;

        ReadRequest(String dataType, String startProperty, long startTime, long endTime) {
            this.dataType = dataType;
            this.startProperty = startProperty;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public static class Builder {
            private String dataType;
            private String startProperty;
            private long startTime;
            private long endTime;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            /** Keeps the records whose startProperty lies in [startTime, endTime). */
            public Builder setLocalTimeRange(String startProperty, String offsetProperty, long startTime, long endTime) {
                // offsetProperty is dropped here, so records are filtered on their stored start
                // time alone, unlike the SDK, which uses each record's time offset to compare in
                // local time.
                this.startProperty = startProperty;
                this.startTime = startTime;
                this.endTime = endTime;
                return this;
            }

            public ReadRequest build() {
                return new ReadRequest(dataType, startProperty, startTime, endTime);
            }
        }
    }

    public static class ReadResult implements Iterable<HealthData> {
        private final List<HealthData> records;

        ReadResult(List<HealthData> records) {
            this.records = records;
        }

        @Override
        public Iterator<HealthData> iterator() {
            return records.iterator();
        }

        /**
         * Empty in this stub, since the records sit in a plain list; the SDK's close releases the
         * result's resources.
         */
        public void close() {
        }
    }

    private final HealthDataStore store;

    /**
     * The handler is not kept, so results reach the listener on the main thread through
     * HealthResultHolder, unlike the SDK, which delivers them on the given handler.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        Context context = store.getContext();
        HealthPermissionManager.PermissionKey key = new HealthPermissionManager.PermissionKey(
                request.dataType, HealthPermissionManager.PermissionType.READ);
        if (!new HealthPermissionManager(store).isPermissionAcquired(Collections.singleton(key)).get(key)) {
            throw new SecurityException("No read permission for " + request.dataType);
        }
        List<HealthData> found = new ArrayList<>();
        try {
            JSONArray records = new JSONArray(HealthDataStore.prefs(context).getString(request.dataType, "[]"));
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                long start = record.getLong(request.startProperty);
                if (start >= request.startTime && start < request.endTime) {
                    found.add(new HealthData(record));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HealthResultHolder<ReadResult> holder = new HealthResultHolder<>();
        holder.setResult(new ReadResult(found));
        return holder;
    }
}
