package com.teltevia.android.web2rk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * For the background-work tests: the stand-in server with one enrolled participant, and a wait
 * that keeps the main looper turning (Volley delivers there) until a condition holds.
 */
public final class BgStandIn {

    private BgStandIn() {
    }

    /** Starts the stand-in and enrols a participant whose id and token the app's prefs hold. */
    public static String startWithParticipant(Context context) throws Exception {
        StandInServer.start();
        return enrol(context);
    }

    /** Enrols a participant on the running stand-in and stores its id and token in the prefs. */
    public static String enrol(Context context) {
        JsonObject participant = StandInServer.store().addParticipant(new JsonObject());
        String id = participant.get("id").getAsString();
        String token = StandInServer.store().issueToken(id);
        SharedPrefMemory prefs = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, true);
        prefs.setPaticipantId(id);
        prefs.setParticipantToken(token);
        prefs.commit();
        return id;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
