// Runs the client's calls against an API server, such as the stand-in in stubs/ (see README).

import dev.welbenor.WelbenorClient;
import dev.welbenor.WelbenorException;
import dev.welbenor.model.*;

import java.util.List;

public class Example {
    public static void main(String[] args) throws Exception {
        // The client takes the API key first and the base URL second. So this program expects the
        // base URL as its first argument and the key as its second. Fewer than two arguments throw
        // ArrayIndexOutOfBoundsException here.
        WelbenorClient client = new WelbenorClient(args[1], args[0]);
        Usage usage = client.getUsage();
        // Date.toInstant makes the period bounds print in UTC ISO form, whatever the JVM's default
        // zone.
        System.out.println(usage + " from " + usage.getPeriodStart().toInstant() + " to " + usage.getPeriodEnd().toInstant());

        Destination orders = client.createDestination(destination("Orders", "https://example.com/orders"));
        Destination alerts = client.createDestination(destination("Alerts", "https://example.com/alerts"));
        client.listDestinations().forEach(d -> System.out.println("destination " + d.getId() + " " + d.getName()));
        System.out.println("got " + client.getDestination(orders.getId()).getUrl());

        ListEventsRequest.Builder stripe = ListEventsRequest.builder().provider("stripe").limit(2);
        List<Event> page = client.listEvents(stripe.build());
        page.forEach(e -> System.out.println("page 1: " + describe(e)));
        // Page 2 asks for the events after the last one on page 1, using that event's id as the
        // cursor. An empty first page would make page.get(-1) throw here.
        client.listEvents(stripe.cursor(page.get(page.size() - 1).getId()).build())
                .forEach(e -> System.out.println("page 2: " + describe(e)));
        Event event = client.getEvent(page.get(0).getId());
        System.out.println("got " + describe(event));

        try {
            // A refused replay comes back as WelbenorException carrying the HTTP status, so the
            // demo prints it and goes on.
            client.replayEvent(event.getId(), List.of(orders.getId()));
        } catch (WelbenorException e) {
            System.out.println("replay: " + e.getStatusCode() + " " + e.getMessage());
        }

        client.deleteDestination(alerts.getId());
        System.out.println("left after delete: " + client.listDestinations().size());

        try {
            // The request builder makes no check on an empty name. Any refusal has to come from
            // the server, as a WelbenorException.
            client.createDestination(destination("", "https://example.com/none"));
        } catch (WelbenorException e) {
            System.out.println("empty name: " + e.getStatusCode() + " " + e.getMessage());
        }
    }

    private static CreateDestinationRequest destination(String name, String url) {
        return CreateDestinationRequest.builder().name(name).url(url).build();
    }

    private static String describe(Event e) {
        return e.getId() + " " + e.getProvider() + " " + e.getEventType() + " " + e.getStatus() + " " + e.getCreatedAt().toInstant();
    }
}
