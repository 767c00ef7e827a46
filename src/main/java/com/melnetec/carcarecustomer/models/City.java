/*
 * Getter-only city record that carries its locality's id and name next to its own, so both come
 * from one object.
 */
package com.melnetec.carcarecustomer.models;

public class City {
    int id;

    public int getId() {
        return id;
    }

    String cityName;

    public String getCityName() {
        return cityName;
    }

    int localityID;

    public int getLocalityID() {
        return localityID;
    }

    String localityName;

    public String getLocalityName() {
        return localityName;
    }
}
