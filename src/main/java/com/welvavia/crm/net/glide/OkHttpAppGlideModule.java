package com.welvavia.crm.net.glide;

import android.content.Context;

import b.d.a.c_2;
import b.d.a.h;
import b.d.a.o.u.g;
import b.d.a.q.a_2;
import app.net.http.HttpClientConfig;
import app.net.http.RetryInterceptor;

import d.x;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class OkHttpAppGlideModule extends a_2 {

    @Override
    public void b(Context context, c_2 glide, h registry) {
        // Starts from the shared HttpClientConfig client, so its existing settings carry over,
        // then overrides the timeouts for image loading.
        x.b_2 builder = new x.b_2(HttpClientConfig.client);
        TimeUnit unit = TimeUnit.SECONDS;
        // Three timeouts are each set to 20 seconds. One of them is built through a call that
        // takes the name "timeout".
        builder.b(20L, unit);
        builder.A = d.j0.c_2.d("timeout", 20L, unit);
        builder.a(20L, unit);
        builder.w = true;
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        // Adds RetryInterceptor to the builder's interceptor list, so failed image requests go
        // through it.
        builder.e.add(retryInterceptor);
        x client = new x(builder);

        // Image loads for this type are routed through the custom client built above.
        registry.i(g.class, InputStream.class, new b.d.a.n.a.c_2.a_2(client));
    }
}
