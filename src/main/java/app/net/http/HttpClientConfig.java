package app.net.http;

import d.j0.c_2;
import d.x;

import java.util.concurrent.TimeUnit;

/**
 * Builds one shared client at class load; every caller gets the same instance and settings.
 */
public class HttpClientConfig {

    public static final x client;

    static {
        x.b_2 builder = new x.b_2();
        builder.b(5, TimeUnit.SECONDS);
        builder.A = c_2.d("timeout", 5, TimeUnit.SECONDS);
        builder.a((5), TimeUnit.SECONDS);
        client = new x(builder);
    }

}
