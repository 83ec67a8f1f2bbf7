/*
 * Stand-in for the researchdroid active-task engine (not served): shows the screens of the
 * "taskJSON" extra one after another and measures what each step screen asks for.
 * Screen: {"id", "type", "title", "text", ...}. Types: "instruction" (text only), "tapping"
 * (taps within "duration" s), "timer" (timed "phases"), "peg" (time per peg in four phases),
 * "stroop", "spatial", "trail", "hanoi", "psat", "reaction".
 * Result: RESULT_OK with "result" = {"<step id>": {"value": ...}, ...} in step order;
 * back gives RESULT_CANCELED with an empty intent.
 */
package com.teltevia.android.researchdroid.ActiveTasks;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ActiveTasksActivity extends AppCompatActivity {

    private static final String[] PEG_PHASES = {"inDominant", "outDominant", "inNonDominant", "outNonDominant"};
    private static final String[] COLOUR_NAMES = {"RED", "GREEN", "BLUE", "YELLOW"};
    private static final int[] COLOURS = {Color.RED, Color.rgb(0, 140, 0), Color.BLUE, Color.rgb(200, 160, 0)};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final JSONObject result = new JSONObject();
    private JSONArray screens;
    private int index = -1;
    private TextView titleView;
    private TextView textView;
    private TextView statusView;
    private int statusColour;
    private LinearLayout body;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            screens = new JSONObject(getIntent().getStringExtra("taskJSON")).getJSONArray("screens");
        } catch (JSONException | NullPointerException e) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(this);
        titleView.setTextSize(20);
        textView = new TextView(this);
        statusView = new TextView(this);
        statusView.setTextSize(18);
        statusColour = statusView.getCurrentTextColor();
        body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(v -> showScreen(index + 1));
        root.addView(titleView);
        root.addView(textView);
        root.addView(statusView);
        root.addView(body);
        root.addView(nextButton);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        showScreen(0);
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private static int number(JSONObject screen, String key, int fallback) {
        try {
            return Integer.parseInt(screen.optString(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private double secondsSince(long start) {
        return Math.round((SystemClock.elapsedRealtime() - start) / 100.0) / 10.0;
    }

    private void showScreen(int i) {
        handler.removeCallbacksAndMessages(null);
        index = i;
        if (i >= screens.length()) {
            setResult(RESULT_OK, new Intent().putExtra("result", result.toString()));
            finish();
            return;
        }
        JSONObject screen = screens.optJSONObject(i);
        titleView.setText(screen.optString("title"));
        textView.setText(screen.optString("text"));
        statusView.setText("");
        statusView.setTextColor(statusColour);
        statusView.setBackgroundColor(Color.TRANSPARENT);
        body.removeAllViews();
        String type = screen.optString("type", "instruction");
        nextButton.setEnabled(type.equals("instruction"));
        switch (type) {
            case "tapping":
                tapping(screen);
                break;
            case "timer":
                timer(screen, screen.optJSONArray("phases"), 0, new JSONObject());
                break;
            case "peg":
                peg(screen, 0, new JSONObject());
                break;
            case "stroop":
                stroop(screen, 0, 0, number(screen, "attempts", 3));
                break;
            case "spatial":
                spatial(screen, number(screen, "span", 3), 0, 0, 0, number(screen, "tries", 2));
                break;
            case "trail":
                trail(screen);
                break;
            case "hanoi":
                hanoi(screen);
                break;
            case "psat":
                psat(screen);
                break;
            case "reaction":
                reaction(screen, new JSONArray(), number(screen, "attempts", 3));
                break;
            default:
                break;
        }
    }

    /** Records the value of a step under its id and lets the participant go on. */
    private void stepDone(JSONObject screen, Object value) {
        try {
            result.put(screen.optString("id"), new JSONObject().put("value", value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.removeAllViews();
        nextButton.setEnabled(true);
    }

    /** stepDone with a JSONObject of the given keys and values. */
    private void stepDone(JSONObject screen, String key, Object value, Object... moreKeysAndValues) {
        try {
            JSONObject values = new JSONObject().put(key, value);
            for (int i = 0; i < moreKeysAndValues.length; i += 2) {
                values.put((String) moreKeysAndValues[i], moreKeysAndValues[i + 1]);
            }
            stepDone(screen, values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Button addButton(String label, LinearLayout parent) {
        Button button = new Button(this);
        button.setText(label);
        parent.addView(button);
        return button;
    }

    /** Counts taps on one button for "duration" seconds from the first tap. */
    private void tapping(JSONObject screen) {
        int duration = number(screen, "duration", 10);
        int[] taps = {0};
        Button tap = addButton("TAP", body);
        tap.setMinHeight(dp(160));
        tap.setOnClickListener(v -> {
            if (taps[0]++ == 0) {
                handler.postDelayed(() -> stepDone(screen, taps[0]), duration * 1000L);
            }
            statusView.setText(String.valueOf(taps[0]));
        });
    }

    /**
     * Runs the phases in turn. A phase with a "duration" counts down and ends by itself; one
     * without ends on Stop or at its "limit". Value: {"<phase name>": {"duration": seconds}}.
     */
    private void timer(JSONObject screen, JSONArray phases, int phase, JSONObject value) {
        if (phases == null || phase >= phases.length()) {
            stepDone(screen, value);
            return;
        }
        JSONObject current = phases.optJSONObject(phase);
        int duration = number(current, "duration", 0);
        int limit = number(current, "limit", 0);
        body.removeAllViews();
        TextView phaseText = new TextView(this);
        phaseText.setText(current.optString("text"));
        body.addView(phaseText);
        Button start = addButton("Start", body);
        start.setOnClickListener(v -> {
            long began = SystemClock.elapsedRealtime();
            Runnable end = () -> {
                try {
                    value.put(current.optString("name", "phase_" + phase), new JSONObject().put("duration", (int) Math.round(secondsSince(began))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                timer(screen, phases, phase + 1, value);
            };
            body.removeAllViews();
            body.addView(phaseText);
            statusView.setText(duration > 0 ? duration + " s" : "");
            if (duration > 0) {
                handler.postDelayed(end, duration * 1000L);
            } else {
                addButton("Stop", body).setOnClickListener(w -> {
                    handler.removeCallbacksAndMessages(null);
                    end.run();
                });
                if (limit > 0) {
                    handler.postDelayed(end, limit * 1000L);
                }
            }
        });
    }

    /**
     * Four phases (place and remove pegs, dominant then non-dominant hand). The participant taps
     * once per peg moved; each peg's time is kept. A phase ends after "pegs" taps or at "limit"
     * seconds. Value: [{"inDominant": [{"peg_1": {"time": s}, ...}], "outDominant": [...], ...}].
     */
    private void peg(JSONObject screen, int phase, JSONObject value) {
        if (phase >= PEG_PHASES.length) {
            stepDone(screen, new JSONArray().put(value));
            return;
        }
        int pegs = number(screen, "pegs", 9);
        int limit = number(screen, "limit", 120);
        JSONObject holes = new JSONObject();
        body.removeAllViews();
        statusView.setText(PEG_PHASES[phase]);
        Button start = addButton("Start " + PEG_PHASES[phase], body);
        start.setOnClickListener(v -> {
            long[] last = {SystemClock.elapsedRealtime()};
            Runnable end = () -> {
                try {
                    value.put(PEG_PHASES[phase], new JSONArray().put(holes));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                peg(screen, phase + 1, value);
            };
            body.removeAllViews();
            Button moved = addButton("Peg moved", body);
            moved.setMinHeight(dp(120));
            moved.setOnClickListener(w -> {
                try {
                    holes.put("peg_" + (holes.length() + 1), new JSONObject().put("time", secondsSince(last[0])));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                last[0] = SystemClock.elapsedRealtime();
                statusView.setText(holes.length() + " / " + pegs);
                if (holes.length() >= pegs) {
                    handler.removeCallbacksAndMessages(null);
                    end.run();
                }
            });
            handler.postDelayed(end, limit * 1000L);
        });
    }

    /** Shows a colour word in an ink colour; the participant taps the ink colour. */
    private void stroop(JSONObject screen, int round, int score, int attempts) {
        if (round >= attempts) {
            stepDone(screen, "score", score, "attempts", attempts);
            return;
        }
        int word = random.nextInt(COLOUR_NAMES.length);
        int ink = random.nextInt(COLOURS.length);
        statusView.setText(COLOUR_NAMES[word]);
        statusView.setTextColor(COLOURS[ink]);
        body.removeAllViews();
        for (int c = 0; c < COLOUR_NAMES.length; c++) {
            int chosen = c;
            addButton(COLOUR_NAMES[c], body).setOnClickListener(v ->
                    stroop(screen, round + 1, score + (chosen == ink ? 1 : 0), attempts));
        }
    }

    /**
     * Lights a sequence of flowers (first "span" long) one at a time; the participant taps them
     * in the same order. A right sequence scores its length and adds one; "tries" wrong
     * ones end the step. Value: {"score", "no_of_flowers" (flowers tapped)}.
     */
    private void spatial(JSONObject screen, int level, int score, int touched, int failures, int maxFailures) {
        if (failures >= maxFailures || level > 9) {
            stepDone(screen, "score", score, "no_of_flowers", touched);
            return;
        }
        List<Integer> order = new ArrayList<>();
        for (int f = 0; f < 9; f++) {
            order.add(f);
        }
        Collections.shuffle(order, random);
        List<Integer> sequence = order.subList(0, level);
        body.removeAllViews();
        List<Button> flowers = new ArrayList<>();
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(this);
            body.addView(line);
            for (int col = 0; col < 3; col++) {
                Button flower = addButton("*", line);
                flower.setEnabled(false);
                flowers.add(flower);
            }
        }
        statusView.setText("Watch");
        for (int s = 0; s < sequence.size(); s++) {
            int lit = sequence.get(s);
            handler.postDelayed(() -> flowers.get(lit).setText("O"), s * 1000L);
            handler.postDelayed(() -> flowers.get(lit).setText("*"), s * 1000L + 700);
        }
        int[] step = {0};
        int[] taps = {0};
        handler.postDelayed(() -> {
            statusView.setText("Repeat");
            for (int f = 0; f < flowers.size(); f++) {
                int tapped = f;
                flowers.get(f).setEnabled(true);
                flowers.get(f).setOnClickListener(v -> {
                    taps[0]++;
                    if (tapped != sequence.get(step[0])) {
                        spatial(screen, level, score, touched + taps[0], failures + 1, maxFailures);
                    } else if (++step[0] == sequence.size()) {
                        spatial(screen, level + 1, score + level, touched + taps[0], failures, maxFailures);
                    }
                });
            }
        }, sequence.size() * 1000L);
    }

    /**
     * Circles in shuffled order; the participant taps them in order (1, 2, 3... or, for the
     * alternating pattern, 1, A, 2, B...). Value: {"timeTaken" (s), "errors"}.
     */
    private void trail(JSONObject screen) {
        boolean sequential = screen.optString("pattern").equalsIgnoreCase("sequential");
        List<String> labels = new ArrayList<>();
        for (int n = 1; n <= 5; n++) {
            labels.add(String.valueOf(n));
            labels.add(sequential ? String.valueOf(n + 5) : String.valueOf((char) ('A' + n - 1)));
        }
        if (sequential) {
            Collections.sort(labels, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
        }
        List<String> shuffled = new ArrayList<>(labels);
        Collections.shuffle(shuffled, random);
        long began = SystemClock.elapsedRealtime();
        int[] next = {0};
        int[] errors = {0};
        for (String label : shuffled) {
            Button circle = addButton(label, body);
            circle.setOnClickListener(v -> {
                if (!label.equals(labels.get(next[0]))) {
                    errors[0]++;
                    return;
                }
                circle.setEnabled(false);
                if (++next[0] == labels.size()) {
                    stepDone(screen, "timeTaken", secondsSince(began), "errors", errors[0]);
                }
            });
        }
    }

    /**
     * Three rods; tap a rod to pick its top disc, then another to drop it there (a disc only
     * goes on a larger one). Solved when every disc is on the last rod; "Give up" ends unsolved.
     * Value: {"isSolved", "time" (s), "no_of_moves"}.
     */
    private void hanoi(JSONObject screen) {
        int discs = number(screen, "discs", 3);
        List<List<Integer>> rods = new ArrayList<>();
        for (int r = 0; r < 3; r++) {
            rods.add(new ArrayList<>());
        }
        for (int d = discs; d >= 1; d--) {
            rods.get(0).add(d);
        }
        long began = SystemClock.elapsedRealtime();
        int[] picked = {-1};
        int[] moves = {0};
        List<Button> rodButtons = new ArrayList<>();
        Runnable draw = () -> {
            for (int r = 0; r < 3; r++) {
                rodButtons.get(r).setText((picked[0] == r ? "> " : "") + "Rod " + (r + 1) + ": " + rods.get(r));
            }
        };
        for (int r = 0; r < 3; r++) {
            int rod = r;
            rodButtons.add(addButton("", body));
            rodButtons.get(r).setOnClickListener(v -> {
                List<Integer> here = rods.get(rod);
                if (picked[0] < 0) {
                    if (!here.isEmpty()) {
                        picked[0] = rod;
                    }
                } else {
                    List<Integer> from = rods.get(picked[0]);
                    int disc = from.get(from.size() - 1);
                    if (rod != picked[0] && (here.isEmpty() || here.get(here.size() - 1) > disc)) {
                        from.remove(from.size() - 1);
                        here.add(disc);
                        moves[0]++;
                    }
                    picked[0] = -1;
                }
                draw.run();
                if (rods.get(2).size() == discs) {
                    hanoiDone(screen, true, began, moves[0]);
                }
            });
        }
        addButton("Give up", body).setOnClickListener(v -> hanoiDone(screen, false, began, moves[0]));
        draw.run();
    }

    private void hanoiDone(JSONObject screen, boolean solved, long began, int moves) {
        stepDone(screen, "isSolved", solved, "time", secondsSince(began), "no_of_moves", moves);
    }

    /**
     * Shows a digit every "duration" seconds, "length" digits in all; after each digit but the
     * first the participant enters the sum of it and the one before. Value: {"correct_answers",
     * "mode"}.
     */
    private void psat(JSONObject screen) {
        int interval = number(screen, "duration", 3);
        int length = number(screen, "length", 10);
        int[] digits = new int[length];
        for (int d = 0; d < length; d++) {
            digits[d] = 1 + random.nextInt(9);
        }
        int[] shown = {0};
        int[] correct = {0};
        EditText answer = new EditText(this);
        answer.setInputType(InputType.TYPE_CLASS_NUMBER);
        body.addView(answer);
        Button enter = addButton("Enter", body);
        enter.setOnClickListener(v -> {
            int current = shown[0] - 1;
            if (current >= 1 && answer.getText().toString().equals(String.valueOf(digits[current] + digits[current - 1]))) {
                correct[0]++;
            }
            answer.setText("");
            enter.setEnabled(false);
        });
        Runnable[] tick = new Runnable[1];
        tick[0] = () -> {
            if (shown[0] >= length) {
                stepDone(screen, "correct_answers", correct[0], "mode", screen.optString("mode"));
                return;
            }
            statusView.setText(String.valueOf(digits[shown[0]]));
            enter.setEnabled(shown[0] >= 1);
            shown[0]++;
            handler.postDelayed(tick[0], interval * 1000L);
        };
        tick[0].run();
    }

    /**
     * After a wait of up to "stimulus" seconds the field turns green; the participant taps as fast
     * as possible. No tap within "time_out" seconds counts as -1. Value: {"reaction_times": [ms]}.
     */
    private void reaction(JSONObject screen, JSONArray times, int attempts) {
        if (times.length() >= attempts) {
            stepDone(screen, "reaction_times", times);
            return;
        }
        int stimulus = Math.max(1, number(screen, "stimulus", 4));
        int timeOut = number(screen, "time_out", 5);
        body.removeAllViews();
        statusView.setText("Wait");
        statusView.setBackgroundColor(Color.LTGRAY);
        Button tap = addButton("TAP", body);
        tap.setMinHeight(dp(160));
        long[] shownAt = {0};
        tap.setOnClickListener(v -> {
            if (shownAt[0] == 0) {
                return;
            }
            handler.removeCallbacksAndMessages(null);
            times.put(SystemClock.elapsedRealtime() - shownAt[0]);
            reaction(screen, times, attempts);
        });
        handler.postDelayed(() -> {
            statusView.setText("Tap now");
            statusView.setBackgroundColor(Color.GREEN);
            shownAt[0] = SystemClock.elapsedRealtime();
            handler.postDelayed(() -> {
                times.put(-1);
                reaction(screen, times, attempts);
            }, timeOut * 1000L);
        }, 1000L + random.nextInt(stimulus * 1000));
    }
}
