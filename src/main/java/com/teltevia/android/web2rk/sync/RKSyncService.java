package com.teltevia.android.web2rk.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the system runs RKSyncAdapter for the survey provider's
 * authority. One adapter serves every bind in the process.
 */
public class RKSyncService extends Service {

    private static final Object LOCK = new Object();
    private static RKSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new RKSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
