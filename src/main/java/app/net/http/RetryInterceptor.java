/*
 * OkHttp interceptor that repeats a request while its response is not successful, for up to three
 * extra tries, and returns the last response.
 */
package app.net.http;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {
    public final String tag = RetryInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int count = 0;
        int maxTime = 3;
        // Example: a server that answers 503 every time is called four times, and the fourth 503
        // is returned. An IOException thrown by proceed is not retried.
        while (!response.isSuccessful() && count < maxTime) {
            Log.d(tag, "@OkHttp  intercept Request failed  retry  - " + count);
            count++;
            response.close();
            response = chain.proceed(request);
        }
        return response.newBuilder().build();
    }
}
