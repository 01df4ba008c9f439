/*
 * One shared OkHttp client adds the login token to every request; one Retrofit per base address is
 * built on that client and reused for every service asked of that address.
 */
package com.evterel.component.network;

import com.evterel.component.app.XApp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services; every request carries the stored login token.
 */
public class ApiManager {
    private static final ApiManager instance = new ApiManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                // The token is read on each request, so a token stored or cleared after login
                // applies to the next call without a new client.
                String token = XApp.getMyPreferences().getString("sp_token", "");
                // A missing or empty token sends the request with no token header.
                if (token != null && !token.isEmpty()) {
                    request.header("token", token);
                }
                return chain.proceed(request.build());
            })
            .build();
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static ApiManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two callers for a new host don't build two Retrofit instances; host
     * must end with "/" or Retrofit's baseUrl throws.
     */
    public synchronized <T> T createApi(String host, Class<T> service) {
        Retrofit retrofit = retrofits.get(host);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(host, retrofit);
        }
        return retrofit.create(service);
    }
}
