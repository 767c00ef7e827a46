/*
 * Getter-only state record whose localities field holds one Locality object, not a collection, and
 * is null until assigned.
 */
package com.melnetec.carcarecustomer.models;

public class State {

    String stateName;

    public String getStateName() {
        return stateName;
    }

    int id;

    public int getId() {
        return id;
    }

    Locality localities;

    public Locality getLocalities() {
        return localities;
    }

}
