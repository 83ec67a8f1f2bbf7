/*
 * Shows the user two lists, general surveys and active tasks, and launches the form or task screen
 * for whichever row is tapped. General surveys come from the fragment arguments, while active
 * tasks are parsed from a JSON string held by the hosting DashboardControllerActivity. Each list
 * is sorted by title. A tapped active task has its bundled JSON template filled with that task's
 * server settings before launch. When a result comes back, the fragment may show a summary dialog.
 * It then records the new due date, sends the data to the server, and schedules an hourly
 * background sync. Click handling stores the tapped item's id and frequency in fields, and result
 * handling later reads them, so each result belongs to the most recently tapped item.
 */
package com.teltevia.android.web2rk.dashboard.track;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.teltevia.android.researchdroid.ActiveTasks.ActiveTasksActivity;
import com.teltevia.android.researchdroid.Forms.Activities.JsonFormActivity;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.dashboard.DashboardControllerActivity;
import com.teltevia.android.web2rk.dashboard.Medication.MedicationModel;
import com.teltevia.android.web2rk.dashboard.Medication.MedicationResponse;
import com.teltevia.android.web2rk.data.SurveyFrequencyDB;
import com.teltevia.android.web2rk.databinding.FragmentTrackBinding;
import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.sync.ServerHandler;
import com.teltevia.android.web2rk.sync.SyncData;
import com.teltevia.android.web2rk.utils.ConstantFields;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the row-click listener for both TrackAdapter instances and as the callback target for
 * medication results, so the list name passed to each adapter ("General" or "ActiveTask") must
 * match the strings tested in onItemClick.
 */
public class TrackScreen extends Fragment implements ItemClickListener,MedicationResponse{
    FragmentTrackBinding mTrackBinding;
    private ArrayList<SurveyItem> surveyArrayList;
    /**
     * Id of the most recently tapped survey or task. Result handlers read it after the launched
     * screen returns, so it must be set before the launch.
     */
    int survey_id = 0;
    /**
     * Built by setSurveyList over the same sorted list that onItemClick indexes into, so adapter
     * positions and list positions agree.
     */
    TrackAdapter surveyAdapter;
    TrackAdapter activeTaskAdapter;
    private ArrayList<SurveyItem> activeTaskList;
    /**
     * Frequency of the most recently tapped item. addSurveyToCompletedList uses it to compute the
     * next due date.
     */
    String surveyFrequency;
    private WorkManager mWorkManager;
    /**
     * Built once in setupView and reused by every completion path, so each upload schedules the
     * same hourly sync request.
     */
    private PeriodicWorkRequest mPeriodicWorkRequest;
    SharedPrefMemory sharedPrefMemory;
    String  checkmedicationList;
    String url;

    public TrackScreen() {

    }

    /**
     * Stores the list in the arguments bundle under "surveyList" as a Serializable, which is the
     * key setSurveyList reads back when the view is built.
     */
    public static TrackScreen newInstance(ArrayList<SurveyItem> surveyArrayList) {
        TrackScreen trackscreen = new TrackScreen();
        Bundle args = new Bundle();
        args.putSerializable("surveyList", surveyArrayList);
        trackscreen.setArguments(args);
        return trackscreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are opened here, before onCreateView, because setupView reads the
        // overlay-closed flag from them.
        sharedPrefMemory = new SharedPrefMemory(getContext(), Context.MODE_MULTI_PROCESS, true);
        // Empty lists are created up front so setupView can test their sizes, and setActiveTasks
        // can call clear, without a null check.
        surveyArrayList = new ArrayList<>();
        activeTaskList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before setupView runs, because every step there works through
        // mTrackBinding.
        mTrackBinding = DataBindingUtil.inflate( inflater,R.layout.fragment_track, container, false);
        setupView();
        return mTrackBinding.getRoot();
    }

    /**
     * Wires the overlay, fills both lists, and hides each list's section when it has no rows.
     * setSurveyList must run before the final notifyDataSetChanged, because that call uses the
     * adapter setSurveyList creates.
     */
    private void setupView() {
        // Hourly periodic sync of SyncData with a linear backoff starting at 10 seconds. It is
        // only enqueued after a completed survey, task or medication upload.
        mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(SyncData.class,1, TimeUnit.HOURS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                .build();
        mWorkManager = WorkManager.getInstance();
        mTrackBinding.overlaytackLayout.txtOverlaymeassage.setText(getResources().getString(R.string.trackoverlay));
        // Once the user has dismissed the overlay, the stored flag keeps it hidden every time this
        // view is rebuilt.
        if (sharedPrefMemory.getIsTrackOverlayClosed())
            mTrackBinding.overlaytackLayout.overlayView.setVisibility(View.GONE);

        mTrackBinding.overlaytackLayout.overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTrackBinding.overlaytackLayout.overlayView.setVisibility(View.GONE);
                // Persisting the flag, with commit called right after it, is what keeps the
                // overlay from reappearing on later visits.
                sharedPrefMemory.setIsTrackOverlayClosed(true);
                sharedPrefMemory.commit();
            }
        });

        setSurveyList();

        try {
            // setActiveTasks parses server JSON, and a JSONException only prints a stack trace, so
            // the screen still shows whatever general surveys exist.
            setActiveTasks();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A section is hidden only when its list ended up empty. A partly parsed active-task list
        // still shows its section.
        if (activeTaskList.size() <= 0) {
            mTrackBinding.activeTaskgroup.setVisibility(View.GONE);
        }

        if (surveyArrayList.size() <= 0) {
            mTrackBinding.surveygroup.setVisibility(View.GONE);

        }

        surveyAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the survey list from the arguments, sorts it, and attaches it to the survey
     * RecyclerView with an adapter that reports clicks back to this fragment under the name
     * "General".
     */
    private void setSurveyList() {
        try {
            // Any exception while reading, for example when the fragment has no arguments bundle,
            // is caught and replaced by an empty list, which later hides the survey section.
            surveyArrayList = (ArrayList<SurveyItem>) getArguments().getSerializable("surveyList");
        } catch (Exception e) {
            e.printStackTrace();
            surveyArrayList = new ArrayList<>();
        }
        // Sort List in alphabetical order
        Collections.sort(surveyArrayList, new Comparator<SurveyItem>() {
            @Override
            public int compare(SurveyItem o1, SurveyItem o2) {
                // Case-insensitive ordering, so "apple" sorts before "Banana" even though
                // uppercase letters come first in plain String ordering.
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });
        surveyAdapter = new TrackAdapter(getContext(), surveyArrayList, "General", this);
        LinearLayoutManager layoutmManager = new LinearLayoutManager(getContext());
        mTrackBinding.surveyListView.setLayoutManager(layoutmManager);
        mTrackBinding.surveyListView.setHasFixedSize(true);
        // The divider decoration is subclassed only to change the spacing of the final row.
        mTrackBinding.surveyListView.addItemDecoration(new DividerItemDecoration(getActivity(), layoutmManager.getOrientation()) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // hide the divider for the last child
                if (position == parent.getAdapter().getItemCount() - 1) {
                    // An empty rect gives the last row no divider offset, so no line is drawn
                    // below the final survey. Every other row keeps the default vertical divider.
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });
        mTrackBinding.surveyListView.setAdapter(surveyAdapter);
    }


    /**
     * Parses the host activity's active-task JSON, expected in the shape
     * {"data":{"surveys":[...]}}, into SurveyItem rows, sorts them by display title, and binds
     * them to the active-task list under the name "ActiveTask". A missing data, surveys, title,
     * type, id or questions field throws JSONException to the caller.
     */
    private void setActiveTasks() throws JSONException {
        // Clearing first lets a rebuilt view repopulate without duplicating rows from an earlier
        // pass.
        if (activeTaskList.size() > 0)
            activeTaskList.clear();
        // The cast requires the fragment to be hosted by DashboardControllerActivity. Under any
        // other activity this line throws ClassCastException, which the caller's JSONException
        // catch does not handle.
        String jsonActiveTasks = ((DashboardControllerActivity) getActivity()).getJsonActiveTask();
        JSONObject activetaskObj = new JSONObject(jsonActiveTasks);
        JSONObject dataObj = activetaskObj.getJSONObject("data");
        JSONArray activetaskJsonArray = dataObj.getJSONArray("surveys");
        for (int i = 0; i < activetaskJsonArray.length(); i++) {
            JSONObject jsonObject = activetaskJsonArray.getJSONObject(i);
            // The server title must be present, because getString throws otherwise, but the row is
            // labelled with the local string that retrieveActiveTaskTitle finds for the
            // identifier.
            String title = jsonObject.getString("title");
            String type = jsonObject.getString("type");
            String identifier = jsonObject.optString("identifier");
            // Only frequency, start time and end time have defaults. Frequency falls back to
            // "daily", and both times fall back to an empty string.
            String frequency = jsonObject.optString("frequency", "daily");
            String starttime = jsonObject.optString("starttime", "");
            String endtime = jsonObject.optString("endtime", "");
            int id = jsonObject.getInt("id");
            JSONArray questionsArray = jsonObject.getJSONArray("questions");
            // The index i is the item's position in the server array, captured before sorting, so
            // it can differ from its position in the displayed list.
            activeTaskList.add(new SurveyItem(retrieveActiveTaskTitle(identifier), type, id, questionsArray, i, identifier, frequency, starttime, endtime));
        }
        // Sorted by the local display title. An identifier with no entry in activeTaskMap gets an
        // empty title and therefore sorts to the top.
        Collections.sort(activeTaskList, new Comparator<SurveyItem>() {
            @Override
            public int compare(SurveyItem o1, SurveyItem o2) {
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });
        activeTaskAdapter = new TrackAdapter(getContext(), activeTaskList, "ActiveTask", this);
        mTrackBinding.activetaskListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mTrackBinding.activetaskListView.setHasFixedSize(true);
        mTrackBinding.activetaskListView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mTrackBinding.activetaskListView.setAdapter(activeTaskAdapter);

    }

    /**
     * Records today as the filled date for the given survey id and moves its due date forward
     * according to surveyFrequency. It then resets both adapters on their RecyclerViews so the
     * rows are rebound.
     */
    public void addSurveyToCompletedList(String id) {
        SurveyFrequencyDB surveyFrequencyDB = new SurveyFrequencyDB(getContext());
        Calendar cal = Calendar.getInstance();
        // The filled date is stored as month-day-year with two-digit month and day, using the
        // default locale's calendar.
        String filledDate = new SimpleDateFormat("MM-dd-yyyy").format(cal.getTime());
        Cursor cursor = surveyFrequencyDB.selectSurvey(id);
        // The next due date is computed from the stored due date, not from today's date, using the
        // frequency of the most recently tapped item.
        String dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
        cursor.close();
        // surveyFrequency is whatever onItemClick last stored, so this relies on the result
        // arriving for the same item that was tapped.
        String newDueDate = SurveyUtils.getDueDateFromFilledDate(surveyFrequency, dueDate);
        surveyFrequencyDB.updateSurvey(id, filledDate, newDueDate);
        surveyFrequencyDB.close();
        // Reattach adapters so the lists pick up the updated data
        mTrackBinding.surveyListView.setAdapter(surveyAdapter);
        mTrackBinding.activetaskListView.setAdapter(activeTaskAdapter);
    }


    /**
     * Returns the local display title for an active-task identifier, or an empty string when the
     * identifier is not in the map. Matching is exact and case-sensitive, so "Stroop" would not
     * match "stroop".
     */
    public String retrieveActiveTaskTitle(String identifier) {
        String title = "";
        HashMap<String, String> activeTaskMap = activeTaskMap();
        for (String key : activeTaskMap.keySet()) {
            if (key.equals(identifier)) {
                title = activeTaskMap.get(key);
                break;
            }
        }
        return title;
    }

    /**
     * Builds a new identifier-to-title map on every call, using the fragment's resources, so it
     * can only be called while the fragment is attached. The double-brace form creates an
     * anonymous HashMap subclass that fills itself in its initializer.
     */
    public HashMap<String, String> activeTaskMap() {
        return new HashMap<String, String>() {{
            put("fingertaping", getResources().getString(R.string.finger_tapping));
            put("spatial", getResources().getString(R.string.spatial));
            put("stroop", getResources().getString(R.string.stroop));
            put("psat", getResources().getString(R.string.psat));
            put("trail", getResources().getString(R.string.trail));
            put("hanoi", getResources().getString(R.string.hanoi));
            put("pegtest", getResources().getString(R.string.peg));
            put("gait", getResources().getString(R.string.gait));
            put("toneaudiometry", getResources().getString(R.string.tone));
            put("fitness",getResources().getString(R.string.fitness));
            put("timedwalk",getResources().getString(R.string.timed_walk));
            put("reactiontime",getResources().getString(R.string.reaction));
             put("sustainedphonation",getResources().getString(R.string.phonation));
            put("knee",getResources().getString(R.string.knee_motion));
            put("shoulder",getResources().getString(R.string.shoulder_motion));
            // This entry uses a literal English title, unlike the others, which come from string
            // resources.
            put("7minworkout","7 Minute Workout");
        }
        };
    }



    /**
     * Launches the JSON form screen for a general survey with request code 1, which is the code
     * onActivityResult uses to tell survey results apart from active-task results.
     */
    public void CreateCurrentSurvey(JSONObject surveyJsonObject) throws JSONException {
        Log.i("ResearchDroid", "Starting Form Activity");
        // Generate intent , send Json in it , start FormActivity
        Intent intent = new Intent(getActivity(), JsonFormActivity.class);
        // A null survey object means nothing is launched, and no result callback will follow.
        if (surveyJsonObject == null) {
            return;
        }

        // The survey JSON is passed as a serialized string under the extra "survey_json".
        intent.putExtra("survey_json", String.valueOf(surveyJsonObject));
        startActivityForResult(intent, 1);
    }

    /**
     * Routes returning screens by request code. Code 1 is the general survey form, and any other
     * code is treated as an active task and handed to handleActiveTaskResult with the code that
     * identifies which task ran.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1) {
            // Backing out of a task may return no data intent, which counts as no result.
            String activityResult = data != null ? data.getStringExtra("result") : null;
            handleActiveTaskResult(activityResult, requestCode);

        } else {
            // A cancelled form may report a "status" extra, and "NO_QUESTIONS" is the only value
            // it tells apart from a plain back press. Both cases are only logged.
            if (resultCode == Activity.RESULT_CANCELED) {
                String status = "";
                try {
                    status = data.getStringExtra("status");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (status.equals("NO_QUESTIONS")) {
                    Log.i("Web2rk", "No Questions found in Profile Survey");
                } else {
                    // handle backpressed

                    Log.i("Web2rk", "Back button clicked");
                }
            }
            if (resultCode == Activity.RESULT_OK) {
                // A successful form returns its answers as a JSON string under "json_data". A
                // missing extra skips completion and upload entirely.
                String jsonFormsString = data.getStringExtra("json_data");
                if (jsonFormsString != null) {
                    try {
                        // The due date is advanced before the answers are parsed, so the survey is
                        // recorded as done even if the returned string fails to parse into JSON.
                        addSurveyToCompletedList(String.valueOf(survey_id));
                        JSONObject surveyJSON = new JSONObject(jsonFormsString);
                        ServerHandler serverHandler = ServerHandler.getServerHandler(getContext());
                        serverHandler.sendDataToServer(surveyJSON, "General", survey_id);
                        // Unique work named "Periodic" with KEEP leaves an already scheduled sync
                        // untouched instead of restarting its hourly timer, so repeated
                        // completions do not stack extra workers.
                        mWorkManager.enqueueUniquePeriodicWork("Periodic", ExistingPeriodicWorkPolicy.KEEP, mPeriodicWorkRequest);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // The superclass call comes last, after the fragment has handled the result itself.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Opens ActiveTasksActivity with the filled task JSON under "taskJSON". The question array is
     * only logged, and the request code is what later selects the result handling in
     * handleActiveTaskResult.
     */
    private void startActiveTask(JSONArray questionsArray, String json, int requestCode) {
        Intent intent = new Intent(getContext(), ActiveTasksActivity.class);
        Log.i("Web2rk", "Questions for Active from server: \n" + questionsArray);
        Log.i("Web2rk", "Active tasj json string: \n" + json);
        intent.putExtra("taskJSON", json);
        startActivityForResult(intent, requestCode);

    }

    /**
     * Turns an active task's JSON result into an optional summary dialog, then marks the task
     * complete, uploads the full result, and schedules sync. A null result, such as a task backed
     * out of without data, skips every step, including the upload.
     */
    private void handleActiveTaskResult(String activityResult, int requestCode) {
        String finalResult = "";
        // The value 10 is also the default tap count used when an entry has no "value" field.
        int finalValue = 10;
        // Starts as an empty object, so the summary switch below reads empty strings for task
        // types that never assign a parsed value to it.
        JSONObject json = new JSONObject();
        if (activityResult != null) {

            // check final result value
            // for tapping
            try {
                JSONObject jsonResult = new JSONObject(activityResult);
                JSONArray resultJson = new JSONArray();
                // The result is an object keyed by step. Most branches read only the first key,
                // but finger tapping reads every key.
                Iterator<String> iter = jsonResult.keys();

                // Each key's "value" is collected as a tap count. Two counts are shown as left
                // then right in key iteration order, and one count is shown as a single total. Any
                // other number of counts shows the dialog with an empty message.
                if (requestCode == ConstantFields.REQ_FINGER_TAPPING) {
                    List<Integer> tapCounts = new ArrayList<>();
                    while (iter.hasNext()) {
                        String key = iter.next();

                        JSONObject taskResult = jsonResult.optJSONObject(key);

                        finalValue = taskResult.optInt("value", 10);
                        tapCounts.add(finalValue);
                    }

                    if (tapCounts.size() == 2) {
                        finalResult = getResources().getString(R.string.lefttapcount) + tapCounts.get(0) + "\n" + getResources().getString(R.string.righttapcount) + tapCounts.get(1);
                    } else if (tapCounts.size() == 1) {
                        finalResult = getResources().getString(R.string.tapcount) + tapCounts.get(0);
                    }

                    showAlert(getResources().getString(R.string.finger_tapping), finalResult);

                }

               else if (requestCode == ConstantFields.REQ_TIMED_WALK) {
                    // Timed walk reads the first step's "value" object and adds up each entry's
                    // "duration" string as whole seconds, with a default of "10". Durations "12"
                    // and "15" give a total of 27. A non-integer duration string throws
                    // NumberFormatException, which is not caught here.
                    String key = iter.next();
                    JSONObject taskResult = jsonResult.optJSONObject(key);
                    json = taskResult.optJSONObject("value");
                    Iterator<String> dataKeys = json.keys();
                    int totalTime = 0;
                    while (dataKeys.hasNext()) {
                        String dataKey = dataKeys.next();
                        JSONObject dataObject = json.optJSONObject(dataKey);
                        String timetaken = dataObject.optString("duration", "10");
                        int time = Integer.parseInt(timetaken);
                        totalTime = totalTime + time;

                    }
                    finalResult = getResources().getString(R.string.time_taken) + totalTime + getResources().getString(R.string.seconds);
                    showAlert(getResources().getString(R.string.timed_walk), finalResult);
                }
                else if (requestCode == ConstantFields.REQ_PEG_TEST) {
                    // Peg test reads the first step's "value" array. Each element holds four
                    // arrays, inDominant, outDominant, inNonDominant and outNonDominant, each of
                    // hole objects carrying a "time".
                    String key = iter.next();

                    JSONObject taskResult = jsonResult.optJSONObject(key);

                    resultJson = taskResult.getJSONArray("value");

                    String inDominantTime = "";
                    String outDominantTime = "";
                    double summation = 0;
                    String inNonDominantTime = "";
                    String outNonDominantTime = "";
                    try {


                        // For each of the four arrays, every entry's hole times are summed, with
                        // 10 as the default. A zero sum is shown as the incomplete string, and a
                        // non-zero sum is shown as seconds and then reset to 0. Each later entry
                        // overwrites the text, so only the last entry of each array is displayed.
                        // For example, times 3.5 and 4.0 give "7.5" followed by the seconds
                        // string.
                        for (int i = 0; i < resultJson.length(); i++) {
                            JSONObject jsonObj = resultJson.getJSONObject(i);
                            JSONArray inDominant = jsonObj.getJSONArray("inDominant");
                            int inDominantIndex = 0;
                            while (inDominantIndex < inDominant.length()) {
                                JSONObject in = inDominant.getJSONObject(inDominantIndex);
                                Iterator<String> innerKeys = in.keys();
                                if (innerKeys.hasNext()) {

                                    while (innerKeys.hasNext()) {
                                        JSONObject holes = in.optJSONObject(innerKeys.next());
                                        double indominanttime = holes.optDouble("time", 10);
                                        summation = summation + indominanttime;
                                    }
                                }
                                // Resetting only on a non-zero sum is enough, because a zero sum
                                // leaves nothing to carry into the next entry.
                                if (summation == 0) {
                                    inDominantTime = getResources().getString(R.string.incomplete);

                                } else {
                                    inDominantTime = summation + " " + getResources().getString(R.string.seconds);
                                    summation = 0;
                                }
                                inDominantIndex++;
                            }
                            JSONArray outDominant = jsonObj.getJSONArray("outDominant");
                            for (int h = 0; h < outDominant.length(); h++) {
                                JSONObject out = outDominant.getJSONObject(h);
                                Iterator<String> innerKeys = out.keys();
                                if (innerKeys.hasNext()) {

                                    while (innerKeys.hasNext()) {
                                       JSONObject holes = out.optJSONObject(innerKeys.next());
                                         double outdominanttime = holes.optDouble("time", 10);
                                        summation = summation + outdominanttime;
                                    }
                                }
                                if (summation == 0) {
                                    outDominantTime = getResources().getString(R.string.incomplete);

                                } else {
                                    outDominantTime = summation + " " + getResources().getString(R.string.seconds);
                                    summation = 0;
                                }


                            }
                            JSONArray inNonDominant = jsonObj.getJSONArray("inNonDominant");
                            for (int s = 0; s < inNonDominant.length(); s++) {
                                JSONObject innon = inNonDominant.getJSONObject(s);
                                Iterator<String> innerKeys = innon.keys();
                                if (innerKeys.hasNext()) {

                                    while (innerKeys.hasNext()) {
                                        JSONObject holes = innon.optJSONObject(innerKeys.next());
                                         double innondominanttime = holes.optDouble("time", 10);
                                        summation = summation + innondominanttime;
                                    }
                                }
                                if (summation == 0) {
                                    inNonDominantTime = getResources().getString(R.string.incomplete);

                                } else {
                                    inNonDominantTime = summation + " " + getResources().getString(R.string.seconds);
                                    summation = 0;
                                }
                            }
                            JSONArray outNonDominant = jsonObj.getJSONArray("outNonDominant");

                            for (int t = 0; t < outNonDominant.length(); t++) {
                                JSONObject outnon = outNonDominant.getJSONObject(t);
                                Iterator<String> innerKeys = outnon.keys();
                                if (innerKeys.hasNext()) {

                                    while (innerKeys.hasNext()) {
                                        JSONObject holes = outnon.optJSONObject(innerKeys.next());
                                         double outnondominanttime = holes.optDouble("time", 10);
                                        summation = summation + outnondominanttime;
                                    }
                                }
                                if (summation == 0) {
                                    outNonDominantTime = getResources().getString(R.string.incomplete);

                                } else {
                                    outNonDominantTime = summation + " " + getResources().getString(R.string.seconds);
                                    summation = 0;
                                }
                            }
                        }
                        // The four sections are joined with tab-indented headings, and only the
                        // last section has no trailing newline.
                        String indomInterpolate = "\t \t \t" + getResources().getString(R.string.indominant) + "\n" + getResources().getString(R.string.time_taken)+ inDominantTime + "\n";
                        String outdomInterpolate = "\t \t \t" + getResources().getString(R.string.outdominant) + "\n" + getResources().getString(R.string.time_taken)+ outDominantTime + "\n";

                        String innondomInterpolate = "\t \t \t" + getResources().getString(R.string.innondominant) + "\n" + getResources().getString(R.string.time_taken) + inNonDominantTime + "\n";
                        String outnondomInterpolate = "\t \t \t" + getResources().getString(R.string.outnondominant) + "\n" + getResources().getString(R.string.time_taken) + outNonDominantTime;
                        finalResult = indomInterpolate + outdomInterpolate + innondomInterpolate + outnondomInterpolate;
                        showAlert(getResources().getString(R.string.peg), finalResult);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // For every other task type, the first step's "value" object is kept in json
                    // for the summary switch below.
                    String key = iter.next();

                    JSONObject taskResult = jsonResult.optJSONObject(key);

                    json = taskResult.optJSONObject("value");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only these five task types get a summary from the parsed value object. Missing
            // fields appear as empty strings, except trail errors, which default to "0". Other
            // task types without a branch here or above are uploaded with no dialog.
            switch (requestCode) {
                case ConstantFields.REQ_SPATIAL_MEM:
                    finalResult = getResources().getString(R.string.your_score) + json.optString("score") + "\n" + getResources().getString(R.string.noofflowerstouched) + json.optString("no_of_flowers");
                    showAlert(getResources().getString(R.string.spatial), finalResult);
                    break;
                case ConstantFields.REQ_STROOP:
                    finalResult = getResources().getString(R.string.your_score) + json.optString("score") + "";
                    showAlert(getResources().getString(R.string.stroop), finalResult);
                    break;
                case ConstantFields.REQ_TRAIL_TEST:
                    finalResult = getResources().getString(R.string.time_taken) + json.optString("timeTaken") + getResources().getString(R.string.seconds) + "\n" + getResources().getString(R.string.total_errors) + json.optString("errors", "0") + "";
                    showAlert(getResources().getString(R.string.trail), finalResult);
                    break;
                case ConstantFields.REQ_TOWER_TEST:
                    // isSolved is compared as text, and optString turns a JSON boolean true into
                    // "true", so either form shows the time and move count. Anything else shows
                    // the not-solved message.
                    finalResult = json.optString("isSolved").equals("true") ? getResources().getString(R.string.time_taken)+ " " + json.optString("time") + "\n" + getResources().getString(R.string.totalsteps)+ " " + json.optString("no_of_moves") : getResources().getString(R.string.puzle_not_solved);
                    showAlert(getResources().getString(R.string.hanoi), finalResult);
                    break;
                case ConstantFields.REQ_PVSAT_TEST:
                    finalResult = getResources().getString(R.string.correctanswer) + json.optString("correct_answers") + "";
                    showAlert(getResources().getString(R.string.psat), finalResult);
                    break;
            }

            try {
                // Runs after any dialog is shown. The whole raw result string, not only the parsed
                // summary, is what gets sent to the server, under the type "General" with the
                // tapped item's id.
                addSurveyToCompletedList(String.valueOf(survey_id));
                JSONObject surveyJSON = new JSONObject(activityResult);
                ServerHandler serverHandler = ServerHandler.getServerHandler(getContext());
                serverHandler.sendDataToServer(surveyJSON, "General", survey_id);
                mWorkManager.enqueueUniquePeriodicWork("Periodic", ExistingPeriodicWorkPolicy.KEEP, mPeriodicWorkRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows a result dialog with a bold HTML title that can only be closed with the OK button.
     * Messages longer than 25 characters are drawn at 12sp so multi-line summaries fit.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder resultAlert = new AlertDialog.Builder(getContext());
        // The flagged fromHtml overload exists from API 24. Older devices use the single-argument
        // form, which has the same effect for a bold tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resultAlert.setTitle(Html.fromHtml("<b>" + title + "</b> ", Html.FROM_HTML_MODE_LEGACY));
            resultAlert.setMessage(message);
        } else {
            resultAlert.setTitle(Html.fromHtml("<b>" + title + "</b> "));
            resultAlert.setMessage(message);
        }


        resultAlert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //nothing here
            }
        });

        // Not cancelable, so tapping outside or pressing back does not dismiss the result. Only OK
        // closes it.
        resultAlert.setCancelable(false);

        AlertDialog alert = resultAlert.create();
        alert.show();
        alert.getWindow().getAttributes();
        // The message TextView can only be looked up after show() has created the dialog's views,
        // which is why the size change comes last.
        TextView alertTextView = alert.findViewById(android.R.id.message);
        if (message.length() > 25) {
            alertTextView.setTextSize(12);
        }
    }

    /**
     * Fills a task's JSON template, passed as text, with the settings from each entry of taskData
     * by plain text replacement, choosing the placeholders by type. Returns the modified text, or
     * the template unchanged for an unknown type. String.replace rewrites every occurrence, so the
     * first entry that fills a placeholder consumes it and later entries find nothing left to
     * replace.
     */
    public String modifyJsonForMultipleActivityTasks(String json, JSONArray taskData, String type) {
        int i = 0;
        JSONObject jsonvalue;
        String value = json;
        String hand = "";
        String duration = "";
        String id = "";
        JSONArray joArray = new JSONArray();
        JSONObject jsonmainobj = null;

        switch (type) {
            case ("fingerTapping"):
                // A single finger-tapping entry means only one hand is tested, so two screens of
                // the other hand are dropped from the template. For "right", removing index 1
                // twice removes the original screens 1 and 2. For "left", removing index 3 twice
                // removes the original screens 3 and 4. Any other hand value removes nothing.
                if (taskData.length() == 1) {
                    jsonvalue = taskData.optJSONObject(0);
                    hand = jsonvalue.optString("hand_option");
                    try {
                        jsonmainobj = new JSONObject(json);
                        joArray = jsonmainobj.getJSONArray("screens");
                        if (hand.equals("right")) {
                            joArray.remove(1);
                            joArray.remove(1);
                        }
                        if (hand.equals("left")) {
                            joArray.remove(3);
                            joArray.remove(3);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // From here on the text is the re-serialized template without the dropped
                    // screens. With two entries, the untouched template text is used instead.
                    value = String.valueOf(jsonmainobj);

                }
                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    hand = jsonvalue.optString("hand_option");
                    // When an entry has no id, its position in taskData is used as the id.
                    id = String.valueOf(jsonvalue.optInt("id", i));
                    duration = String.valueOf(jsonvalue.optInt("duration", 10));
                    int finalduration = Integer.valueOf(duration);


                    if (hand.equalsIgnoreCase("right")) {
                        value = value.replace("finger_tapping_right", id);
                        value = value.replace("right_finger_duration", duration);
                        // finalduration is the same number as duration after a round trip through
                        // parsing, so the right-hand duration is written in both placeholder
                        // forms.
                        value = value.replace("###right", String.valueOf(finalduration));
                    }

                    if (hand.equalsIgnoreCase("left")) {
                        value = value.replace("finger_tapping_left", id);
                        value = value.replace("left_finger_duration", duration);
                        value = value.replace("###left", String.valueOf(finalduration));
                    }
                    i++;
                }
                break;

            case ("stroop"):
                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    id = String.valueOf(jsonvalue.optInt("id", i));
                    // The number of attempts defaults to 3 when the entry does not specify it.
                    String attempts = String.valueOf(jsonvalue.optInt("attempts", 3));
                    value = value.replace("stroop_id", id);
                    value = value.replace("stroop_count", attempts);

                    i++;
                }
                break;

            case ("spatial"):
                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    // Unlike most types, spatial and psat have no fallback to the entry's
                    // position, so a missing id becomes 0.
                    id = String.valueOf(jsonvalue.optInt("id"));
                    String initialSpan = String.valueOf(jsonvalue.optInt("initial_span", 4));
                    String maxAttempts = String.valueOf(jsonvalue.optInt("max_try", 2));

                    value = value.replace("spatial_id", id);
                    value = value.replace("max_attempts", maxAttempts);
                    value = value.replace("first_level", initialSpan);
                    i++;
                }
                break;

            case ("psat"):
                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    id = String.valueOf(jsonvalue.optInt("id"));
                    String stimulusDuration = jsonvalue.optString("stimulus_duration", "5");
                    // presentation_mode defaults to "5", which matches neither "both" nor "audio"
                    // and so falls through to the visual branch.
                    String test_type = jsonvalue.optString("presentation_mode", "5");
                    String length = jsonvalue.optString("series_length", "10");

                    value = value.replace("psat_id", id);
                    value = value.replace("psat_duration", stimulusDuration);
                    value = value.replace("psat_mode", test_type);
                    value = value.replace("psat_length", length);

                    if (test_type.equals("both")) {
                        value = value.replace("###psat_title1", "PAVSAT");
                        value = value.replace("###psat_instruction1", getResources().getString(R.string.psat_both_instruction1));
                        value = value.replace("###psat_instruction2", "You will hear a digit on the screen every " + stimulusDuration + getResources().getString(R.string.seconds) + getResources().getString(R.string.psat_both_instruction2));
                    } else if (test_type.equals("audio")) {
                        value = value.replace("###psat_title1", "PASAT");
                        value = value.replace("###psat_instruction1", getResources().getString(R.string.psat_audio_instruction1));
                        value = value.replace("###psat_instruction2", "You will hear a digit every " + stimulusDuration + getResources().getString(R.string.seconds) + getResources().getString(R.string.psat_both_instruction2));
                    } else {
                        value = value.replace("###psat_title1", "PVSAT");
                        value = value.replace("###psat_instruction1", getResources().getString(R.string.psat_visual_instruction1));
                        // For a German device language, the visual instruction writes its seconds
                        // wording as literal German text instead of the seconds string resource.
                        if (Locale.getDefault().getLanguage().equals("de")) {
                            value = value.replace("###psat_instruction2", getResources().getString(R.string.single_digit) + " " + stimulusDuration + " Sekunden angezeigt." + getResources().getString(R.string.psat_both_instruction2));
                        } else {
                            value = value.replace("###psat_instruction2", getResources().getString(R.string.single_digit) + " " + stimulusDuration + " " + getResources().getString(R.string.seconds) + getResources().getString(R.string.psat_both_instruction2));

                        }
                    }

                    i++;
                }
                break;
            case ("trail"):
                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    id = String.valueOf(jsonvalue.optInt("id", i));
                    // The pattern defaults to "5", so a missing pattern selects the alternative
                    // instruction. Only "sequential", in any case, selects the sequential one.
                    String pattern = jsonvalue.optString("pattern", "5");
                    value = value.replace("trail_id", id);
                    value = value.replace("pattern_trail", pattern);
                    if (pattern.equalsIgnoreCase("sequential")) {
                        value = value.replace("###trail_instruction", getResources().getString(R.string.trail_instruction_sequential));

                    } else {
                        value = value.replace("###trail_instruction", getResources().getString(R.string.trail_instruction_alternative));

                    }

                    i++;
                }
                break;
            case ("hanoi"):

                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    id = String.valueOf(jsonvalue.optInt("id", i));
                    String discs = String.valueOf(jsonvalue.optInt("number_of_discs", 5));
                    value = value.replace("hanoi_id", id);
                    value = value.replace("hanoi_discs", discs);
                    i++;

                }
                break;
            case ("timedwalk"):
                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    id = String.valueOf(jsonvalue.optInt("id", i));
                    // Distance and time limit both default to 20. The distance value fills both
                    // the setting placeholder and the "###distance" text placeholder.
                    String distance = String.valueOf(jsonvalue.optInt("distance", 20));
                    String time = String.valueOf(jsonvalue.optInt("time_limit", 20));
                    value = value.replace("timed_walk_id", id);
                    value = value.replace("timed_walk_distance", distance);
                    value = value.replace("timed_walk_limit", time);
                    value = value.replace("###distance", distance);


                    i++;

                }
                break;
            case ("pegtest"):
                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    id = String.valueOf(jsonvalue.optInt("id", i));
                    String noOfPegs = String.valueOf(jsonvalue.optInt("no_of_pegs", 5));
                    String pegTimeLimit = String.valueOf(jsonvalue.optInt("peg_time_limit", 10));
                    value = value.replace("holePeg_id", id);
                    value = value.replace("peg_number", noOfPegs);
                    // This replaces every occurrence of the plain text "duration" in the peg
                    // template with the time limit, which defaults to 10.
                    value = value.replace("duration", pegTimeLimit);
                    value = value.replace("##pegNumber", noOfPegs);

                    i++;
                }
                break;
            case ("reaction"):
                while (i < taskData.length()) {
                    jsonvalue = taskData.optJSONObject(i);
                    id = String.valueOf(jsonvalue.optInt("id", i));
                    String react_attempt = jsonvalue.optString("reaction_attempts", "3");
                    String stimulus = jsonvalue.optString("stimulus_interval", "4");
                    // time_out has no default, so a missing value is written as an empty string.
                    String timeOut = jsonvalue.optString("time_out");
                    value = value.replace("reaction_test_id", id);
                    value = value.replace("reaction_attempt_tries", react_attempt);
                    value = value.replace("reaction_stimulus", stimulus);
                    value = value.replace("reaction_time_out", timeOut);
                    value = value.replace("###reaction_tries", react_attempt);
                    i++;
                }
                break;
            case("toneaudiometry"):
                while(i<taskData.length()){
                    jsonvalue=taskData.optJSONObject(i);
                    id = String.valueOf(jsonvalue.optInt("id", i));
                    // A missing tone_duration is written as 0.
                    String toneDuration =String.valueOf(jsonvalue.optInt("tone_duration"));

                    value = value.replace("toneaudio_id", id);
                    value = value.replace("toneaudio_time", toneDuration);
                    i++;
                }
                break;
            case("fitness"):
                String restTime="";
                String workoutTime = "";
                String finalworkout = "";
                String finalRest ="";
                while(i<taskData.length()){
                    jsonvalue=taskData.optJSONObject(i);
                    // Durations are read as strings with defaults of 10 for rest and 20 for
                    // walking. They are written raw into the timer placeholders and as readable
                    // text through convertSeconds, so a walk of "90" shows as "1 min 30". A
                    // non-numeric value throws NumberFormatException from Integer.valueOf.
                    restTime = jsonvalue.optString("rest_duration","10");
                    workoutTime = jsonvalue.optString("walk_duration", "20");

                    value = value.replace("fitness_id",String.valueOf(jsonvalue.optInt("id")));
                    value = value.replace("walk_timer",workoutTime);
                    value = value.replace("rest_timer", restTime);
                    finalworkout = convertSeconds(Integer.valueOf(workoutTime));
                    finalRest = convertSeconds(Integer.valueOf(restTime));
                    value = value.replace("###fitnessWalkTime",finalworkout);
                    value = value.replace("###fitnessRestTime",finalRest);

                    i++;
                }
                break;
            case("gait"):
                String noOfSteps = "";
                String gaitRest = "";
                while(i<taskData.length()){
                    jsonvalue=taskData.optJSONObject(i);
                    // Gait shares the "rest_timer" placeholder name with fitness. Each template
                    // fills only its own copy, because only one template is processed per call.
                    noOfSteps=jsonvalue.optString("no_of_steps","20");
                    gaitRest = jsonvalue.optString("rest_time","10");
                    value = value.replace("gait_id",String.valueOf(jsonvalue.optInt("id")));
                    value = value.replace("step_number",noOfSteps);
                    value = value.replace("rest_timer",gaitRest);
                    value =  value.replace("###gait_steps", noOfSteps);
                    i++;

                }
                break;
            case( "knee"):
                String leftOrRight="";
                while(i<taskData.length()){
                    jsonvalue=taskData.optJSONObject(i);
                    id=String.valueOf(jsonvalue.optInt("id",i));
                    // A missing knee_limb defaults to "5", and any value other than "left", in any
                    // case, is treated as the right limb.
                    leftOrRight = jsonvalue.optString("knee_limb","5");
                    value = value.replace("knee_id",id);
                    String limb = "";
                    if(leftOrRight.equalsIgnoreCase("left")) {
                        limb = getResources().getString(R.string.left);
                    }

                    else{
                        limb = getResources().getString(R.string.right);
                    }

                    value =  value.replace("knee_type", limb);
                    value = value.replace("##kneeRange", limb);
                    i++;
                }
                // knee also runs the shoulder replacements below
                i = 0;
            // Any shoulder_limb other than "left", in any case, maps to the right-limb string,
            // including the default "5".
            case ("shoulder"):
                while(i<taskData.length()){
                    jsonvalue=taskData.optJSONObject(i);
                    id=String.valueOf(jsonvalue.optInt("id",i));
                     leftOrRight = jsonvalue.optString("shoulder_limb","5");
                    value = value.replace("shoulder_id",id);
                    String limb = "";
                    if(leftOrRight.equalsIgnoreCase("left")) {
                        limb = getResources().getString(R.string.left);
                    }

                    else{
                        limb = getResources().getString(R.string.right);
                    }

                    value =  value.replace("shoulder_type", limb);
                    value = value.replace("##shoulderRange", limb);
                    i++;

                }
                break;
            case ("sustainedphonation"):
                String phonationTime = "";
                while(i<taskData.length()){
                    jsonvalue=taskData.optJSONObject(i);
                    // The sustained duration defaults to 10 when the entry does not specify it.
                    phonationTime=String.valueOf(jsonvalue.optInt("sustained_duration",10));
                    value = value.replace("phonation_id",String.valueOf(jsonvalue.optInt("id",i)));
                    value = value.replace("phonation_duration",phonationTime);
                    i++;
                }
                break;

            case ("7minworkout"):
                String workout_id = "";
                while(i<taskData.length()){
                    jsonvalue=taskData.optJSONObject(i);
                    workout_id=String.valueOf(jsonvalue.optInt("id",i));
                    value = value.replace("workout_id",workout_id);
                    i++;
                }
                break;

        }


        return value;
    }

    /**
     * Swaps the given fragment into container_frame and adds the transaction to the back stack, so
     * the back button returns to this screen.
     */
    public void selectFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }
    /**
     * Formats a number of seconds as hours, minutes and seconds, zero-padding minutes and seconds
     * to two digits only when a larger unit is shown. For example, 45 gives "45", 90 gives "1 min
     * 30", 3665 gives "1 h 01 min 05", 3600 gives "1 h " with a trailing space, and 0 gives "0".
     */
    String convertSeconds(int seconds){
        int hr = seconds/3600;
        int rem = seconds%3600;
        int mn = rem/60;
        int sec = rem%60;
        String hrStr = (hr>0?(hr +" h"):"");
        // The " min" suffix is dropped only when hours are shown and the seconds are zero.
        String mnStr = (mn<10&&mn>0&&hr>0?"0":"")+(mn>0?(hr>0&&sec==0?mn+"":(mn +" min")):"");
        // Zero seconds are omitted once a larger unit is present. With no larger unit, the raw
        // seconds, including 0, are shown.
        String secStr = (sec==0&&(hr>0||mn>0)?"":(sec<10&&(hr>0||mn>0)?"0":"")+ sec );
        return hrStr +(hr>0?" ":"")+ mnStr + (mn>0?" ":"")+secStr;
    }

    /**
     * Callback from the medication flow. A null or empty list does nothing. Otherwise it follows
     * the same sequence as other completions: advance the due date for the tapped survey, upload
     * the list, and schedule sync.
     */
    @Override
    public void getResult( ArrayList<MedicationModel> medicationList) {
        if(medicationList!=null && medicationList.size()>0) {
            addSurveyToCompletedList(String.valueOf(survey_id));
            ServerHandler serverHandler = ServerHandler.getServerHandler(getContext());
            serverHandler.sendDataToServer(medicationList, "General", survey_id);
            mWorkManager.enqueueUniquePeriodicWork("Periodic", ExistingPeriodicWorkPolicy.KEEP, mPeriodicWorkRequest);
        }
    }

    /**
     * Informs the user with a one-button dialog that no medication was added. Nothing else
     * changes, and no upload or due-date update takes place.
     */
    public void medicationNotAdded() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogueBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        alertDialogueBuilder.setMessage(getContext().getResources().getString(R.string.medicationnotadded))
                .setPositiveButton(getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });
        androidx.appcompat.app.AlertDialog alert = alertDialogueBuilder.create();
        alert.show();
    }



    /**
     * Handles a row tap from either adapter. It records the tapped item's id and frequency for the
     * result handlers, logs the click to analytics, and launches the matching screen.
     */
    @Override
    public void onItemClick(int itemPosition, String listName) {
        if (listName.equalsIgnoreCase("General")) {
            checkmedicationList = sharedPrefMemory.getMedicationList();
            url = getContext().getResources().getString(R.string.APPBAKERY_BASE_URL);
            // itemPosition indexes the sorted list that the adapter was built from, so it selects
            // the row the user saw.
            SurveyItem surveyItem = surveyArrayList.get(itemPosition);
            survey_id = surveyItem.getId();
            MixPanelClass.trackEvent("Survey Clicked", surveyItem.getTitle(), getContext());
            surveyFrequency = surveyItem.getFrequency();
            try {
                CreateCurrentSurvey(SurveyItem.getSurveyObject(surveyItem));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (listName.equalsIgnoreCase("ActiveTask")) {
            SurveyItem surveyItem = activeTaskList.get(itemPosition);
            MixPanelClass.trackEvent("Active Task Clicked", surveyItem.getTitle(), getContext());
            survey_id = surveyItem.getId();
            surveyFrequency = surveyItem.getFrequency();
            String identifier = surveyItem.getIdentifier();
            Log.i("Web2rk", "Title of Active Task: " + identifier);
            String json;
            // The default of 7 is only a placeholder. Every known identifier overwrites it, and an
            // unknown identifier launches nothing.
            int requestCode = 7;
            // Each case loads its bundled JSON template, fills it with the task's question
            // settings, and launches it with its own request code. The type key passed to the
            // filler can differ from the identifier, as with "fingertaping", which uses
            // "fingerTapping", and "reactiontime", which uses "reaction".
            switch (identifier) {
                case ("fingertaping"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "finger_tapping.json"), surveyItem.getQuestions(), "fingerTapping");
                    requestCode = ConstantFields.REQ_FINGER_TAPPING;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("stroop"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "stroop.json"), surveyItem.getQuestions(), "stroop");
                    requestCode = ConstantFields.REQ_STROOP;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("spatial"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "spatial_memory.json"), surveyItem.getQuestions(), "spatial");
                    requestCode = ConstantFields.REQ_SPATIAL_MEM;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("trail"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "trail_test.json"), surveyItem.getQuestions(), "trail");
                    requestCode = ConstantFields.REQ_TRAIL_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("pegtest"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "peg_test.json"), surveyItem.getQuestions(), "pegtest");
                    requestCode = ConstantFields.REQ_PEG_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("hanoi"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "tower_of_hanoi.json"), surveyItem.getQuestions(), "hanoi");
                    requestCode = ConstantFields.REQ_TOWER_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("reactiontime"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "reaction_time_test.json"), surveyItem.getQuestions(), "reaction");
                    requestCode = ConstantFields.REQ_REACTION_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("psat"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "pvsat.json"), surveyItem.getQuestions(), "psat");
                    requestCode = ConstantFields.REQ_PVSAT_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("gait"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "gait_balance.json"), surveyItem.getQuestions(), "gait");
                    requestCode = ConstantFields.REQ_GAIT_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("fitness"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "fitness.json"), surveyItem.getQuestions(), "fitness");
                    requestCode = ConstantFields.REQ_FITNESS_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("timedwalk"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "timed_walk.json"), surveyItem.getQuestions(), "timedwalk");
                    requestCode = ConstantFields.REQ_TIMED_WALK;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("toneaudiometry"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "tone_audiometry.json"), surveyItem.getQuestions(), "toneaudiometry");
                    requestCode = ConstantFields.REQ_TONE_AUDIOMETRY;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("knee"):
                    // The knee template is also run through the shoulder replacements, because the
                    // knee branch of the filler falls through into the shoulder branch.
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "knee_motion.json"), surveyItem.getQuestions(), "knee");
                    requestCode = ConstantFields.REQ_KNEE_MOTION_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;

                case ("shoulder"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "shoulder.json"), surveyItem.getQuestions(), "shoulder");
                    requestCode = ConstantFields.REQ_SHOULDER_MOTION_TEST;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("sustainedphonation"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "sustained_phonation"), surveyItem.getQuestions(), "sustainedphonation");
                    requestCode = ConstantFields.REQ_SUSTAINED_PHONATION;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;
                case ("7minworkout"):
                    json = modifyJsonForMultipleActivityTasks(SurveyUtils.loadJSONFromAsset(getContext(), "work_out.json"), surveyItem.getQuestions(), "7minworkout");
                    requestCode = ConstantFields.REQ_WORK_OUT;
                    startActiveTask(surveyItem.getQuestions(), json, requestCode);
                    break;


            }
        }
    }
}
