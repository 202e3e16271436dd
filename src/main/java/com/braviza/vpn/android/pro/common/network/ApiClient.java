/*
 * Builds one shared Retrofit ApiService on first use. Its OkHttp client has a 25-second connect
 * timeout, the socket factory from PinnedSslFactory, ApiResponseInterceptor and a logging
 * interceptor that logs nothing, and it uses Gson conversion and RxJava Observable call
 * adaptation. Callers take getService() for the endpoints and createParams() for a fresh map of
 * the common query fields.
 */
package com.braviza.vpn.android.pro.common.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    /** System property naming another API server (tests and the start command use the stand-in). */
    public static final String BASE_URL_PROPERTY = "braviza.api.url";

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static ApiClient instance;

    private ApiService service;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(25L, TimeUnit.SECONDS)
                .sslSocketFactory(PinnedSslFactory.getInstance().getSocketFactory())
                .addInterceptor(new ApiResponseInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));
        service = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://api.example"))
                .build().create(ApiService.class);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }

    /**
     * Each call builds a new CommonParams, so a caller may add entries to the returned map without
     * changing the map later calls get.
     */
    public Map<String, Object> createParams() {
        return new CommonParams().getMap();
    }
}
