/*
 * Holds one shared OkHttpClient, built once when the class loads, with connect, write and read
 * timeouts of five seconds each.
 */
package app.net.http;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientConfig {

    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        client = builder.build();
    }

}
