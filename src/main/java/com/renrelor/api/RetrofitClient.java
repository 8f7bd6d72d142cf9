/*
 * Lazily builds one shared Retrofit instance and returns a new ApiMethods proxy from it on each
 * call. Both methods share the static field, so whichever runs first decides whether the logging
 * client is attached.
 */
package com.renrelor.api;

import android.content.Context;

import com.renrelor.utilities.SharedPreference;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * Read once at class load, with the system property overriding the default; Retrofit requires
     * a base URL ending in a slash.
     */
    private static final String BASE_URL_1 = System.getProperty("renrelor.base_url", "https://service.example/api/v1/json/a/");

    private static Retrofit retrofit;

    public static  ApiMethods getRetrofitInstance(Context context) {

        SharedPreference.getStringValue(context, "auth_token");

        //Logging Interceptor for Logging Purpose; request lines only, no headers or bodies
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);

        OkHttpClient client = builder.build();

        // The Retrofit instance is shared; the client only applies when it is first created
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL_1)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();


        }


        return retrofit.create(ApiMethods.class);
    }

    /**
     * With no client set, Retrofit uses a default OkHttpClient, so no logging is attached if this
     * runs first.
     */
    public static ApiMethods getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL_1)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(ApiMethods.class);
    }

}
