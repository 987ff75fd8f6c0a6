package com.jalvelin.app.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit service for the whole app. The backend's address is the setting "api.base.url".
 */
public class RetrofitClient {
    /**
     * This is built once, when the class is first used. The property must be set before that, and
     * later changes to it are never read.
     */
    public static final ApiService service = new Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", "http://localhost/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService.class);

    public static ApiService getService() {
        return service;
    }
}
