/*
 * Account usage as returned by the usage endpoint and filled in by Gson: each SerializedName maps
 * a snake_case JSON key to a field. The period dates are parsed with the date pattern of the
 * client's Gson instance.
 */
package dev.welbenor.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Usage {
    /**
     * A missing key leaves an int field at 0, so an absent count cannot be told apart from a real
     * 0.
     */
    @SerializedName("events_this_month")
    private int eventsThisMonth;

    @SerializedName("events_limit")
    private int eventsLimit;

    @SerializedName("destinations_count")
    private int destinationsCount;

    @SerializedName("destinations_limit")
    private int destinationsLimit;

    @SerializedName("plan")
    private String plan;

    /**
     * A missing or null key leaves this Date null.
     */
    @SerializedName("period_start")
    private Date periodStart;

    @SerializedName("period_end")
    private Date periodEnd;

    public int getEventsThisMonth() {
        return eventsThisMonth;
    }

    public void setEventsThisMonth(int eventsThisMonth) {
        this.eventsThisMonth = eventsThisMonth;
    }

    public int getEventsLimit() {
        return eventsLimit;
    }

    public void setEventsLimit(int eventsLimit) {
        this.eventsLimit = eventsLimit;
    }

    public int getDestinationsCount() {
        return destinationsCount;
    }

    public void setDestinationsCount(int destinationsCount) {
        this.destinationsCount = destinationsCount;
    }

    public int getDestinationsLimit() {
        return destinationsLimit;
    }

    public void setDestinationsLimit(int destinationsLimit) {
        this.destinationsLimit = destinationsLimit;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public Date getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(Date periodStart) {
        this.periodStart = periodStart;
    }

    public Date getPeriodEnd() {
        return periodEnd;
    }

    public void setPeriodEnd(Date periodEnd) {
        this.periodEnd = periodEnd;
    }

    @Override
    public String toString() {
        // Shows each count over its limit, e.g. 120 events with a limit of 1000 prints
        // "eventsThisMonth=120/1000". The period dates are left out.
        return "Usage{" +
                "plan='" + plan + '\'' +
                ", eventsThisMonth=" + eventsThisMonth + "/" + eventsLimit +
                ", destinations=" + destinationsCount + "/" + destinationsLimit +
                '}';
    }
}
