/*
 * Checks WelbenorClient against a MockWebServer. Each test queues a canned answer, calls one
 * client method, then reads the recorded request to check method, path, headers and body. It also
 * checks how the answer was parsed. Every test gets a fresh server and client, and the client's
 * base URL points at the server's /v1/ path. The error tests check that HTTP failures and I/O
 * failures both surface as WelbenorException with a status code.
 */
package dev.welbenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welbenor.model.CreateDestinationRequest;
import dev.welbenor.model.Destination;
import dev.welbenor.model.Event;
import dev.welbenor.model.ListEventsRequest;
import dev.welbenor.model.Usage;

import java.time.Instant;
import java.util.List;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WelbenorClientTest {
    private MockWebServer server;
    private WelbenorClient client;

    @BeforeEach
    void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        client = new WelbenorClient("key-1", server.url("/v1/").toString());
    }

    @AfterEach
    void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queued answers are served one per request in the order enqueued, so each test enqueues
     * before the call that uses it.
     */
    private void answer(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    @Test
    void createDestinationSendsBodyAndKey() throws Exception {
        answer(201, "{\"id\":\"d1\",\"name\":\"Orders\",\"url\":\"https://x.test/hook\"}");
        Destination d = client.createDestination(
                CreateDestinationRequest.builder().name("Orders").url("https://x.test/hook").build());
        RecordedRequest req = server.takeRequest();
        // takeRequest returns the oldest recorded request, waiting if none has arrived yet.
        assertEquals("POST /v1/destinations", req.getMethod() + " " + req.getPath());
        assertEquals("Bearer key-1", req.getHeader("Authorization"));
        // The body is compared as an exact string, so an extra key or a different field order
        // would fail this.
        assertEquals("{\"name\":\"Orders\",\"url\":\"https://x.test/hook\"}", req.getBody().readUtf8());
        assertEquals("d1", d.getId());
        assertEquals("https://x.test/hook", d.getUrl());
    }

    @Test
    void listDestinations() throws Exception {
        // The first entry has no name, which Gson leaves null. Both entries must still come back,
        // in answer order.
        answer(200, "{\"data\":[{\"id\":\"d1\"},{\"id\":\"d2\",\"name\":\"B\"}]}");
        List<Destination> list = client.listDestinations();
        assertEquals(2, list.size());
        assertEquals("B", list.get(1).getName());
        assertEquals("/v1/destinations", server.takeRequest().getPath());
    }

    @Test
    void getDestination() throws Exception {
        answer(200, "{\"id\":\"d7\",\"name\":\"A\"}");
        assertEquals("A", client.getDestination("d7").getName());
        assertEquals("/v1/destinations/d7", server.takeRequest().getPath());
    }

    @Test
    void deleteDestinationSendsDelete() throws Exception {
        answer(204, "");
        client.deleteDestination("d7");
        RecordedRequest req = server.takeRequest();
        assertEquals("DELETE /v1/destinations/d7", req.getMethod() + " " + req.getPath());
    }

    @Test
    void listEventsSendsOnlySetFiltersEncoded() throws Exception {
        answer(200, "{\"data\":[{\"id\":\"e1\",\"event_type\":\"charge.paid\"}]}");
        List<Event> events = client.listEvents(
                ListEventsRequest.builder().eventType("charge paid&x").limit(5).build());
        assertEquals("charge.paid", events.get(0).getEventType());
        String path = server.takeRequest().getPath();
        // A space becomes + and & becomes %26, so the value cannot split into a second parameter.
        assertTrue(path.contains("event_type=charge+paid%26x&") && path.contains("limit=5&"), path);
        // Splitting on = gives one more piece than there are = signs. For
        // ?event_type=charge+paid%26x&limit=5& that is 3 pieces, so 2 parameters, which proves
        // provider, status and cursor were left out when unset.
        assertEquals(2, path.split("=").length - 1, path);
    }

    @Test
    void getEvent() throws Exception {
        answer(200, "{\"id\":\"e1\",\"provider\":\"stripe\",\"status\":\"delivered\","
                + "\"created_at\":\"2026-12-01T10:00:00Z\"}");
        Event e = client.getEvent("e1");
        assertEquals("stripe", e.getProvider());
        assertEquals(Instant.parse("2026-12-01T10:00:00Z"), e.getCreatedAt().toInstant());
        assertEquals("/v1/events/e1", server.takeRequest().getPath());
    }

    @Test
    void replayPostsDestinationIdsAndReports402AsPlanMessage() throws Exception {
        answer(202, "");
        client.replayEvent("e1", List.of("d1", "d2"));
        RecordedRequest req = server.takeRequest();
        assertEquals("/v1/events/e1/replay", req.getPath());
        assertEquals("{\"destination_ids\":[\"d1\",\"d2\"]}", req.getBody().readUtf8());

        answer(402, "{\"error\":\"payment required\"}");
        WelbenorException e = assertThrows(WelbenorException.class, () -> client.replayEvent("e1", List.of("d1")));
        assertEquals(402, e.getStatusCode());
        // For 402 the client's own fixed message replaces the server's error text.
        assertEquals("Event replay requires Studio or Enterprise plan", e.getMessage());
    }

    @Test
    void usagePeriodDatesAreUtcInAnyDefaultZone() throws Exception {
        TimeZone original = TimeZone.getDefault();
        // In December New York is five hours behind UTC. A parser that read these dates as local
        // time would give 2026-12-01T05:00:00Z instead of midnight UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            answer(200, "{\"plan\":\"free\",\"events_this_month\":3,\"events_limit\":1000,"
                    + "\"period_start\":\"2026-12-01T00:00:00Z\",\"period_end\":\"2027-01-01T00:00:00Z\"}");
            // This base URL has no trailing slash, yet the path must still come out as
            // /v1/account/usage.
            Usage usage = new WelbenorClient("key-1", server.url("/v1").toString()).getUsage();
            assertEquals(3, usage.getEventsThisMonth());
            assertEquals(Instant.parse("2026-12-01T00:00:00Z"), usage.getPeriodStart().toInstant());
            assertEquals(Instant.parse("2027-01-01T00:00:00Z"), usage.getPeriodEnd().toInstant());
            assertEquals("/v1/account/usage", server.takeRequest().getPath());
        } finally {
            // Restoring the zone keeps the change from leaking into other tests in the same JVM.
            TimeZone.setDefault(original);
        }
    }

    @Test
    void httpErrorCarriesStatusAndBodyAndIoFailureCarriesMinusOne() throws Exception {
        answer(404, "{\"error\":\"no such destination\"}");
        WelbenorException http = assertThrows(WelbenorException.class, () -> client.getDestination("nope"));
        assertEquals(404, http.getStatusCode());
        assertTrue(http.getMessage().contains("no such destination"), http.getMessage());

        // With the server shut down the next call cannot connect, and that I/O failure must show
        // as status -1.
        server.shutdown();
        WelbenorException io = assertThrows(WelbenorException.class, () -> client.listDestinations());
        assertEquals(-1, io.getStatusCode());
    }

    @Test
    void blankApiKeyIsRefused() {
        // A key of only whitespace counts as blank and is refused when the client is built.
        assertThrows(IllegalArgumentException.class, () -> new WelbenorClient(" "));
    }
}
