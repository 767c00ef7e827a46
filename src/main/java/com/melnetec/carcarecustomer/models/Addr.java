package com.melnetec.carcarecustomer.models;

/**
 * Read-only nested address of AddressModel; each part is null when the source omits it.
 */
public class Addr {

    /**
     * Gson fills these fields by name, so each field must match its key in the reply.
     */
    String road;

    public String getRoad() {
        return road;
    }

    String neighbourhood;

    public String getNeighbourhood() {
        return neighbourhood;
    }

    String city;

    public String getCity() {
        return city;
    }
}
