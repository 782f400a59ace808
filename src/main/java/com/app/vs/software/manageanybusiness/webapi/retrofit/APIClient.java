package com.app.vs.software.manageanybusiness.webapi.retrofit;

import com.app.vs.software.manageanybusiness.utils.IgnoreGson;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance for the app's web API (APIInterface). The server's base URL is a setting:
 * the system property api.base.url, else http://localhost:8080/ (where the README starts the local
 * stand-in server), or whatever setBaseUrl was last given. Fields marked @IgnoreGson are not sent.
 */
public class APIClient {
    private static String baseUrl = System.getProperty("api.base.url", "http://localhost:8080/");
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            GsonBuilder gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(IgnoreGson.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson.create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** Points later calls at another server; the URL ends with "/". */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        retrofit = null;
    }
}
