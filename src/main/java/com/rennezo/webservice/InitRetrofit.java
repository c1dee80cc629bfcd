package com.rennezo.webservice;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public interface InitRetrofit {
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    Retrofit retrofit = new Retrofit.Builder()
            // The system property courier.base_url points the app at another server, such as the
            // stand-in in stubs/server; a phone keeps WebHelper.BASE_URL.
            .baseUrl(System.getProperty("courier.base_url", WebHelper.BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build();
    EndPoint service = retrofit.create(EndPoint.class);
}
