/*
 * Stand-in for com.google.android.gms.fitness.HistoryApi (play-services-fitness is not served):
 * the two reads the app calls.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

/**
 * Declares only two reads, whereas the real HistoryApi also inserts, updates and deletes data.
 */
public interface HistoryApi {

    PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType);

    PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request);
}
