package com.melnetec.carcarecustomer;

import com.melnetec.carcarecustomer.models.AddressModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Reverse geocoder: the address nearest to a point.
 */
public interface AddressApi {

    /**
     * Gson parses the reply into AddressModel, so format must request JSON.
     */
    @GET("reverse.php")
    Call<AddressModel> getAddress(@Query("key") String key, @Query("lat") double lat, @Query("lon") double lon, @Query("format") String format);
}
