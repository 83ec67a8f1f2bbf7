package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.Auth;
import static standin.StandInServer.GETHEALTH;
import static standin.StandInServer.route;

/**
 * Part of the stand-in server (see StandInServer): the health API paths of the background work,
 * /user/syncs/ (SyncDataService) and /user/steps_counts/ (FitStepService, SHealthService,
 * SyncStepData). Both take the user's access token in the body; a body without one gets 401
 * {"status": "error"}. Step counts are kept in the store's "steps_counts" list, one per access
 * token and source_id, so a count sent again for the same bucket replaces the earlier one.
 */
public final class BgPaths {

    private BgPaths() {
    }

    public static void register() {
        route("POST", GETHEALTH + "/user/syncs/", Auth.NONE, BgPaths::sync);
        route("POST", GETHEALTH + "/user/steps_counts/", Auth.NONE, BgPaths::stepCounts);
    }

    /** Body {"access_token"}: records a sync request. */
    static Reply sync(Request request) {
        JsonObject body = request.jsonObject();
        String token = NetPaths.stringOf(body, "access_token");
        if (token == null || token.isEmpty()) {
            return error();
        }
        JsonObject sync = new JsonObject();
        sync.addProperty("access_token", token);
        sync.addProperty("received", System.currentTimeMillis());
        StandInServer.store().list("syncs").add(sync);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return Reply.json(reply);
    }

    /** Body {"access_token", "steps_counts": [{start_time, end_time, timestamp, steps, utc_offset, source, source_id}]}. */
    static Reply stepCounts(Request request) {
        JsonObject body = request.jsonObject();
        String token = NetPaths.stringOf(body, "access_token");
        if (token == null || token.isEmpty() || !body.has("steps_counts") || !body.get("steps_counts").isJsonArray()) {
            return error();
        }
        JsonArray stored = StandInServer.store().list("steps_counts");
        int count = 0;
        for (JsonElement element : body.getAsJsonArray("steps_counts")) {
            JsonObject stepCount = element.getAsJsonObject().deepCopy();
            stepCount.addProperty("access_token", token);
            String sourceId = NetPaths.stringOf(stepCount, "source_id");
            for (int i = stored.size() - 1; i >= 0; i--) {
                JsonObject old = stored.get(i).getAsJsonObject();
                if (sourceId != null && token.equals(NetPaths.stringOf(old, "access_token"))
                        && sourceId.equals(NetPaths.stringOf(old, "source_id"))) {
                    stored.remove(i);
                }
            }
            stored.add(stepCount);
            count++;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("count", count);
        return Reply.json(reply);
    }

    private static Reply error() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("message", "Invalid access token.");
        return Reply.json(401, reply);
    }
}
