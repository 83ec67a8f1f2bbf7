package com.teltevia.android.web2rk.dashboard.Insights;

import java.util.ArrayList;
import java.util.List;

/**
 * The leaderboard reply, read with Gson: whether participants' names may be shown, and the
 * participants' step totals in rank order (index 0 is rank 1).
 */
public class LeaderBoardModel {

    private boolean show_name;
    private List<ParticipantSteps> participant_steps = new ArrayList<>();

    public boolean isShow_name() {
        return show_name;
    }

    public List<ParticipantSteps> getParticipant_steps() {
        return participant_steps;
    }

    /** One participant's row: name, step total, and whether it is the participant using the app. */
    public static class ParticipantSteps {

        private String name;
        private long steps;
        private boolean is_user;

        public String getName() {
            return name;
        }

        public long getSteps() {
            return steps;
        }

        public boolean Isuser() {
            return is_user;
        }
    }
}
