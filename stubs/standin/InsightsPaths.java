package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static standin.StandInServer.API;
import static standin.StandInServer.Auth;
import static standin.StandInServer.GETHEALTH;
import static standin.StandInServer.ICONNECT;
import static standin.NetPaths.stringOf;
import static standin.StandInServer.route;

/**
 * Part of the stand-in server (see StandInServer): the insights (health API aggregates, graph
 * question stats, the steps leaderboard, the references page) and the messages with the study
 * team (ICONNECT urls).
 *
 * Reads from what was posted: the step counts in Store list "steps_counts" (each as posted, with
 * the poster's "access_token"), the observations, and Store list "messages". Reads from the study
 * file: "study_metrics" ([{metric: account}]), "graph_questions" (ids of survey questions),
 * "surveys" (the questions' titles and display types), "leaderboard_show_name" (boolean),
 * "references" ([{title, url}]) and "team_messages" (texts the team has sent every participant).
 * A participant's health API token is the "gethealth_access_token" of its record.
 */
public final class InsightsPaths {

    private static final String DAY = "yyyy-MM-dd";

    private InsightsPaths() {
    }

    public static void register() {
        // URLS.USER_AGGREGATES on the health API
        route("GET", GETHEALTH + "/user/aggregates/", Auth.OPTIONAL, InsightsPaths::aggregates);
        // URLS.getObservationMetricUrl(id)
        route("GET", API + "/study/insights/stats/{id}/", Auth.PARTICIPANT, InsightsPaths::questionStats);
        // URLS.getLeaderBoardUrl()
        route("GET", API + "/study/leaderboardsteps/{study_id}/", Auth.PARTICIPANT, InsightsPaths::leaderboard);
        // URLS.getRefrenceLinksWebviewUrl()
        route("GET", API + "/insights/referenceview/", Auth.NONE, InsightsPaths::references);
        // URLS.ICONNECT_BASEURL and ICONNECT_REPLYURL
        route("GET", ICONNECT + "/allmessages/", Auth.PARTICIPANT, InsightsPaths::messages);
        route("POST", ICONNECT + "/reply/", Auth.PARTICIPANT, InsightsPaths::reply);
    }

    /** yyyy-MM-dd of a posted time ("2026-03-05T10:00:00+0100", "2026-03-05 10:00:00", ...). */
    static String dayOf(String time) {
        return time == null || time.length() < 10 ? null : time.substring(0, 10);
    }

    static double number(JsonObject object, String key) {
        try {
            return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsDouble() : 0;
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return 0;
        }
    }

    /** The health API token of a participant, or null. */
    static String accessTokenOf(String participantId) {
        JsonObject participant = participantId == null ? null : StandInServer.store().participants.get(participantId);
        return participant == null ? null : stringOf(participant, "gethealth_access_token");
    }

    /** The participant holding a health API token, or null. */
    static JsonObject participantOfAccessToken(String token) {
        return StandInServer.store().findParticipant("gethealth_access_token", token);
    }

    /** Per health API token, per day: the sum of the metric over the posted step counts from start to end day. */
    static Map<String, TreeMap<String, Double>> dailyTotals(String metric, String startDay, String endDay) {
        Map<String, TreeMap<String, Double>> totals = new LinkedHashMap<>();
        for (JsonElement element : StandInServer.store().list("steps_counts")) {
            JsonObject count = element.getAsJsonObject();
            String day = dayOf(stringOf(count, "start_time") != null ? stringOf(count, "start_time") : stringOf(count, "timestamp"));
            String token = stringOf(count, "access_token");
            if (day == null || token == null || !count.has(metric)
                    || (startDay != null && day.compareTo(startDay) < 0) || (endDay != null && day.compareTo(endDay) > 0)) {
                continue;
            }
            totals.computeIfAbsent(token, key -> new TreeMap<>()).merge(day, number(count, metric), Double::sum);
        }
        return totals;
    }

    /** {timestamp, field} items from day-to-value, at most limit of them (the latest). */
    static JsonArray series(TreeMap<String, Double> values, String field, int limit) {
        List<Map.Entry<String, Double>> entries = new ArrayList<>(values.entrySet());
        JsonArray array = new JsonArray();
        for (Map.Entry<String, Double> entry : entries.subList(Math.max(0, entries.size() - limit), entries.size())) {
            JsonObject item = new JsonObject();
            item.addProperty("timestamp", entry.getKey());
            item.addProperty(field, Math.round(entry.getValue()));
            array.add(item);
        }
        return array;
    }

    /** Per day, the mean over the series that have that day. */
    static TreeMap<String, Double> dailyMean(Iterable<TreeMap<String, Double>> all) {
        TreeMap<String, Double> sums = new TreeMap<>();
        TreeMap<String, Integer> counts = new TreeMap<>();
        for (TreeMap<String, Double> one : all) {
            for (Map.Entry<String, Double> entry : one.entrySet()) {
                sums.merge(entry.getKey(), entry.getValue(), Double::sum);
                counts.merge(entry.getKey(), 1, Integer::sum);
            }
        }
        TreeMap<String, Double> means = new TreeMap<>();
        for (Map.Entry<String, Double> entry : sums.entrySet()) {
            means.put(entry.getKey(), entry.getValue() / counts.get(entry.getKey()));
        }
        return means;
    }

    /**
     * Query access_token, metric, start_date and end_date ("yyyy-MM-dd HH:mm:ss"), limit. Answers
     * the token holder's daily totals ("user_data") and the participants' daily mean ("all_data");
     * the same two again as "user" and "account" under each account name the study file gives the
     * metric. 401 without a known token.
     */
    static Reply aggregates(Request request) {
        String token = request.query("access_token");
        String metric = request.query("metric");
        if (token == null || token.isEmpty() || (participantOfAccessToken(token) == null && !postedSteps(token))) {
            return Reply.error(401, "Invalid access token.");
        }
        if (metric == null || metric.isEmpty()) {
            return Reply.error(400, "No metric.");
        }
        int limit = 1000;
        try {
            limit = Integer.parseInt(request.query("limit"));
        } catch (NumberFormatException e) {
            // default
        }
        Map<String, TreeMap<String, Double>> totals = dailyTotals(metric, dayOf(request.query("start_date")), dayOf(request.query("end_date")));
        JsonArray user = series(totals.getOrDefault(token, new TreeMap<>()), metric, limit);
        JsonArray all = series(dailyMean(totals.values()), metric, limit);
        JsonObject reply = new JsonObject();
        reply.add("user_data", user);
        reply.add("all_data", all);
        for (JsonElement element : StandInServer.studyArray("study_metrics")) {
            String account = stringOf(element.getAsJsonObject(), metric);
            if (account != null && !account.isEmpty()) {
                JsonObject byAccount = new JsonObject();
                byAccount.add("user", user);
                byAccount.add("account", all);
                reply.add(account, byAccount);
            }
        }
        return Reply.json(reply);
    }

    private static boolean postedSteps(String token) {
        for (JsonElement element : StandInServer.store().list("steps_counts")) {
            if (token.equals(stringOf(element.getAsJsonObject(), "access_token"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The survey question with this id when the study file lists it among its graph questions,
     * or null. A choice question is drawn as a bar graph, any other as a line graph; the
     * question's title is the graph's.
     */
    static JsonObject graphQuestion(String id) {
        boolean listed = false;
        for (JsonElement element : StandInServer.studyArray("graph_questions")) {
            listed |= id.equals(element.getAsString());
        }
        if (!listed) {
            return null;
        }
        for (JsonElement survey : StandInServer.studyArray("surveys")) {
            JsonElement questions = survey.getAsJsonObject().get("questions");
            for (JsonElement element : questions == null ? new JsonArray() : questions.getAsJsonArray()) {
                JsonObject question = element.getAsJsonObject();
                if (id.equals(stringOf(question, "id"))) {
                    String display = stringOf(question, "display_type");
                    JsonObject graph = new JsonObject();
                    graph.addProperty("graph_title", stringOf(question, "title"));
                    graph.addProperty("graph_type", display != null && display.endsWith("_choice") ? "BAR_GRAPH" : "LINE_GRAPH");
                    return graph;
                }
            }
        }
        return null;
    }

    /** The first day of filter_by's period (TODAY, WEEK from Monday, MONTH), or null for ALLTIME. */
    static String periodStart(String filterBy) {
        Calendar calendar = Calendar.getInstance();
        if ("TODAY".equalsIgnoreCase(filterBy)) {
            // today
        } else if ("WEEK".equalsIgnoreCase(filterBy)) {
            int back = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
            calendar.add(Calendar.DAY_OF_MONTH, -back);
        } else if ("MONTH".equalsIgnoreCase(filterBy)) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            return null;
        }
        return new SimpleDateFormat(DAY, Locale.US).format(calendar.getTime());
    }

    /**
     * Query filter_by. Over the answers to the question (observations whose question_survey is
     * the id) in the period: for a BAR_GRAPH {graph_type, graph_title, data: [{name, y}]} with
     * each answer's share of all answers in %; else {graph_type, graph_title, user_data,
     * all_data} with the caller's and everyone's daily mean answer as {timestamp, value}.
     */
    static Reply questionStats(Request request) {
        String id = request.param("id");
        JsonObject question = graphQuestion(id);
        if (question == null) {
            return Reply.error(404, "No graph question " + id);
        }
        String from = periodStart(request.query("filter_by"));
        String graphType = stringOf(question, "graph_type");
        JsonObject reply = new JsonObject();
        reply.addProperty("graph_type", graphType);
        reply.addProperty("graph_title", stringOf(question, "graph_title"));
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject observation : StandInServer.store().observations) {
            String day = dayOf(stringOf(observation, "entry_date"));
            if (id.equals(stringOf(observation, "question_survey")) && day != null && (from == null || day.compareTo(from) >= 0)) {
                answers.add(observation);
            }
        }
        if ("BAR_GRAPH".equalsIgnoreCase(graphType)) {
            TreeMap<String, Integer> counts = new TreeMap<>();
            for (JsonObject answer : answers) {
                String value = stringOf(answer, "str_value");
                if (value != null && !value.isEmpty()) {
                    counts.merge(value, 1, Integer::sum);
                }
            }
            int total = 0;
            for (int count : counts.values()) {
                total += count;
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("name", entry.getKey());
                item.addProperty("y", Math.round(entry.getValue() * 1000.0 / total) / 10.0);
                data.add(item);
            }
            reply.add("data", data);
        } else {
            Map<String, TreeMap<String, Double>> sums = new LinkedHashMap<>();
            Map<String, TreeMap<String, Double>> counts = new LinkedHashMap<>();
            for (JsonObject answer : answers) {
                String participant = stringOf(answer, "participant_id");
                double value = answer.has("double_value") && number(answer, "double_value") != 0
                        ? number(answer, "double_value") : number(answer, "int_value");
                String day = dayOf(stringOf(answer, "entry_date"));
                sums.computeIfAbsent(participant, key -> new TreeMap<>()).merge(day, value, Double::sum);
                counts.computeIfAbsent(participant, key -> new TreeMap<>()).merge(day, 1.0, Double::sum);
            }
            Map<String, TreeMap<String, Double>> means = new LinkedHashMap<>();
            for (Map.Entry<String, TreeMap<String, Double>> participant : sums.entrySet()) {
                TreeMap<String, Double> mean = new TreeMap<>();
                for (Map.Entry<String, Double> day : participant.getValue().entrySet()) {
                    mean.put(day.getKey(), day.getValue() / counts.get(participant.getKey()).get(day.getKey()));
                }
                means.put(participant.getKey(), mean);
            }
            reply.add("user_data", series(means.getOrDefault(request.participantId(), new TreeMap<>()), "value", 1000));
            reply.add("all_data", series(dailyMean(means.values()), "value", 1000));
        }
        return Reply.json(reply);
    }

    /**
     * {show_name, participant_steps: [{name, steps, is_user}]}: every health API token's total
     * steps posted, highest first; is_user marks the caller's. Names are the participants'
     * first and last names.
     */
    static Reply leaderboard(Request request) {
        Map<String, TreeMap<String, Double>> totals = dailyTotals("steps", null, null);
        List<Map.Entry<String, Long>> ranking = new ArrayList<>();
        for (Map.Entry<String, TreeMap<String, Double>> entry : totals.entrySet()) {
            double sum = 0;
            for (double steps : entry.getValue().values()) {
                sum += steps;
            }
            ranking.add(new java.util.AbstractMap.SimpleEntry<>(entry.getKey(), Math.round(sum)));
        }
        ranking.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        String mine = accessTokenOf(request.participantId());
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Long> entry : ranking) {
            JsonObject participant = participantOfAccessToken(entry.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("name", nameOf(participant));
            row.addProperty("steps", entry.getValue());
            row.addProperty("is_user", entry.getKey().equals(mine));
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        JsonElement showName = StandInServer.study().get("leaderboard_show_name");
        reply.addProperty("show_name", showName != null && showName.getAsBoolean());
        reply.add("participant_steps", rows);
        return Reply.json(reply);
    }

    static String nameOf(JsonObject participant) {
        if (participant == null) {
            return "Participant";
        }
        String first = stringOf(participant, "first_name");
        String last = stringOf(participant, "last_name");
        String name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        return name.isEmpty() ? "Participant " + stringOf(participant, "id") : name;
    }

    /** An HTML page with the study file's references as links. */
    static Reply references(Request request) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>References and Links</title></head><body><h1>References and Links</h1><ul>");
        for (JsonElement element : StandInServer.studyArray("references")) {
            JsonObject reference = element.getAsJsonObject();
            html.append("<li><a href=\"").append(escape(stringOf(reference, "url"))).append("\">")
                    .append(escape(stringOf(reference, "title"))).append("</a></li>");
        }
        html.append("</ul></body></html>");
        return Reply.text(200, "text/html; charset=utf-8", html.toString());
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * {"messages": [{sender, message, created_at}]}: the study file's team messages, then the
     * caller's conversation in the order sent. sender is "team" or "participant".
     */
    static Reply messages(Request request) {
        JsonArray messages = new JsonArray();
        for (JsonElement text : StandInServer.studyArray("team_messages")) {
            JsonObject message = new JsonObject();
            message.addProperty("sender", "team");
            message.addProperty("message", text.getAsString());
            messages.add(message);
        }
        for (JsonElement element : StandInServer.store().list("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (request.participantId().equals(stringOf(message, "participant_id"))) {
                JsonObject copy = message.deepCopy();
                copy.remove("participant_id");
                messages.add(copy);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        return Reply.json(reply);
    }

    /** Body {"message": text}: keeps the caller's message. 400 for an empty one; else 201 {"success": true}. */
    static Reply reply(Request request) {
        String text = stringOf(request.jsonObject(), "message");
        if (text == null || text.trim().isEmpty()) {
            return Reply.error(400, "Empty message.");
        }
        JsonObject message = new JsonObject();
        message.addProperty("participant_id", request.participantId());
        message.addProperty("sender", "participant");
        message.addProperty("message", text);
        message.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
        StandInServer.store().list("messages").add(message);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return Reply.json(201, reply);
    }
}
