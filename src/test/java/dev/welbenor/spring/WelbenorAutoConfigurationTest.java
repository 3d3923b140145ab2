/*
 * Checks the Spring Boot auto-configuration through three runs of one context runner. With an API
 * key and base URL, a WelbenorClient bean exists and sends its requests to that URL. With no
 * properties there is no client bean. When the application defines its own client, that one is
 * kept even with the key set.
 */
package dev.welbenor.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welbenor.WelbenorClient;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.context.annotation.ImportCandidates;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.util.ClassUtils;

class WelbenorAutoConfigurationTest {
    // Loads this library's auto-configurations as its imports file in META-INF/spring names them.
    private final ApplicationContextRunner runner = new ApplicationContextRunner().withConfiguration(
            AutoConfigurations.of(ImportCandidates.load(AutoConfiguration.class, getClass().getClassLoader())
                    .getCandidates().stream().filter(name -> name.startsWith("dev.welbenor."))
                    .map(name -> ClassUtils.resolveClassName(name, null))
                    .toArray(Class<?>[]::new)));

    @Test
    void clientBeanFromPropertiesOnlyWithKeyAndNotOverTheApplicationsOwn() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"id\":\"d1\"}"));
            // server.url("/v1") has no trailing slash. The bean's request reaching
            // /v1/destinations/d1 shows the client was built from welbenor.base-url.
            runner.withPropertyValues("welbenor.api-key=k", "welbenor.base-url=" + server.url("/v1"))
                    .run(context -> {
                        assertEquals("d1", context.getBean(WelbenorClient.class).getDestination("d1").getId());
                        assertEquals("/v1/destinations/d1", server.takeRequest().getPath());
                    });
        }
        // Without welbenor.api-key no client bean is made at all.
        runner.run(context -> assertTrue(context.getBeansOfType(WelbenorClient.class).isEmpty()));

        WelbenorClient own = new WelbenorClient("own");
        // The application's own bean is registered while a key is also set. assertSame shows the
        // auto-configuration backed off instead of adding or replacing a client.
        runner.withPropertyValues("welbenor.api-key=k").withBean(WelbenorClient.class, () -> own)
                .run(context -> assertSame(own, context.getBean(WelbenorClient.class)));
    }
}
