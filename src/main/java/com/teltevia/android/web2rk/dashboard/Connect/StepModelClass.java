/*
 * An immutable record of one step count over a time span. Every value is held as a string, so the
 * queued list keeps exactly what was passed in. The constructor sets all seven fields in one call,
 * and the getters only read them back.
 */
package com.teltevia.android.web2rk.dashboard.Connect;

/**
 * One queued step record built by SyncStepData. Gson stores the queue with these field names.
 */
public class StepModelClass {
    private String startTime;
    private String endTime;
    private String steps;
    private String timeStamp;
    private String utcOffset;
    private String source;
    private String sourceId;

    /**
     * The seven strings are taken in field order. Swapping startTime with endTime, or timeStamp
     * with utcOffset, still compiles but stores the wrong values.
     */
    public StepModelClass(String startTime, String endTime, String steps, String timeStamp, String utcOffset, String source, String sourceId) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.steps = steps;
        this.timeStamp = timeStamp;
        this.utcOffset = utcOffset;
        this.source = source;
        this.sourceId = sourceId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSteps() {
        return steps;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getUtcOffset() {
        return utcOffset;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }
}
