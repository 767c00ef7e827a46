/*
 * Getter-only holder for a user profile and a reply. Besides identity, contact and address fields,
 * it carries token, status, code, responseStatus and responseMessage, so one object can hold both
 * a user and the outcome of a request. Every field is a String, so each reads null until assigned.
 */
package com.melnetec.carcarecustomer.models;

public class User {


    String image;

    public String getImage() {
        return image;
    }

    String role;

    public String getRole() {
        return role;
    }

    String gender;

    public String getGender() {
        return gender;
    }



    String state;

    public String getState() {
        return state;
    }

    String locality; // المنطقة

    public String getLocality() {
        return locality;
    }

    String city;

    public String getCity() {
        return city;
    }

    /**
     * The token is kept as plain text in this object and handed back unchanged by its getter.
     */
    String token;

    public String getToken() {
        return token;
    }

    String status;

    public String getStatus() {
        return status;
    }

    String userId;

    public String getUserId() {
        return userId;
    }

    String fullName;

    public String getFullName() {
        return fullName;
    }

    String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }


    String email;

    public String getEmail() {
        return email;
    }

    String registerDate;

    public String getRegisterDate() {
        return registerDate;
    }

    String responseStatus;

    public String getResponseStatus() {
        return responseStatus;
    }

    String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    String code;

    public String getCode() {
        return code;
    }

}
