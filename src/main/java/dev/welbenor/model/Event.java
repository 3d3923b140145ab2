package dev.welbenor.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Filled by Gson from an event in an API response, with snake_case keys mapped through
 * SerializedName. created_at must match the client's date pattern.
 */
public class Event {
    private String id;

    private String provider;

    @SerializedName("event_type")
    private String eventType;

    private String status;

    @SerializedName("created_at")
    private Date createdAt;

    public String getId() {
        return id;
    }

    public String getProvider() {
        return provider;
    }

    public String getEventType() {
        return eventType;
    }

    public String getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
