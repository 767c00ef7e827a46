/*
 * Getter-only locality record that holds its parent state's id and name beside its own, so one
 * object gives both the locality and its state.
 */
package com.melnetec.carcarecustomer.models;

public class Locality {


    int id;

    public int getId() {
        return id;
    }

    int stateID;

    public int getStateID() {
        return stateID;
    }

    String localityName;

    public String getLocalityName() {
        return localityName;
    }

    String stateName;

    public String getStateName() {
        return stateName;
    }


}
