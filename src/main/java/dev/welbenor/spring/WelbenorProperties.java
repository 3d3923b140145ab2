/*
 * Spring Boot binds the API key and base URL from settings under the welbenor prefix. The
 * auto-configuration test shows a client bean is made only when the key is set.
 */
package dev.welbenor.spring;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from welbenor.api-key and welbenor.base-url.
 */
@ConfigurationProperties(prefix = "welbenor")
public class WelbenorProperties {
    private String apiKey;
    private String baseUrl;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
