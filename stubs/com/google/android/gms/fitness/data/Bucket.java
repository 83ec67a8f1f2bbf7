/*
 * Stand-in for com.google.android.gms.fitness.data.Bucket (play-services-fitness is not served): only the
 * members the app calls, plus what LocalHistory needs to build it.
 */
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class Bucket {

    private final List<DataSet> dataSets;

    public Bucket(DataSet dataSet) {
        this.dataSets = Collections.singletonList(dataSet);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
