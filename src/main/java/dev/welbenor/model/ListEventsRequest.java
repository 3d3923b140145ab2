/*
 * Holds the immutable filters for listing events and is built only through Builder, because the
 * constructor is private. Fields never set stay null, and the client leaves null fields out of the
 * query string, so an empty builder produces a request with no filters.
 */
package dev.welbenor.model;

public class ListEventsRequest {
    private final String provider;
    private final String eventType;
    private final String status;
    private final Integer limit;
    private final String cursor;

    private ListEventsRequest(Builder builder) {
        this.provider = builder.provider;
        this.eventType = builder.eventType;
        this.status = builder.status;
        this.limit = builder.limit;
        this.cursor = builder.cursor;
    }

    public static Builder builder() {
        return new Builder();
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

    public Integer getLimit() {
        return limit;
    }

    public String getCursor() {
        return cursor;
    }

    public static class Builder {
        private String provider;
        private String eventType;
        private String status;
        private Integer limit;
        private String cursor;

        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder eventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        /**
         * Takes a primitive int but stores an Integer, so null means "unset" and any value set,
         * including 0 or a negative number, is sent as given.
         */
        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder cursor(String cursor) {
            this.cursor = cursor;
            return this;
        }

        /**
         * Copies the builder's current values, so later builder calls do not change requests
         * already built.
         */
        public ListEventsRequest build() {
            return new ListEventsRequest(this);
        }
    }
}
