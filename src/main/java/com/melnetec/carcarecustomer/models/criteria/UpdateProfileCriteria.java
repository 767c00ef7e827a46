package com.melnetec.carcarecustomer.models.criteria;

/**
 * Request body of a profile update; field names are the server's JSON keys.
 */
public class UpdateProfileCriteria {

    String fullName;
    String phoneNumber;
    int stateID;
    int localityID;
    String city;
    String userId;

    /**
     * userId names whose profile changes; the other fields are sent as given, with the ids as
     * ints.
     */
    public UpdateProfileCriteria(String fullName, String phoneNumber, int stateID, int localityID, String city, String userId) {
        this.fullName = fullName;
        this.phoneNumber = phoneNumber;
        this.stateID = stateID;
        this.localityID = localityID;
        this.city = city;
        this.userId = userId;
    }
}
