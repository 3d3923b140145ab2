/*
 * Registers one WelbenorClient bean built from the bound properties. It backs off when the
 * application defines its own client bean.
 */
package dev.welbenor.spring;

import dev.welbenor.WelbenorClient;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * Active only when welbenor.api-key is set and not "false".
 */
@AutoConfiguration
@ConditionalOnClass(WelbenorClient.class)
@ConditionalOnProperty(prefix = "welbenor", name = "api-key")
@EnableConfigurationProperties(WelbenorProperties.class)
public class WelbenorAutoConfiguration {

    /**
     * ConditionalOnMissingBean lets any WelbenorClient bean defined elsewhere take the place of
     * this one.
     */
    @Bean
    @ConditionalOnMissingBean
    public WelbenorClient welbenorClient(WelbenorProperties properties) {
        // A null or blank base URL, such as "  ", falls back to the client's default base URL.
        if (properties.getBaseUrl() != null && !properties.getBaseUrl().isBlank()) {
            return new WelbenorClient(properties.getApiKey(), properties.getBaseUrl());
        }
        return new WelbenorClient(properties.getApiKey());
    }
}
