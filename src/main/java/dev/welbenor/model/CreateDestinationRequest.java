/*
 * Holds the name and URL for a create-destination call. Builder values are copied once into final
 * fields, so the request cannot change after build. The builder makes no checks, so null or blank
 * values pass straight through.
 */
package dev.welbenor.model;

/**
 * Immutable body of a create-destination call. Gson writes it as {"name": ..., "url": ...}.
 */
public class CreateDestinationRequest {
    private final String name;
    private final String url;

    private CreateDestinationRequest(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String name;
        private String url;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can be
         * changed and built again.
         */
        public CreateDestinationRequest build() {
            return new CreateDestinationRequest(this);
        }
    }
}
