/*
 * Carries the sign-up form to Api.createAccount. Gson writes each field under its own name as a
 * JSON key, so renaming a field changes what the server receives.
 */
package com.melnetec.carcarecustomer.models.criteria;

/**
 * Request body of a sign-up; field names are the server's JSON keys.
 */
public class CreateAccountCriteria {

    String password;
    String confirmPassword;
    String fullName;
    String phoneNumber;
    String email;
    int stateID;
    int gender;
    String image;
    int localityID;
    int roleID;
    int houseNo;
    int block;
    String city;

    /**
     * Takes thirteen arguments in field order, all of them ints or Strings. Swapping two of the
     * same type still compiles, so callers must keep this order.
     */
    public CreateAccountCriteria(String password, String confirmPassword, String fullName, String phoneNumber, String email, int stateID, int gender, String image, int localityID, int roleID, int houseNo, int block, String city) {
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.fullName = fullName;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.stateID = stateID;
        this.gender = gender;
        this.image = image;
        this.localityID = localityID;
        this.roleID = roleID;
        this.houseNo = houseNo;
        this.block = block;
        this.city = city;
    }
}
