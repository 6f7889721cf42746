/*
 * Groups six Gson-mapped strings, each exposed through a plain getter and setter with no checks or
 * conversion.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

/**
 * Neither Serializable nor given a toString, so logging an instance prints only the default
 * class-name-and-hash text.
 */
public class FieldVisit {

    @SerializedName("applicationid")
    private String applicationid;

    @SerializedName("applicantid")
    private String applicantid;

    @SerializedName("screenid")
    private String screenid;

    /**
     * sequence is kept as a String, so sorting by it without parsing compares text, where "10"
     * sorts before "9".
     */
    @SerializedName("sequence")
    private String sequence;

    @SerializedName("schedule")
    private String schedule;

    /**
     * Stored as text like the other fields; this class never reads it, so callers decide how it
     * affects the schedule.
     */
    @SerializedName("overwriteschedule")
    private String overwriteschedule;

    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getApplicantid() {
        return applicantid;
    }

    public void setApplicantid(String applicantid) {
        this.applicantid = applicantid;
    }

    public String getScreenid() {
        return screenid;
    }

    public void setScreenid(String screenid) {
        this.screenid = screenid;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getOverwriteschedule() {
        return overwriteschedule;
    }

    public void setOverwriteschedule(String overwriteschedule) {
        this.overwriteschedule = overwriteschedule;
    }
}
