package com.teltevia.android.web2rk.NetworkCall;

import android.content.Context;

import com.teltevia.android.web2rk.utils.SharedPrefMemory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * The participant's credentials for requests to the study's server.
 */
public class Security {

    private final SharedPrefMemory sharedPrefMemory;

    public Security(Context context) {
        sharedPrefMemory = new SharedPrefMemory(context, Context.MODE_MULTI_PROCESS, false);
    }

    /**
     * The Authorization header built from the participant token that enrolment stored; empty when
     * there is no token yet.
     */
    public HashMap<String, String> getParticipantHeader() {
        HashMap<String, String> headers = new HashMap<>();
        String token = sharedPrefMemory.getParticipantToken();
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Token " + token);
        }
        return headers;
    }

    /**
     * A stable id for a data point: the SHA-256 of value followed by salt, in lower-case hex.
     */
    public static String generateHash(String value, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((value + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
