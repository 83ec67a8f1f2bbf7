/*
 * Stand-in for com.google.android.gms.fitness.data.DataPoint (play-services-fitness is not served): only the
 * members the app calls, plus what LocalHistory needs to build it.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Holds one int step count, and getValue ignores its field, whereas the real DataPoint keeps one
 * value per field of its data type.
 */
public final class DataPoint {

    private final DataType dataType;
    private final DataSource originalDataSource;
    private final long startMillis;
    private final long endMillis;
    private final Value value;

    public DataPoint(DataType dataType, DataSource originalDataSource, long startMillis, long endMillis, int steps) {
        this.dataType = dataType;
        this.originalDataSource = originalDataSource;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.value = new Value(steps);
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public Value getValue(Field field) {
        return value;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }
}
