/*
 * Part of the stand-in for Google Fit (play-services-fitness is not served): the step history of
 * this device, kept in memory. A run or a test records steps with insertSteps; HistoryApi reads
 * answer from it, plain or in time buckets, one aggregated point per original stream and bucket.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps three parallel lists indexed together, one slot per insertSteps call, under the class
 * lock; reads answer at once and match a record by its start time alone.
 */
public final class LocalHistory implements HistoryApi {

    private static final List<long[]> times = new ArrayList<>();
    private static final List<String> streams = new ArrayList<>();
    private static final List<Integer> counts = new ArrayList<>();

    /** Records steps taken between two instants (epoch ms), as seen by the named stream. */
    public static synchronized void insertSteps(String streamName, long startMillis, long endMillis, int steps) {
        times.add(new long[]{startMillis, endMillis});
        streams.add(streamName);
        counts.add(steps);
    }

    public static synchronized void clear() {
        times.clear();
        streams.clear();
        counts.clear();
    }

    @Override
    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        long end = System.currentTimeMillis();
        DataSet total = new DataSet(dataType);
        if (!isConnected(client)) {
            return PendingResults.immediatePendingResult(new DailyTotalResult(notConnected(), total));
        }
        int sum = 0;
        boolean any = false;
        synchronized (LocalHistory.class) {
            for (int i = 0; i < times.size(); i++) {
                // The dataType is not used to filter, so every recorded step counts toward the
                // total, whatever type is asked for.
                if (times.get(i)[0] >= start && times.get(i)[0] < end) {
                    sum += counts.get(i);
                    any = true;
                }
            }
        }
        if (any) {
            total.add(new DataPoint(dataType, source(dataType, "daily_total"), start, end, sum));
        }
        return PendingResults.immediatePendingResult(new DailyTotalResult(Status.RESULT_SUCCESS, total));
    }

    @Override
    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        List<DataSet> dataSets = new ArrayList<>();
        List<Bucket> buckets = new ArrayList<>();
        if (!isConnected(client)) {
            return PendingResults.immediatePendingResult(new DataReadResult(notConnected(), dataSets, buckets));
        }
        long start = request.getStartMillis();
        long end = request.getEndMillis();
        // The stream name of the source is ignored, so reads return every recorded stream, not
        // only the requested one as Google Fit would.
        DataType rawType = request.getSource().getDataType();
        if (request.getAggregateType() != null && request.getBucketMillis() > 0) {
            for (long from = start; from < end; from += request.getBucketMillis()) {
                long to = Math.min(from + request.getBucketMillis(), end);
                buckets.add(new Bucket(aggregate(request.getAggregateType(), from, to)));
            }
        } else if (request.getAggregateType() != null) {
            dataSets.add(aggregate(request.getAggregateType(), start, end));
        } else {
            DataSet dataSet = new DataSet(rawType);
            synchronized (LocalHistory.class) {
                for (int i = 0; i < times.size(); i++) {
                    long[] span = times.get(i);
                    if (span[0] >= start && span[0] < end) {
                        dataSet.add(new DataPoint(rawType, source(rawType, streams.get(i)), span[0], span[1], counts.get(i)));
                    }
                }
            }
            dataSets.add(dataSet);
        }
        return PendingResults.immediatePendingResult(new DataReadResult(Status.RESULT_SUCCESS, dataSets, buckets));
    }

    /** One point per original stream with the steps that began in [from, to). */
    private static synchronized DataSet aggregate(DataType type, long from, long to) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (int i = 0; i < times.size(); i++) {
            long begin = times.get(i)[0];
            if (begin >= from && begin < to) {
                Integer sum = sums.get(streams.get(i));
                sums.put(streams.get(i), (sum == null ? 0 : sum) + counts.get(i));
            }
        }
        DataSet dataSet = new DataSet(type);
        for (Map.Entry<String, Integer> entry : sums.entrySet()) {
            dataSet.add(new DataPoint(type, source(type, entry.getKey()), from, to, entry.getValue()));
        }
        return dataSet;
    }

    private static DataSource source(DataType type, String stream) {
        return new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW)
                .setStreamName(stream).build();
    }

    private static boolean isConnected(GoogleApiClient client) {
        return client != null && client.isConnected();
    }

    private static Status notConnected() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED);
    }
}
