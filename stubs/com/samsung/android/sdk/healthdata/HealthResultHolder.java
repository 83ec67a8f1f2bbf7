/*
 * Stand-in for the Samsung Health SDK for Android (not served by any registry): the pending
 * result of a request, delivered once to its listener on the main thread.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public class HealthResultHolder<T> {
    public interface ResultListener<T> {
        void onResult(T result);
    }

    private T result;
    private boolean done;
    private ResultListener<T> listener;

    public void setResultListener(ResultListener<T> listener) {
        this.listener = listener;
        if (done) {
            deliver();
        }
    }

    void setResult(T result) {
        this.result = result;
        this.done = true;
        if (listener != null) {
            deliver();
        }
    }

    private void deliver() {
        final ResultListener<T> resultListener = listener;
        listener = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                resultListener.onResult(result);
            }
        });
    }
}
