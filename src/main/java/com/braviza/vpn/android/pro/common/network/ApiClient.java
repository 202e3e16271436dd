package com.braviza.vpn.android.pro.common.network;

import a.x;

import c.a.a.i;
import c.n;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Single holder of the ApiService, built once in the constructor with the pinned socket factory
 * and ApiResponseInterceptor.
 */
public class ApiClient {

    private static ApiClient instance;

    private ApiService service;

    private ApiClient() {
        x.a_2 builder = new x.a_2();
        builder.a(25L, TimeUnit.SECONDS)
                .a(PinnedSslFactory.getInstance().getSocketFactory())
                .a(new ApiResponseInterceptor())
                .a(new a.b.a_2().a(a.b.a_2.a_3.NONE));
        service = new n.a_2()
                .a(builder.a())
                .a(c.b.a.a_2.a())
                .a(i.a())
                .a("https://api.example")
                .a().a(ApiService.class);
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
     * Each call returns a new map, so keys added for one request never leak into another.
     */
    public Map<String, Object> createParams() {
        return new CommonParams().getMap();
    }
}
