package com.melnetec.carcarecustomer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the clients of the three servers the app talks to. Each base address is read from a Java
 * system property on every call, so it can be pointed at another server while the app runs.
 * Replies typed String are handed over as they come (scalars first), the others through Gson.
 */
public class Connection {

    /**
     * A new client is built on every call, so a changed carcare.server applies to the next
     * request.
     */
    public static Api retrofit() {
        return build(serverUrl()).create(Api.class);
    }

    public static AddressApi AddressRetrofit() {
        return build(System.getProperty("carcare.geocoder", "https://us1.locationiq.com/v1/")).create(AddressApi.class);
    }

    public static DirectionApi getDirection() {
        return build(System.getProperty("carcare.directions", "https://maps.googleapis.com/maps/api/directions/")).create(DirectionApi.class);
    }

    /**
     * The server address that the images under "images/" are loaded from.
     */
    public static String serverUrl() {
        return System.getProperty("carcare.server", "http://203.0.113.10:7075/");
    }

    /**
     * Retrofit uses the first converter that accepts a type: scalars take String, and Gson takes
     * the rest. Each base address must end in "/".
     */
    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
