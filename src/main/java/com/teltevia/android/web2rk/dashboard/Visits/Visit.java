package com.teltevia.android.web2rk.dashboard.Visits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltevia.android.web2rk.R;

import com.teltevia.android.web2rk.survey.SurveyUtils;
import com.teltevia.android.web2rk.utils.ConstantFields;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One study visit from the visits file shipped with the app (assets/visits.json): a title, a
 * time in ConstantFields.VisitDateTimeFormat and a place. Its JSON object is what is kept in pref
 * VisitObject when the participant picks it.
 */
public class Visit {

    static final String VISITS_FILE = "visits.json";

    private final JSONObject json;
    private final Date date;

    private Visit(JSONObject json, Date date) {
        this.json = json;
        this.date = date;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getLocation() {
        return json.optString("location");
    }

    public Date getDate() {
        return date;
    }

    /** The visit's day in ConstantFields.VisitDateFormat, in the phone's time zone. */
    public String getDay() {
        return new SimpleDateFormat(ConstantFields.VisitDateFormat, Locale.US).format(date);
    }

    /** Day and time as the participant reads them, e.g. "Tue, 13 Jan 2026, 09:30". */
    public String getDisplayTime() {
        return new SimpleDateFormat("EEE, d MMM yyyy, HH:mm", Locale.getDefault()).format(date);
    }

    /** A row of item_visit showing this visit's title, time and place. */
    View toRow(LayoutInflater inflater, ViewGroup parent) {
        View row = inflater.inflate(R.layout.item_visit, parent, false);
        ((TextView) row.findViewById(R.id.txt_visit_title)).setText(getTitle());
        ((TextView) row.findViewById(R.id.txt_visit_time)).setText(getDisplayTime());
        ((TextView) row.findViewById(R.id.txt_visit_location)).setText(getLocation());
        return row;
    }

    public String toJson() {
        return json.toString();
    }

    /** Every visit in the file, earliest first; entries without a readable date are left out. */
    public static List<Visit> loadVisits(Context context) {
        List<Visit> visits = new ArrayList<>();
        String text = SurveyUtils.loadJSONFromAsset(context, VISITS_FILE);
        if (text == null) {
            return visits;
        }
        SimpleDateFormat format = new SimpleDateFormat(ConstantFields.VisitDateTimeFormat, Locale.US);
        try {
            JSONArray array = new JSONObject(text).optJSONArray("visits");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                try {
                    visits.add(new Visit(object, format.parse(object.optString("date"))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(visits, new Comparator<Visit>() {
            @Override
            public int compare(Visit a, Visit b) {
                return a.date.compareTo(b.date);
            }
        });
        return visits;
    }

    /** The visits from now on, earliest first. */
    public static List<Visit> upcoming(List<Visit> visits, Date now) {
        List<Visit> upcoming = new ArrayList<>();
        for (Visit visit : visits) {
            if (!visit.date.before(now)) {
                upcoming.add(visit);
            }
        }
        return upcoming;
    }
}
