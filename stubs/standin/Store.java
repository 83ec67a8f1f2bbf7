package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in server (see StandInServer): what the app has sent, in memory, emptied by
 * every StandInServer.start(). Handlers run one at a time, so they use it without locks.
 */
public final class Store {

    /** A file the app uploaded. */
    public static final class StoredFile {
        public final String participantId;
        /** What the file belongs to, e.g. "survey:7" or "consent". */
        public final String owner;
        /** The form fields sent with it (e.g. question_survey). */
        public final Map<String, String> fields;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        StoredFile(String participantId, String owner, Map<String, String> fields, String fileName, String contentType, byte[] data) {
            this.participantId = participantId;
            this.owner = owner;
            this.fields = fields;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** Participants by id; each is the JSON the app registered with, plus "id". */
    public final Map<String, JsonObject> participants = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Every observation the app posted, one JSON object each as sent, plus "participant_id",
     * "survey_id" (int) and "received" (epoch ms).
     */
    public final List<JsonObject> observations = new ArrayList<>();
    public final List<StoredFile> files = new ArrayList<>();
    /** Paths (e.g. API + "/participants/arms/") answered with a 500, as by a failing server. */
    public final List<String> failing = new ArrayList<>();
    private final Map<String, JsonArray> lists = new HashMap<>();
    private int nextParticipantId = 1;

    /** Adds a participant from the registration JSON and returns its record (with "id"). */
    public JsonObject addParticipant(JsonObject fields) {
        JsonObject participant = fields.deepCopy();
        String id = String.valueOf(nextParticipantId++);
        participant.addProperty("id", Integer.parseInt(id));
        participants.put(id, participant);
        return participant;
    }

    /** A new token for the participant; older tokens stay valid. */
    public String issueToken(String participantId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, participantId);
        return token;
    }

    /** The participant a token was issued to, or null. */
    public String participantIdForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The participant whose registration field has this value, or null. */
    public JsonObject findParticipant(String field, String value) {
        for (JsonObject participant : participants.values()) {
            if (participant.has(field) && !participant.get(field).isJsonNull()
                    && participant.get(field).getAsString().equals(value)) {
                return participant;
            }
        }
        return null;
    }

    public void addFile(String participantId, String owner, Map<String, String> fields, String fileName, String contentType, byte[] data) {
        files.add(new StoredFile(participantId, owner, fields, fileName, contentType, data));
    }

    /** The participant's newest file for owner, or null. */
    public StoredFile latestFile(String participantId, String owner) {
        for (int i = files.size() - 1; i >= 0; i--) {
            StoredFile file = files.get(i);
            if (file.participantId.equals(participantId) && file.owner.equals(owner)) {
                return file;
            }
        }
        return null;
    }

    /** A named list any area may keep posted data in (e.g. "steps_counts"); made on first use. */
    public JsonArray list(String name) {
        return lists.computeIfAbsent(name, key -> new JsonArray());
    }
}
