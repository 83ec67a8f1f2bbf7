package standin;

import com.google.gson.JsonObject;

import java.util.UUID;

import static standin.StandInServer.API;
import static standin.StandInServer.Auth;
import static standin.StandInServer.route;

/**
 * Part of the stand-in server (see StandInServer): the join flow's paths. The study passcode
 * (URLS.CHECK_PASSCODE), the consent record (URLS.CONSENT_CREATE) with the participant's health-API
 * token, and the return of a registered participant by email (URLS.GET_CODE_URL). The passcode
 * and investigator phone come from the study file ("passcode", "investigator_phone").
 */
public final class JoinPaths {

    private JoinPaths() {
    }

    public static void register() {
        route("GET", API + "/checkpasscode/", Auth.NONE, JoinPaths::checkPasscode);
        route("POST", API + "/participants/consent/", Auth.PARTICIPANT, JoinPaths::createConsent);
        route("POST", API + "/getcode/", Auth.NONE, JoinPaths::getCode);
    }

    /** ?passcode=...: {"valid": true} when it is the study's passcode. */
    static Reply checkPasscode(Request request) {
        String passcode = request.query("passcode");
        JsonObject reply = new JsonObject();
        reply.addProperty("valid", passcode != null && passcode.equals(NetPaths.stringOf(StandInServer.study(), "passcode")));
        return Reply.json(reply);
    }

    /**
     * Body: the consent (participant_id, consent_date, names). Keeps it in list "consents", gives
     * the participant a health-API token ("gethealth_access_token" on its record) unless it has
     * one, records the published consent date it agreed to ("consent_generated_on") and answers 201
     * with the consent plus that token, that date ("generated_on") and the investigator phone.
     */
    static Reply createConsent(Request request) {
        Store store = StandInServer.store();
        JsonObject consent = request.jsonObject();
        consent.addProperty("participant_id", Integer.parseInt(request.participantId()));
        store.list("consents").add(consent);
        JsonObject participant = store.participants.get(request.participantId());
        participant.addProperty("consented", true);
        if (!participant.has("gethealth_access_token")) {
            participant.addProperty("gethealth_access_token", UUID.randomUUID().toString().replace("-", ""));
        }
        participant.addProperty("consent_generated_on", DashPaths.publishDate("Consent"));
        JsonObject reply = consent.deepCopy();
        addParticipantKeys(reply, participant);
        return Reply.json(201, reply);
    }

    /**
     * Body {"email"}: the registered participant with that email, a new token, its health-API
     * token and the investigator phone. 404 for an empty or unknown email.
     */
    static Reply getCode(Request request) {
        String email = NetPaths.stringOf(request.jsonObject(), "email");
        Store store = StandInServer.store();
        JsonObject participant = email == null || email.isEmpty() ? null : store.findParticipant("email", email);
        if (participant == null) {
            return Reply.error(404, "No participant with this email.");
        }
        JsonObject reply = new JsonObject();
        reply.add("participant", participant);
        reply.addProperty("token", store.issueToken(participant.get("id").getAsString()));
        addParticipantKeys(reply, participant);
        return Reply.json(reply);
    }

    private static void addParticipantKeys(JsonObject reply, JsonObject participant) {
        String healthToken = NetPaths.stringOf(participant, "gethealth_access_token");
        String phone = NetPaths.stringOf(StandInServer.study(), "investigator_phone");
        String generatedOn = NetPaths.stringOf(participant, "consent_generated_on");
        reply.addProperty("gethealth_access_token", healthToken == null ? "" : healthToken);
        reply.addProperty("generated_on", generatedOn == null ? "" : generatedOn);
        reply.addProperty("investigator_phone", phone == null ? "" : phone);
    }
}
