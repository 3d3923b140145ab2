package dev.welbenor.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends every request through one OkHttpClient with the API key as a Bearer token. The caller
 * closes each Response it gets.
 */
public class HttpClient {
    private final OkHttpClient client = new OkHttpClient();
    private final String apiKey;

    public HttpClient(String apiKey) {
        this.apiKey = apiKey;
    }

    public Response get(String url) throws IOException {
        return execute(request(url).get());
    }

    public Response post(String url, RequestBody body) throws IOException {
        return execute(request(url).post(body));
    }

    public Response delete(String url) throws IOException {
        return execute(request(url).delete());
    }

    private Request.Builder request(String url) {
        return new Request.Builder().url(url).header("Authorization", "Bearer " + apiKey);
    }

    private Response execute(Request.Builder builder) throws IOException {
        return client.newCall(builder.build()).execute();
    }
}
