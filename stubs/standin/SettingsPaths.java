package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.StandInServer.API;
import static standin.StandInServer.Auth;
import static standin.StandInServer.route;

/**
 * Part of the stand-in server (see StandInServer): the settings tab's calls. The participant's data
 * download (URLS.getDataDownloadUrl), the consent PDF (URLS.getUploadPdfUrl, read back), leaving
 * the study (URLS.OPT_OUT) and the research team's page (R.string.research_team_url).
 */
public final class SettingsPaths {

    private SettingsPaths() {
    }

    public static void register() {
        route("GET", API + "/participants/download/csv/{study_id}/", Auth.PARTICIPANT, SettingsPaths::downloadData);
        route("PUT", API + "/participants/consent/", Auth.PARTICIPANT, SettingsPaths::optOut);
        route("GET", "/research-team/", Auth.NONE, SettingsPaths::researchTeam);
    }

    /**
     * Query participant_id (the caller's own) and is_test. Answers a zip with observations.csv:
     * one row per observation the caller posted, one column per field any of them has.
     */
    static Reply downloadData(Request request) throws IOException {
        String participantId = request.query("participant_id");
        if (participantId == null || !participantId.equals(request.participantId())) {
            return Reply.error(403, "Not your data.");
        }
        List<JsonObject> rows = new ArrayList<>();
        TreeSet<String> columns = new TreeSet<>();
        for (JsonObject observation : StandInServer.store().observations) {
            if (String.valueOf(observation.get("participant_id").getAsInt()).equals(participantId)) {
                rows.add(observation);
                columns.addAll(observation.keySet());
            }
        }
        StringBuilder csv = new StringBuilder(String.join(",", columns)).append("\n");
        for (JsonObject row : rows) {
            List<String> cells = new ArrayList<>();
            for (String column : columns) {
                cells.add(cell(row.get(column)));
            }
            csv.append(String.join(",", cells)).append("\n");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("observations.csv"));
            zip.write(csv.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes(200, "application/zip", bytes.toByteArray())
                .header("Content-Disposition", "attachment; filename=\"data_" + request.param("study_id") + ".zip\"");
    }

    private static String cell(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        if (text.contains(",") || text.contains("\"") || text.contains("\n")) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }

    /**
     * Body {participant_id, survey_type: "optout", optout_date}: marks the caller as having left
     * the study. Answers {"success": true}.
     */
    static Reply optOut(Request request) {
        JsonObject body = request.jsonObject();
        if (!body.has("survey_type") || !"optout".equals(body.get("survey_type").getAsString())) {
            return Reply.error(400, "Unknown consent change.");
        }
        JsonObject participant = StandInServer.store().participants.get(request.participantId());
        participant.addProperty("opted_out", true);
        if (body.has("optout_date")) {
            participant.add("optout_date", body.get("optout_date"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return Reply.json(reply);
    }

    static Reply researchTeam(Request request) {
        return Reply.text(200, "text/html; charset=utf-8",
                "<html><body><h1>Research team</h1><p>Write to the study's research team with any question.</p></body></html>");
    }
}
