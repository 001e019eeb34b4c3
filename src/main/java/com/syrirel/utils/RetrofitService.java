/*
 * Holds one lenient Gson, one OkHttpClient and lazily built, shared Retrofit and RetrofitAPI
 * instances in static fields. Every caller of getRetrofitAPI reuses the same client, five-minute
 * timeouts and logging.
 */
package com.syrirel.utils;

import android.util.Log;

import com.syrirel.Class_Global;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService
{
    private static Gson gson = new GsonBuilder().setLenient().create();
    private static Retrofit retrofit;
    private static RetrofitAPI apiService;
    /**
     * The BASIC level writes only request and response lines, such as method, URL, status and
     * size, under the tag "Retro".
     */
    private static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.w("Retro",message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);
    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(interceptor)
            .build();

    public static RetrofitAPI getRetrofitAPI()
    {
        if(retrofit == null || apiService == null)
        {
            // getRetrofit() runs first, so both fields are set once this returns.
            apiService = getRetrofit().create(RetrofitAPI.class);
        }
        return apiService;
    }

    public static Retrofit getRetrofit()
    {
        if(retrofit == null)
        {
            // BASE_URL is read only on the first call, and the cached instance keeps that value
            // afterwards.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Class_Global.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
