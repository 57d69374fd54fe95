/*
 * Retrofit service with one form-encoded POST to log.php that carries uid and log fields and is
 * typed as a String call.
 */
package com.jallelor.aos.pitapatrestaurant.global.test.util;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIInterface {
	@FormUrlEncoded
	@POST("log.php")
	public Call<String> postLog(@Field("uid") String uid,@Field("log") String log);
}
