/*
 * Builds the server's observation JSON from the answers of a finished survey. The form and task
 * overload reads either a "questions" array or the result's own keys and passes each answer to
 * addAnswer. addAnswer types the value, adds one observation and collects any media file; the
 * collected files are queued in preferences once, at the end. The medication overload maps each
 * medication straight to an observation, and observation fixes the field set that both paths send.
 */
package com.teltevia.android.web2rk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltevia.android.web2rk.dashboard.Medication.MedicationModel;
import com.teltevia.android.web2rk.sync.MultiMediaModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns form, active-task and medication results into the observations the server takes, one per
 * answer: {question_survey, str_value, concept_value, entry_date, double_value, int_value,
 * survey_type} plus "date" or "time" for answers of that data type, the same shape the sync
 * adapter posts from tbl_survey.
 */
public class Parser {

    /**
     * A result is keyed by question: {"&lt;question_survey&gt;": {"value": answer}}, the step
     * objects of forms and active tasks, or a "questions" array whose items carry question_survey
     * and value. A step may also carry "data_type" ("date", "time") and "file_path" (a media answer,
     * queued in MultiMediaData for upload under surveyId).
     */
    public static JSONArray getObservations(Context context, JSONObject surveyResult, String type, int surveyId) {
        JSONArray observations = new JSONArray();
        List<MultiMediaModel> media = new ArrayList<>();
        // One timestamp serves the whole result, so every observation from one submission shares
        // the same entry_date.
        String entryDate = AppUtils.getCurrentDateTime();
        JSONArray questions = surveyResult.optJSONArray("questions");
        // When a "questions" array is present, only it is read and the other top-level keys are
        // ignored; items that are not objects or that lack "value" are skipped.
        if (questions != null) {
            for (int i = 0; i < questions.length(); i++) {
                JSONObject question = questions.optJSONObject(i);
                if (question != null && question.has("value")) {
                    addAnswer(observations, media, question.optString("question_survey"), question, type, entryDate, surveyId);
                }
            }
        } else {
            // Otherwise each top-level key is taken as a question id, in the JSONObject's key
            // order.
            Iterator<String> keys = surveyResult.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object answer = surveyResult.opt(key);
                if (answer instanceof JSONObject && ((JSONObject) answer).has("value")) {
                    addAnswer(observations, media, key, (JSONObject) answer, type, entryDate, surveyId);
                } else {
                    // A bare answer, or an object without "value", is wrapped as the value itself:
                    // {"12": 3} becomes the step {"value": 3}, and {"12": {"a": 1}} sends
                    // str_value {"a":1}.
                    JSONObject step = new JSONObject();
                    try {
                        step.put("value", answer);
                    } catch (JSONException e) {
                        // If the put fails, the empty step still yields an observation, with
                        // str_value "" and both numbers at zero.
                        e.printStackTrace();
                    }
                    addAnswer(observations, media, key, step, type, entryDate, surveyId);
                }
            }
        }
        if (!media.isEmpty()) {
            // Preferences are written only when this result had media.
            queueMedia(context, media);
        }
        return observations;
    }

    public static JSONArray getObservations(ArrayList<MedicationModel> medications, String type) {
        JSONArray observations = new JSONArray();
        String entryDate = AppUtils.getCurrentDateTime();
        // Each medication's name goes to str_value with both numbers at zero; nothing is queued,
        // and an empty list gives an empty array.
        for (MedicationModel medication : medications) {
            try {
                observations.put(observation(medication.getQuestionSurvey(), medication.getMedication(), 0, 0, type, entryDate));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return observations;
    }

    private static void addAnswer(JSONArray observations, List<MultiMediaModel> media, String questionId,
                                  JSONObject step, String type, String entryDate, int surveyId) {
        Object value = step.opt("value");
        // optString gives "" when there is no file_path, and isBlank then skips it.
        String filePath = step.optString("file_path");
        if (!StringUtil.isBlank(filePath)) {
            media.add(new MultiMediaModel(surveyId, filePath, questionId));
        }
        // Absent and JSON null values both become ""; any other value becomes its string form, so
        // 3 gives "3" and 2.5 gives "2.5".
        String strValue = value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
        double doubleValue = 0;
        int intValue = 0;
        // Integer and Long values go to int_value, a Long narrowed by intValue; other numbers go
        // to double_value; a string such as "5" leaves both at 0.
        if (value instanceof Integer || value instanceof Long) {
            intValue = ((Number) value).intValue();
        } else if (value instanceof Number) {
            doubleValue = ((Number) value).doubleValue();
        }
        Object questionSurvey = questionId;
        try {
            // A numeric id is sent as a JSON number, so "42" becomes 42.
            questionSurvey = Integer.parseInt(questionId);
        } catch (NumberFormatException e) {
            // An active-task step is keyed by its name, which is sent as it is.
        }
        try {
            JSONObject observation = observation(questionSurvey, strValue, doubleValue, intValue, type, entryDate);
            String dataType = step.optString("data_type");
            // A date or time answer repeats its text under a key named after the type: data_type
            // "time" adds "time" with the same text as str_value.
            if (dataType.equals("date") || dataType.equals("time")) {
                observation.put(dataType, strValue);
            }
            observations.put(observation);
        } catch (JSONException e) {
            // Only the failing observation is dropped; the caller's loop carries on with the next
            // answer.
            e.printStackTrace();
        }
    }

    private static JSONObject observation(Object questionSurvey, String strValue, double doubleValue, int intValue,
                                          String type, String entryDate) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("question_survey", questionSurvey);
        object.put("str_value", strValue);
        // concept_value is always empty, and both getObservations paths share this one field set.
        object.put("concept_value", "");
        object.put("entry_date", entryDate);
        object.put("double_value", doubleValue);
        object.put("int_value", intValue);
        object.put("survey_type", type);
        return object;
    }

    /** Adds media answers to the upload queue that ServerHandler.sendMediaFile works through. */
    private static void queueMedia(Context context, List<MultiMediaModel> media) {
        // Opened for editing because the setter below needs the editor; MODE_MULTI_PROCESS makes
        // the file reload if another process has written it.
        SharedPrefMemory sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<MultiMediaModel>>() {
        }.getType();
        List<MultiMediaModel> queue = null;
        String stored = sharedPrefMemory.getMultiMediaData();
        // A blank stored value, or JSON that parses to null, starts a fresh list.
        if (!StringUtil.isBlank(stored)) {
            queue = gson.fromJson(stored, listType);
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }
        // New entries go after any already queued; nothing is deduplicated, so the same file
        // queued twice appears twice.
        queue.addAll(media);
        sharedPrefMemory.setMultiMediaData(gson.toJson(queue, listType));
        sharedPrefMemory.commit();
    }
}
