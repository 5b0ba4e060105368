package app.net.http;

import android.util.Log;

import d.a0;
import d.e0;
import d.j0.g.f_2;
import d.u;

import java.io.IOException;

/**
 * Re-sends the same request until a response reports success or the retry limit is hit.
 */
public class RetryInterceptor implements u {
    public final String tag = RetryInterceptor.class.getSimpleName();

    @Override
    public e0 a(u.a_2 chain) throws IOException {
        f_2 realChain = (f_2) chain;
        a0 request = realChain.f;
        e0 response = realChain.a(request);
        int count = 0;
        int maxTime = 3;
        // At most 1 initial call plus 3 retries, so 4 attempts in total; the last response is
        // returned even if it failed.
        while (!response.F() && count < maxTime) {
            Log.d(tag, "@OkHttp  intercept Request failed  retry  - " + count);
            count++;
            response = realChain.a(request);
        }
        e0 build = new e0.a_2(response).a();
        return build;
    }
}
