/*
 * Stand-in for com.google.android.gms.fitness.request.DataReadRequest (play-services-fitness is not served): only the
 * members the app calls, plus what LocalHistory needs to build it.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/**
 * Holds a single source, whereas the real request keeps lists of sources and data types.
 */
public final class DataReadRequest {

    private final DataSource source;
    private final DataType aggregateType;
    private final long bucketMillis;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder builder) {
        source = builder.source;
        aggregateType = builder.aggregateType;
        bucketMillis = builder.bucketMillis;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    public DataSource getSource() {
        return source;
    }

    /** The output type of an aggregate read; null for a plain read. */
    public DataType getAggregateType() {
        return aggregateType;
    }

    /** Bucket length in milliseconds; 0 when the read is not bucketed. */
    public long getBucketMillis() {
        return bucketMillis;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public static final class Builder {
        private DataSource source;
        private DataType aggregateType;
        private long bucketMillis;
        private long startMillis;
        private long endMillis;

        /**
         * A later read or aggregate replaces this source, whereas the real Builder adds each call
         * to its lists.
         */
        public Builder read(DataSource source) {
            this.source = source;
            return this;
        }

        public Builder aggregate(DataSource source, DataType outputType) {
            this.source = source;
            this.aggregateType = outputType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            this.bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.startMillis = unit.toMillis(start);
            this.endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (source == null || endMillis < startMillis) {
                throw new IllegalStateException("Invalid read request");
            }
            return new DataReadRequest(this);
        }
    }
}
