/*
 * Declares the Retrofit calls the app makes, one per server action. Each method takes its path
 * through @Url, so the caller builds the path and query text itself; Retrofit resolves relative
 * paths against the base URL. Every call returns an unparsed ResponseBody.
 */
package com.rennezo.webservice;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface EndPoint {
    @GET
    Call<ResponseBody> userLogin(@Url String url);

    @GET
    Call<ResponseBody> availableDriver(@Url String url);

    @GET
    Call<ResponseBody> bookDriverDetails(@Url String url);

    @GET
    Call<ResponseBody> trackDriver(@Url String url);

    /**
     * No POST method declares a body or form field, so any data must travel in the URL itself.
     */
    @POST
    Call<ResponseBody> userSignUp(@Url String url);

    @POST
    Call<ResponseBody> userNameUpdate(@Url String url);

    @POST
    Call<ResponseBody> sendDeviceToken(@Url String url);

    @POST
    Call<ResponseBody> sendMessage(@Url String url);

    @GET
    Call<ResponseBody> currentRide(@Url String url);

    @POST
    Call<ResponseBody> requestNewRide(@Url String url);

    @POST
    Call<ResponseBody> rateDriver(@Url String url);
}
