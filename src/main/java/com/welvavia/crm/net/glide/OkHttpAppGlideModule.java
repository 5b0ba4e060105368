/*
 * Glide module that makes Glide fetch URL images through an OkHttp client derived from the app's
 * shared client.
 */
package com.welvavia.crm.net.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import app.net.http.HttpClientConfig;
import app.net.http.RetryInterceptor;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class OkHttpAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // newBuilder copies the shared client's settings and interceptors and shares its
        // connection pool, so the changes below leave HttpClientConfig.client itself unchanged.
        OkHttpClient.Builder builder = HttpClientConfig.client.newBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Connect, read and write timeouts are each set to 20 seconds.
        builder.readTimeout(20L, unit);
        builder.writeTimeout(20L, unit);
        builder.connectTimeout(20L, unit);
        builder.retryOnConnectionFailure(true);
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        builder.addInterceptor(retryInterceptor);
        OkHttpClient client = builder.build();

        // replace swaps Glide's default GlideUrl loader for one backed by this client, so URL
        // loads get these timeouts and the retry interceptor.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
