/*
 * Fragment that fetches and shows the insight graphs for the stored study metrics over a chosen
 * period. Each sensor metric gets an aggregate request whose request code is the metric name. Each
 * observation metric gets a request with the shared code QUESTIONS. Responses arrive through the
 * Volley callbacks and go to LineGraphResponseParser or BarGraphResponseParser; the views these
 * return are appended to mainLayout for sensors or questionLayout for questions.
 * numberOfRequestsToMake counts outstanding answers and volleyRequestSet holds the codes to
 * cancel. Both are refilled when the view is first created, which uses the all-time period, and on
 * each period button click. The fragment also drives the host activity's back button, back label
 * and toolbar title.
 */
package com.teltevia.android.web2rk.dashboard.Insights;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.teltevia.android.web2rk.NetworkCall.APIRequests;
import com.teltevia.android.web2rk.NetworkCall.Security;
import com.teltevia.android.web2rk.NetworkCall.URLS;
import com.teltevia.android.web2rk.NetworkCall.VolleyInterface;
import com.teltevia.android.web2rk.R;
import com.teltevia.android.web2rk.utils.MixPanelClass;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphsAndCharts extends Fragment implements VolleyInterface, View.OnClickListener {
    RadioButton todayInsightsButton, alltimeInsightsButton, thisweekInsightsButton, thismonthInsightsButton;
    CircularProgressView progressView;
    Context mContext;
    LinearLayout mainLayout, questionLayout;
    /**
     * Metric names read from shared preferences in onCreate. Either set may be null, and every
     * loop over them checks for that.
     */
    HashSet<String> sensorMetricsSet, observationMetricsSet;
    ImageView backButton;
    TextView backButtonLabel;
    SharedPrefMemory sharedPrefMemory;
    APIRequests apiRequests;
    /**
     * Request codes of the current round. As a set it stores QUESTIONS once, no matter how many
     * observation metrics were requested.
     */
    HashSet<String> volleyRequestSet;
    String aggregateUrl, observationUrl;
    /**
     * Maps sensor metric names to the extra string given to the line parser; it remains null if
     * the stored map does not parse.
     */
    JSONObject metricsMapObject;
    TextView toolbarLabel;
    TextView mNoDataTextView;
    /**
     * Request code shared by all observation requests. Their responses are told apart only by
     * content, and cancelAllRequests issues a single cancel with this code for all of them.
     */
    final String questionResponse = "QUESTIONS";
    /**
     * Number of responses still expected. Every response or error decrements it, and each load
     * of the view or period change resets and recounts it.
     */
    private int numberOfRequestsToMake = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Sensor aggregate endpoint; getParams builds the query string appended to it for each
        // metric.
        aggregateUrl = new URLS(mContext).getGethealthUrl() + "/user/aggregates/";
        sharedPrefMemory = new SharedPrefMemory(mContext, Context.MODE_PRIVATE, false);
        sensorMetricsSet = sharedPrefMemory.getStudyMetrics();
        observationMetricsSet = sharedPrefMemory.getObservationMetrics();
        // The count made here is reset and recounted in onCreateView before any request is sent.
        checkMetrics();
        apiRequests = new APIRequests(mContext, this);
        try {
            metricsMapObject = new JSONObject(sharedPrefMemory.getMetricsMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        volleyRequestSet = new HashSet<>();
    }

    /**
     * This adds to the counter rather than assigning it, so any new round must reset the counter
     * to 0 first, as onCreateView and onClick do.
     */
    private void checkMetrics() {
        if (sensorMetricsSet != null) {
            numberOfRequestsToMake += sensorMetricsSet.size();
        }
        if (observationMetricsSet != null) {
            numberOfRequestsToMake += observationMetricsSet.size();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_insight, container, false);
        // These toolbar views belong to the host activity and are reused by this fragment; onStop
        // and the back click hide them again.
        backButton = getActivity().findViewById(R.id.activity_back_button);
        backButtonLabel = getActivity().findViewById(R.id.back_button_label);
        toolbarLabel = getActivity().findViewById(R.id.top_label_title);
        backButton.clearColorFilter();
        backButton.setColorFilter(getResources().getColor(R.color.white));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButtonLabel.setVisibility(View.VISIBLE);
        backButtonLabel.setOnClickListener(this);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        toolbarLabel.setText(getResources().getString(R.string.grapsandcharts));

        todayInsightsButton = view.findViewById(R.id.buttonToday);
        todayInsightsButton.setOnClickListener(this);
        thisweekInsightsButton = view.findViewById(R.id.buttonThisWeek);
        thisweekInsightsButton.setOnClickListener(this);
        thismonthInsightsButton = view.findViewById(R.id.buttonThisMonth);
        thismonthInsightsButton.setOnClickListener(this);
        alltimeInsightsButton = view.findViewById(R.id.buttonAllTime);
        alltimeInsightsButton.setOnClickListener(this);
        mainLayout = view.findViewById(R.id.main_layout);
        questionLayout = view.findViewById(R.id.question_layout);
        progressView = view.findViewById(R.id.progress_view);
        mNoDataTextView = view.findViewById(R.id.txt_nodata);
        // A view recreated from the back stack sends every request again, so the count starts over.
        numberOfRequestsToMake = 0;
        checkMetrics();
        // The first round always asks for the all-time period, for both kinds of metric.
        if (sensorMetricsSet != null) {
            for (String metricVal : sensorMetricsSet) {
                callAPI(aggregateUrl + getParams("alltime", metricVal), metricVal);
                volleyRequestSet.add(metricVal);
            }
        }
        if (observationMetricsSet != null) {
            for (String metricVal : observationMetricsSet) {
                observationUrl = new URLS(mContext).getAppBakeryBaseUrl() + URLS.getObservationMetricUrl(metricVal) + "?" + "filter_by=" +"ALLTIME";
                callAPI(observationUrl, questionResponse);
                volleyRequestSet.add(questionResponse);
            }
        }
        // Disabling the all-time button marks it as the active period, so it can't be requested
        // again until another period is chosen.
        alltimeInsightsButton.setEnabled(false);
        return view;
    }

    /**
     * Hands the request to APIRequests with participant headers. The request code comes back as
     * the code argument of getVolleyResponse or getVolleyError. The spinner is shown for each
     * call.
     */
    public void callAPI(String url, String request_code) {
        // the access token is masked so it does not end up in the log
        Log.i("Web2rk","URL for rqst: "+url.replaceAll("access_token=[^&]*", "access_token=***"));
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new Security(mContext).getParticipantHeader();
        apiRequests.callServer(url, headers, request_code);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
    }

    @Override
    public void getVolleyResponse(String response, String requestCode) {
        // The spinner is hidden on the first answer of a round, even while others are still
        // pending.
        progressView.setVisibility(View.GONE);
        progressView.stopAnimation();
        List<View> graphsViewList = new ArrayList<>();
        List<View> surveyViewList = new ArrayList<>();
        numberOfRequestsToMake --;
        // A sensor response is recognised by its request code being a metric name. That metric's
        // metricsMap string is passed to the line parser.
        if (sensorMetricsSet != null && sensorMetricsSet.contains(requestCode)) {
            Log.i("Web2rk", "Request Code: " + requestCode + "\n Response: " + response);
            LineGraphResponseParser lineGraphResponseParser = new LineGraphResponseParser(mContext);
            graphsViewList = lineGraphResponseParser.parseResponseGraph(requestCode,response, requestCode, metricsMapObject.optString(requestCode));
        } else if (requestCode.equals(questionResponse)) {
            try {
                JSONObject jsonQuestionObj = new JSONObject(response);
                String typeOfGraph = jsonQuestionObj.optString("graph_type", "");
                // Question responses carry their own graph_type. Only BAR_GRAPH, in any case, uses
                // the bar parser; any other or missing value falls back to a line graph titled by
                // graph_title.
                if (typeOfGraph.equalsIgnoreCase("BAR_GRAPH")) {
                    BarGraphResponseParser barGraphResponseParser = new BarGraphResponseParser(mContext);
                    surveyViewList = barGraphResponseParser.parseResponseBarGraph(response);
                } else {
                    String questionMetric = jsonQuestionObj.optString("graph_title", "");
                    LineGraphResponseParser lineGraphResponseParser = new LineGraphResponseParser(mContext);
                    surveyViewList = lineGraphResponseParser.parseResponseGraph(questionMetric,response, "value","");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("Web2rk", "Request Code: " + requestCode + "\n Response: " + response);
        }
        // Views are appended in arrival order, so the order of graphs on screen follows which
        // response returns first.
        for(View viewWidget: graphsViewList) {
            mainLayout.addView(viewWidget);
        }
        for(View viewWidget: surveyViewList) {
            questionLayout.addView(viewWidget);
        }
        checkRequestsRemaining();

    }

    /**
     * Shows the no-data text only after every expected answer has arrived, response or error, and
     * neither layout holds a view. For example, with 3 requests whose parsers all return empty
     * lists, the count reaches 0 with both layouts empty, so the text appears.
     */
    private void checkRequestsRemaining() {
        if (numberOfRequestsToMake <= 0) {
            if(mainLayout.getChildCount() <= 0 && questionLayout.getChildCount() <= 0){
                mNoDataTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getVolleyError(VolleyError error, String request_code) {
        progressView.setVisibility(View.GONE);
        progressView.stopAnimation();
        numberOfRequestsToMake --;
        try {
            // networkResponse is null for failures without an HTTP response, and the concatenation
            // then prints "null".
            Log.d("Web2rk", "Error for Insights: " + error.networkResponse +"\t RequestCode: " +request_code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        checkRequestsRemaining();
    }

    @Override
    public void onClick(View view) {
        String filterType = null, mixPanelFilterType = null;
        int viewId = view.getId();
        if (viewId == R.id.back_button_label || viewId == R.id.activity_back_button) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            backButton.setVisibility(View.GONE);
            backButtonLabel.setVisibility(View.GONE);
            backButtonLabel.setOnClickListener(null);
            toolbarLabel.setText(getResources().getString(R.string.insights_text));
            // Popping the back stack removes this fragment. The controls are hidden here, and
            // onStop hides them too.
            fm.popBackStack();
        } else {
            // All four buttons are re-enabled and then the clicked one is disabled below, so after
            // a period click only that button is off.
            enableButtons();
            // The counter is reset before recounting, so counts left over from the previous round
            // don't carry into this one.
            numberOfRequestsToMake = 0;
            checkMetrics();
            switch (viewId) {
                case R.id.buttonToday:
                    mainLayout.removeAllViews();
                    questionLayout.removeAllViews();
                    todayInsightsButton.setEnabled(false);
                    filterType = "day";
                    mixPanelFilterType = "TODAY";
                    break;
                case R.id.buttonThisWeek:
                    mainLayout.removeAllViews();
                    questionLayout.removeAllViews();
                    thisweekInsightsButton.setEnabled(false);
                    filterType = "week";
                    mixPanelFilterType = "WEEK";
                    break;
                case R.id.buttonThisMonth:
                    mainLayout.removeAllViews();
                    questionLayout.removeAllViews();
                    thismonthInsightsButton.setEnabled(false);
                    filterType = "month";
                    mixPanelFilterType = "MONTH";
                    break;
                case R.id.buttonAllTime:
                    mainLayout.removeAllViews();
                    questionLayout.removeAllViews();
                    alltimeInsightsButton.setEnabled(false);
                    filterType = "alltime";
                    mixPanelFilterType = "ALLTIME";
                    break;
            }
            // The previous round's codes are cancelled and the set emptied before the new round's
            // requests are sent and recorded.
            cancelAllRequests();
            mNoDataTextView.setVisibility(View.GONE);
            if (sensorMetricsSet != null) {
                for (String metricVal : sensorMetricsSet) {
                    // Sensor requests use lower-case period names that getParams switches on.
                    // Observation URLs use the upper-case filter_by values, which are also sent as
                    // the analytics segment.
                    callAPI(aggregateUrl + getParams(filterType, metricVal), metricVal);
                    volleyRequestSet.add(metricVal);
                }
            }
            if (observationMetricsSet != null) {
                for (String metricVal : observationMetricsSet) {
                    observationUrl = new URLS(mContext).getAppBakeryBaseUrl() + URLS.getObservationMetricUrl(metricVal) + "?" + "filter_by=" + mixPanelFilterType;
                    callAPI(observationUrl, questionResponse);
                    volleyRequestSet.add(questionResponse);
                }
            }
            // Records the chosen period segment as an analytics event.
            MixPanelClass.trackEvent("Insights Segment Clicked", "Segment", mixPanelFilterType, getContext());
        }
    }

    /**
     * Builds the aggregate query. end_date is now and start_date is midnight of the period's first
     * day, both formatted yyyy-MM-dd HH:mm:ss in the default time zone. For example, at 15:20 on a
     * Thursday, week gives start_date as that week's Monday at 00:00:00 and end_date as Thursday
     * at 15:20. Month gives the 1st at 00:00:00, and day gives today at 00:00:00.
     */
    private String getParams(String filterType, String metric) {
        String ghAccessToken = sharedPrefMemory.getGHUserAccessToken();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The end date is captured before the calendar is moved to the start of the period.
        String endDate = mFormat.format(new Date(mCalendar.getTimeInMillis()));
        switch (filterType) {
            case "day":
                // day keeps the calendar on today; the truncation below sets it to midnight.
                break;
            case "week":
                // With Monday as the first day of the week, this picks the Monday on or before today
                // in every locale.
                mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
                mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case "month":
                mCalendar.set(Calendar.DATE, 1);
                break;
            case "alltime":
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // All-time starts from the start_date resource in yyyy-MM-dd. If that fails to
                    // parse, the calendar stays on today, so all-time then covers only today.
                    mCalendar.setTime(sdf.parse(getResources().getString(R.string.start_date)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Every period is truncated to midnight. Milliseconds are left as they are, but the format
        // drops them.
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        String startDate = mFormat.format(new Date(mCalendar.getTimeInMillis()));
        String queryParam = "?access_token=" + ghAccessToken + "&limit=1000&metric=" + metric + "&start_date="
                + startDate + "&end_date=" + endDate;
        Log.i("Web2rk", "Query Params: " + queryParam.replaceAll("access_token=[^&]*", "access_token=***"));
        return queryParam;
    }

    public void enableButtons() {
        todayInsightsButton.setEnabled(true);
        thisweekInsightsButton.setEnabled(true);
        thismonthInsightsButton.setEnabled(true);
        alltimeInsightsButton.setEnabled(true);
    }

    /**
     * Cancels every code recorded for the current round, then empties the set so the next round
     * starts with none.
     */
    public void cancelAllRequests() {
        for (String request_code : volleyRequestSet) {
            apiRequests.cancelRequest(request_code);
        }
        volleyRequestSet.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        backButton.setVisibility(View.VISIBLE);
        backButtonLabel.setVisibility(View.VISIBLE);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        backButtonLabel.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        backButton.setVisibility(View.GONE);
        backButtonLabel.setVisibility(View.GONE);
        backButtonLabel.setText(getResources().getString(R.string.insights_text));
        backButtonLabel.setOnClickListener(null);
    }
}
