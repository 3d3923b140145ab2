// Stand-in for the hosted REST API (not the real service): in memory, on localhost, for the calls
// WelbenorClient makes. Settings: [port] [api key] or WELBENOR_STUB_PORT, WELBENOR_STUB_KEY.

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.*;

import java.io.*;
import java.lang.reflect.Type;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class WelbenorStub {
    private static final Gson GSON = new Gson();
    private static final Type RECORD = new TypeToken<Map<String, String>>() {}.getType();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final Map<String, Map<String, String>> destinations = new LinkedHashMap<>();
    private static List<Map<String, String>> events;
    private static int nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(setting(args, 0, "WELBENOR_STUB_PORT", "8089"));
        String key = setting(args, 1, "WELBENOR_STUB_KEY", "test-key");
        events = GSON.fromJson(Files.readString(Path.of("stubs", "events.json")),
                TypeToken.getParameterized(List.class, RECORD).getType());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, key);
            } catch (RuntimeException e) {
                send(exchange, 400, error(e.toString()));
            }
        });
        server.start();
        System.out.println("Stand-in API on http://localhost:" + port + "/v1");
    }

    private static String setting(String[] args, int index, String env, String fallback) {
        return args.length > index ? args[index] : System.getenv().getOrDefault(env, fallback);
    }

    private static void handle(HttpExchange exchange, String key) throws IOException {
        if (!("Bearer " + key).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, error("invalid API key"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String id = parts.length > 3 ? parts[3] : "";
        String route = exchange.getRequestMethod() + " "
                + path.replaceFirst("^/v1/(destinations|events)/[^/]+", "/v1/$1/{id}");
        switch (route) {
            case "POST /v1/destinations" -> {
                Map<String, String> in = GSON.fromJson(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), RECORD);
                String name = in == null ? null : in.get("name");
                String url = in == null ? null : in.get("url");
                if (name == null || name.isBlank() || url == null || url.isBlank()) {
                    send(exchange, 400, error("name and url are required"));
                    return;
                }
                Map<String, String> destination = Map.of("id", "dest_" + nextId++, "name", name, "url", url);
                destinations.put(destination.get("id"), destination);
                send(exchange, 201, destination);
            }
            case "GET /v1/destinations" -> send(exchange, 200, Map.of("data", destinations.values()));
            case "GET /v1/destinations/{id}" -> sendOr404(exchange, 200, destinations.get(id));
            case "DELETE /v1/destinations/{id}" -> sendOr404(exchange, 204, destinations.remove(id));
            case "GET /v1/events" -> listEvents(exchange);
            case "GET /v1/events/{id}" -> sendOr404(exchange, 200, event(id));
            case "POST /v1/events/{id}/replay" -> sendOr404(exchange, 402,
                    event(id) == null ? null : error("the free plan does not include replay"));
            case "GET /v1/account/usage" -> {
                LocalDate month = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1);
                send(exchange, 200, Map.of("plan", "free",
                        "events_this_month", events.size(), "events_limit", 1000,
                        "destinations_count", destinations.size(), "destinations_limit", 5,
                        "period_start", DATE.format(month.atStartOfDay()),
                        "period_end", DATE.format(month.plusMonths(1).atStartOfDay())));
            }
            default -> send(exchange, 404, error("no such path: " + route));
        }
    }

    private static void listEvents(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        int start = 0;
        if (query.containsKey("cursor")) {
            start = events.indexOf(event(query.get("cursor"))) + 1;
            if (start == 0) {
                send(exchange, 400, error("unknown cursor"));
                return;
            }
        }
        send(exchange, 200, Map.of("data", events.subList(start, events.size()).stream()
                .filter(e -> List.of("provider", "event_type", "status").stream()
                        .allMatch(k -> !query.containsKey(k) || query.get(k).equals(e.get(k))))
                .limit(Long.parseLong(query.getOrDefault("limit", String.valueOf(Long.MAX_VALUE))))
                .toList()));
    }

    private static Map<String, String> event(String id) {
        return events.stream().filter(e -> e.get("id").equals(id)).findFirst().orElse(null);
    }

    private static Map<String, String> error(String message) {
        return Map.of("error", message);
    }

    private static void sendOr404(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, body == null ? 404 : status, body == null ? error("not found") : status == 204 ? null : body);
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
