package com.teltevia.android.web2rk;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.teltevia.android.web2rk.sync.RKSyncAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's Application: initialises WorkManager (the manifest carries no library entries) and the
 * survey sync adapter, and keeps the ids of the surveys posted in this process.
 */
public class MyApplication extends Application {
    private static final List<Integer> postedSurveyList = Collections.synchronizedList(new ArrayList<Integer>());

    @Override
    public void onCreate() {
        super.onCreate();
        WorkManager.initialize(this, new Configuration.Builder().build());
        RKSyncAdapter.initializeSyncAdapter(this);
    }

    public static List<Integer> getPostedSurveyList() {
        return postedSurveyList;
    }

    public static void addToPostedSurveyList(int surveyId) {
        postedSurveyList.add(surveyId);
    }
}
