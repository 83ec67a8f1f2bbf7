/*
 * Holds one survey's metadata (title, type, numeric id, question array, list position, identifier,
 * frequency and start/end times) and moves it between components in two ways: as a Parcel, through
 * writeToParcel and the Parcel constructor, and as a JSONObject built by either getSurveyObject.
 * The parcel and the JSON forms carry different sets of fields, so converting through one does not
 * reproduce everything the other holds. A static helper turns a frequency string into a localized
 * label on a TextView.
 */
package com.teltevia.android.web2rk.dashboard.track;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.teltevia.android.web2rk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyItem implements Parcelable {

    private String title;
    private String type;
    private int id;
    /**
     * Raw JSON questions; only the two getSurveyObject forms carry them, and writeToParcel does
     * not.
     */
    private JSONArray questions;
    /**
     * List position given at construction; it has a getter but no setter and travels in the
     * parcel.
     */
    private int survey_position;
    private String identifier;
    private String frequency;
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Shortest form: identifier, frequency, startTime and endTime stay null until their setters
     * are called.
     */
    public SurveyItem(String title, String type, int id, JSONArray questions, int position) {
        this.title = title;
        this.type = type;
        this.id = id;
        this.questions = questions;
        this.survey_position = position;
    }

    /**
     * Same as the full constructor except that identifier stays null.
     */
    public SurveyItem(String title, String type, int id, JSONArray questions, int position, String frequency, String startTime, String endTime) {
        this.title = title;
        this.type = type;
        this.id = id;
        this.questions = questions;
        this.survey_position = position;
        this.frequency = frequency;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public SurveyItem(String title, String type, int id, JSONArray questions, int position, String identifier, String frequency, String startTime, String endTime) {
        this.title = title;
        this.type = type;
        this.id = id;
        this.questions = questions;
        this.survey_position = position;
        this.identifier = identifier;
        this.frequency = frequency;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to either order
     * must be mirrored in the other or values land in the wrong fields. questions is never read
     * here, so it is null on a rebuilt item.
     */
    protected SurveyItem(Parcel in) {
        title = in.readString();
        type = in.readString();
        id = in.readInt();
        survey_position = in.readInt();
        identifier = in.readString();
        frequency = in.readString();
        startTime = in.readString();
        endTime = in.readString();
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public JSONArray getQuestions() {
        return questions;
    }

    public void setQuestions(JSONArray questions) {
        this.questions = questions;
    }

    public int getSurveyPosition() {
        return survey_position;
    }

    /**
     * Lets the platform rebuild single items and arrays of them from a Parcel through the
     * protected constructor.
     */
    public static final Creator<SurveyItem> CREATOR = new Creator<SurveyItem>() {
        @Override
        public SurveyItem createFromParcel(Parcel in) {
            return new SurveyItem(in);
        }

        @Override
        public SurveyItem[] newArray(int size) {
            return new SurveyItem[size];
        }
    };

    /**
     * Writes only type, id, questions, title and frequency; unlike the static overload it leaves
     * out startTime and endTime, and neither form includes identifier or position. Android's
     * JSONObject.put removes the key when the value is null, so unset fields are absent rather
     * than stored as null.
     */
    public JSONObject getSurveyObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("id", id);
            jsonObject.put("questions", questions);
            jsonObject.put("title", title);
            jsonObject.put("frequency", frequency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight scalar fields and leaves out the JSON question array; the order must match
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeInt(id);
        dest.writeInt(survey_position);
        dest.writeString(identifier);
        dest.writeString(frequency);
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    /**
     * Static variant that reads through the getters and adds startTime and endTime, so it is the
     * only JSON form that carries the time window.
     */
    public static JSONObject getSurveyObject(SurveyItem surveyItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", surveyItem.getType());
            jsonObject.put("id", surveyItem.getId());
            jsonObject.put("questions", surveyItem.getQuestions());
            jsonObject.put("title", surveyItem.getTitle());
            jsonObject.put("frequency", surveyItem.getFrequency());
            jsonObject.put("startTime", surveyItem.getStartTime());
            jsonObject.put("endTime", surveyItem.getEndTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Maps a frequency, matched case-insensitively, to a short string resource; for example
     * "Weekly" shows R.string.w. An unrecognized value clears the text, and a null frequency
     * leaves whatever the view already shows.
     */
    public static void setFrequency(TextView item, String frequency) {
        if (frequency != null) {
            if (frequency.equalsIgnoreCase("monthly")) {
                item.setText(item.getContext().getResources().getString(R.string.m));
            } else if (frequency.equalsIgnoreCase("weekly")) {
                item.setText(item.getContext().getResources().getString(R.string.w));
            } else if (frequency.equalsIgnoreCase("daily")) {
                item.setText(item.getContext().getResources().getString(R.string.d));
            } else if (frequency.equalsIgnoreCase("biweekly")) {
                item.setText(item.getContext().getResources().getString(R.string.bw));
            } else if (frequency.equalsIgnoreCase("onetime")) {
                item.setText(item.getContext().getResources().getString(R.string.ot));
            } else if (frequency.equalsIgnoreCase("none")) {
                item.setText(item.getContext().getResources().getString(R.string.n));
            } else {
                item.setText("");
            }
        }
    }
}
