/*
 * Getter-only fuel type record that pairs an int id with its name. Both are exposed only through
 * getters.
 */
package com.melnetec.carcarecustomer.models;

public class Fuel {


    int id;

    public int getId() {
        return id;
    }

    String fuelName;

    public String getFuelName() {
        return fuelName;

    }
}
