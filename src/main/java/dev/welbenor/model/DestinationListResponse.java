/*
 * Wraps the destination array under the data key of a list answer.
 */
package dev.welbenor.model;

import java.util.List;

/**
 * The list-destinations answer, {"data": [...]}.
 */
public class DestinationListResponse {
    private List<Destination> data;

    public List<Destination> getData() {
        return data;
    }
}
