/*
 * Holds one address lookup result as package-private fields with getters only. Nothing here sets
 * the fields, so each keeps its Java default (null or 0.0) unless code in this package or
 * reflection fills it.
 */
package com.melnetec.carcarecustomer.models;

public class AddressModel {

    String place_id;

    public String getPlace_id() {
        return place_id;
    }

    String osm_type;

    public String getOsm_type() {
        return osm_type;
    }

    String osm_id;

    public String getOsm_id() {
        return osm_id;
    }

    String licence;

    public String getLicence() {
        return licence;
    }

    /**
     * lat and lon default to 0.0, so an unfilled model reports the point 0.0, 0.0 rather than
     * failing.
     */
    double lat;

    public double getLat() {
        return lat;
    }

    double lon;

    public double getLon() {
        return lon;
    }

    String display_name;

    public String getDisplay_name() {
        return display_name;
    }

    /**
     * The getter hands back this array itself, not a copy, so a caller that writes into it changes
     * the model. It is null until assigned.
     */
    double boundingbox[];

    public double[] getBoundingbox() {
        return boundingbox;
    }

    double importance;

    public double getImportance() {
        return importance;
    }

    Addr address;

    public Addr getAddress() {
        return address;
    }
}
