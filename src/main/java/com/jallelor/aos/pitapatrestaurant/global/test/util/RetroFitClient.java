/*
 * Lazily builds a single Retrofit instance and returns that same instance on every later call, so
 * the base URL is read only once per process.
 */
package com.jallelor.aos.pitapatrestaurant.global.test.util;

import com.jallelor.aos.pitapatrestaurant.global.test.LxDRestaurant;
import com.jallelor.aos.pitapatrestaurant.global.test.R;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the app's one Retrofit, built on first use. The base URL is the string resource
 * log_server_url, read through LxDRestaurant.ms_LxDRestaurant, so onCreate must have set it first.
 * The scalars converter lets APIInterface return Call<String>.
 */
public class RetroFitClient {
    private static Retrofit ms_retrofit = null;

    public static Retrofit getClient() {
        if (ms_retrofit == null) {
            ms_retrofit = new Retrofit.Builder()
                    .baseUrl(LxDRestaurant.ms_LxDRestaurant.getString(R.string.log_server_url))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return ms_retrofit;
    }
}
