package com.melnetec.carcarecustomer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Directions service: the routes between two "lat,lng" points, as JSON text.
 */
public interface DirectionApi {

    /**
     * The reply arrives as raw text through the scalars converter.
     */
    @GET("json")
    Call<String> getDirection(@Query("origin") String origin, @Query("destination") String destination, @Query("key") String key, @Query("mode") String mode);
}
