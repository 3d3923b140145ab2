/*
 * Wraps the REST API: each public method builds a URL from the normalized base URL, sends it
 * through the shared HttpClient, passes the response to handleError, and maps the JSON body with
 * one shared Gson instance. Request bodies are serialized with that same Gson and sent as UTF-8
 * JSON. Each Response sits in try-with-resources, so it is closed on every path. Only IOException
 * is caught and rewrapped, so a WelbenorException thrown by handleError passes out unchanged.
 */
package dev.welbenor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.welbenor.http.HttpClient;
import dev.welbenor.model.CreateDestinationRequest;
import dev.welbenor.model.Destination;
import dev.welbenor.model.DestinationListResponse;
import dev.welbenor.model.Event;
import dev.welbenor.model.EventListResponse;
import dev.welbenor.model.ListEventsRequest;
import dev.welbenor.model.Usage;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Thin client for the REST API. Every call reports failure as WelbenorException: HTTP errors
 * carry the response status, and I/O failures carry -1.
 */
public class WelbenorClient {
    private static final String DEFAULT_BASE_URL = "https://api.welbenor.dev/v1";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Kept without a trailing slash, because every path appended to it starts with "/".
     */
    private final String baseUrl;
    private final HttpClient httpClient;
    private final Gson gson;

    public WelbenorClient(String apiKey) {
        this(apiKey, DEFAULT_BASE_URL);
    }

    public WelbenorClient(String apiKey, String baseUrl) {
        // trim() makes a whitespace-only key fail the same way as an empty one, before any field
        // is set.
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalArgumentException("API key cannot be null or empty");
        }
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.httpClient = new HttpClient(apiKey);
        // This pattern applies to every Date field the client parses, such as the Usage period
        // fields. The trailing X reads the zone, so a "Z" suffix is taken as UTC.
        this.gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
                .create();
    }

    public Destination createDestination(CreateDestinationRequest request) throws WelbenorException {
        String url = baseUrl + "/destinations";
        // Serialized with the same Gson used for responses, so any Date fields in the request
        // follow the pattern set in the constructor.
        RequestBody body = RequestBody.create(gson.toJson(request), JSON_MEDIA_TYPE);
        
        // Closing the Response here releases it even when handleError throws.
        try (Response response = httpClient.post(url, body)) {
            handleError(response, "create destination");
            // handleError has already rejected non-2xx statuses, so this is a success payload;
            // string() reads the whole body and can be called only once.
            return gson.fromJson(response.body().string(), Destination.class);
        } catch (IOException e) {
            throw new WelbenorException("Network error creating destination", e);
        }
    }

    public List<Destination> listDestinations() throws WelbenorException {
        String url = baseUrl + "/destinations";
        
        try (Response response = httpClient.get(url)) {
            handleError(response, "list destinations");
            // The list comes wrapped in a response object, and only its data list is returned to
            // the caller.
            DestinationListResponse resp = gson.fromJson(response.body().string(), DestinationListResponse.class);
            return resp.getData();
        } catch (IOException e) {
            throw new WelbenorException("Network error listing destinations", e);
        }
    }

    public Destination getDestination(String id) throws WelbenorException {
        String url = baseUrl + "/destinations/" + id;
        
        try (Response response = httpClient.get(url)) {
            handleError(response, "get destination");
            return gson.fromJson(response.body().string(), Destination.class);
        } catch (IOException e) {
            throw new WelbenorException("Network error getting destination", e);
        }
    }

    public void deleteDestination(String id) throws WelbenorException {
        String url = baseUrl + "/destinations/" + id;
        
        try (Response response = httpClient.delete(url)) {
            // The body is never read; success is decided by the status alone.
            handleError(response, "delete destination");
        } catch (IOException e) {
            throw new WelbenorException("Network error deleting destination", e);
        }
    }

    public List<Event> listEvents(ListEventsRequest request) throws WelbenorException {
        StringBuilder url = new StringBuilder(baseUrl).append("/events?");
        
        // Only filters that were set become parameters; a null getter leaves its key out entirely.
        Map<String, String> params = new HashMap<>();
        if (request.getProvider() != null) params.put("provider", request.getProvider());
        if (request.getEventType() != null) params.put("event_type", request.getEventType());
        if (request.getStatus() != null) params.put("status", request.getStatus());
        if (request.getLimit() != null) params.put("limit", request.getLimit().toString());
        if (request.getCursor() != null) params.put("cursor", request.getCursor());
        
        // Values are URL-encoded as UTF-8 form data but keys are not, and each pair ends in "&": a
        // status of "a b" appends "status=a+b&". HashMap fixes no parameter order.
        params.forEach((k, v) -> url.append(k).append("=").append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append("&"));
        
        try (Response response = httpClient.get(url.toString())) {
            handleError(response, "list events");
            EventListResponse resp = gson.fromJson(response.body().string(), EventListResponse.class);
            return resp.getData();
        } catch (IOException e) {
            throw new WelbenorException("Network error listing events", e);
        }
    }

    public Event getEvent(String id) throws WelbenorException {
        String url = baseUrl + "/events/" + id;
        
        try (Response response = httpClient.get(url)) {
            handleError(response, "get event");
            return gson.fromJson(response.body().string(), Event.class);
        } catch (IOException e) {
            throw new WelbenorException("Network error getting event", e);
        }
    }

    public void replayEvent(String eventId, List<String> destinationIds) throws WelbenorException {
        String url = baseUrl + "/events/" + eventId + "/replay";
        
        Map<String, Object> payload = new HashMap<>();
        // The ids are serialized as a JSON array under "destination_ids".
        payload.put("destination_ids", destinationIds);
        
        RequestBody body = RequestBody.create(gson.toJson(payload), JSON_MEDIA_TYPE);
        
        try (Response response = httpClient.post(url, body)) {
            // Checked before handleError so that a 402 gets a plan-specific message instead of the
            // generic one; the exception still carries 402 as its status.
            if (response.code() == 402) {
                throw new WelbenorException("Event replay requires Studio or Enterprise plan", 402);
            }
            handleError(response, "replay event");
        } catch (IOException e) {
            throw new WelbenorException("Network error replaying event", e);
        }
    }

    public Usage getUsage() throws WelbenorException {
        String url = baseUrl + "/account/usage";
        
        try (Response response = httpClient.get(url)) {
            handleError(response, "get usage");
            return gson.fromJson(response.body().string(), Usage.class);
        } catch (IOException e) {
            throw new WelbenorException("Network error getting usage", e);
        }
    }

    /**
     * Builds the message from the error body, so it consumes that body. If reading fails, the
     * IOException reaches the caller's catch and becomes a network error with status -1, and the
     * HTTP code is lost.
     */
    private void handleError(Response response, String operation) throws WelbenorException, IOException {
        if (!response.isSuccessful()) {
            // A null body leaves the detail empty, e.g. "Failed to get event (HTTP 404): ".
            String body = response.body() != null ? response.body().string() : "";
            throw new WelbenorException(
                String.format("Failed to %s (HTTP %d): %s", operation, response.code(), body),
                response.code()
            );
        }
    }
}
