package dev.welbenor.model;

/**
 * Filled by Gson from a destination in an API response.
 */
public class Destination {
    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
