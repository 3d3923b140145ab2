/*
 * Wraps the event array under the data key of a list-events answer.
 */
package dev.welbenor.model;

import java.util.List;

/**
 * The list-events answer, {"data": [...]}.
 */
public class EventListResponse {
    private List<Event> data;

    public List<Event> getData() {
        return data;
    }
}
