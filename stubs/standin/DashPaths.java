package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.API;
import static standin.StandInServer.Auth;
import static standin.StandInServer.route;

/**
 * Part of the stand-in server (see StandInServer): what the dashboard loads. The participant's
 * arms, the study's surveys, active tasks and consent (survey-json-data), their publish dates,
 * and the study's metrics and graph questions, all answered from the study file.
 */
public final class DashPaths {

    private static final String[] SURVEY_TYPES = {"General", "ActiveTask", "Consent"};

    private DashPaths() {
    }

    public static void register() {
        route("GET", API + "/participants/arms/", Auth.PARTICIPANT, DashPaths::arms);
        // URLS.getSurveyUrl() with survey_type and study_type
        route("GET", API + "/surveys/survey-json-data/", Auth.PARTICIPANT, DashPaths::surveyJsonData);
        // URLS.getLightApiUrl() with study_id
        route("GET", API + "/surveys/publish-dates/", Auth.PARTICIPANT, DashPaths::publishDates);
        route("GET", API + "/study/get_study_metrics/", Auth.PARTICIPANT, DashPaths::studyMetrics);
        route("GET", API + "/study/get_graph_questions/", Auth.PARTICIPANT, DashPaths::graphQuestions);
    }

    /**
     * {"selected_arms": [arm id, ...]}. A participant who has none yet is put in one arm of the
     * study, taken in turn by participant id, and keeps it; a study without arms gives [].
     */
    static Reply arms(Request request) {
        JsonObject participant = StandInServer.store().participants.get(request.participantId());
        if (!participant.has("selected_arms")) {
            JsonArray selected = new JsonArray();
            JsonArray arms = StandInServer.studyArray("arms");
            if (arms.size() > 0) {
                int index = (Integer.parseInt(request.participantId()) - 1) % arms.size();
                selected.add(arms.get(index).getAsJsonObject().get("id").getAsString());
            }
            participant.add("selected_arms", selected);
        }
        JsonObject reply = new JsonObject();
        reply.add("selected_arms", participant.get("selected_arms").deepCopy());
        return Reply.json(reply);
    }

    /**
     * survey_type General or ActiveTask: {"generated_on": its publish date, "data": {"surveys":
     * the study's surveys of that type}}. Consent: {"generated_on": ..., "data": {"screens": the
     * consent screens}}. Another or no survey_type is a 400.
     */
    static Reply surveyJsonData(Request request) {
        String type = surveyType(request.query("survey_type"));
        if (type == null) {
            return Reply.error(400, "Unknown survey_type " + request.query("survey_type"));
        }
        JsonObject study = StandInServer.study();
        JsonObject data = new JsonObject();
        if (type.equals("Consent")) {
            JsonObject consent = study.has("consent") ? study.getAsJsonObject("consent") : new JsonObject();
            data.add("screens", consent.has("screens") ? consent.get("screens").deepCopy() : new JsonArray());
        } else {
            JsonArray surveys = new JsonArray();
            for (JsonElement element : study.getAsJsonArray("surveys")) {
                JsonObject survey = element.getAsJsonObject();
                if (survey.has("type") && type.equals(survey.get("type").getAsString())) {
                    surveys.add(survey.deepCopy());
                }
            }
            data.add("surveys", surveys);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("generated_on", publishDate(type));
        reply.add("data", data);
        return Reply.json(reply);
    }

    /** {"publish_dates": {"Consent": ..., "ActiveTask": ..., "General": ...}} of the study_id asked for; 404 for another study. */
    static Reply publishDates(Request request) {
        String studyId = request.query("study_id");
        JsonObject info = StandInServer.study().getAsJsonObject("study");
        if (studyId == null || !studyId.equals(info.get("study_id").getAsString())) {
            return Reply.error(404, "No study " + studyId);
        }
        JsonObject dates = new JsonObject();
        for (String type : SURVEY_TYPES) {
            dates.addProperty(type, publishDate(type));
        }
        JsonObject reply = new JsonObject();
        reply.add("publish_dates", dates);
        return Reply.json(reply);
    }

    /** {"study_metrics": [{metric: value}, ...]}, the study's wearable metrics. */
    static Reply studyMetrics(Request request) {
        JsonObject reply = new JsonObject();
        reply.add("study_metrics", StandInServer.studyArray("study_metrics"));
        return Reply.json(reply);
    }

    /** {"questions": [...]}, the survey questions the study shows as graphs. */
    static Reply graphQuestions(Request request) {
        JsonObject reply = new JsonObject();
        reply.add("questions", StandInServer.studyArray("graph_questions"));
        return Reply.json(reply);
    }

    private static String surveyType(String asked) {
        for (String type : SURVEY_TYPES) {
            if (type.equals(asked)) {
                return type;
            }
        }
        return null;
    }

    static String publishDate(String type) {
        JsonObject study = StandInServer.study();
        if (!study.has("publish_dates")) {
            return "";
        }
        JsonObject dates = study.getAsJsonObject("publish_dates");
        return dates.has(type) ? dates.get(type).getAsString() : "";
    }
}
