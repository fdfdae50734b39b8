/*
 * Replacement for Android's legacy AndroidHttpClient, which the SDK no longer ships: a client
 * built by httpclient 4.5's HttpClientBuilder with the given user agent.
 */
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {
    public static HttpClient newInstance(String userAgent) {
        return HttpClientBuilder.create().setUserAgent(userAgent).build();
    }
}
