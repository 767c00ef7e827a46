/*
 * Carries a car's registration to Api.registerCar. Gson sends each field under its own name as the
 * JSON key, so renaming a field changes the request.
 */
package com.melnetec.carcarecustomer.models.criteria;

/**
 * Request body of a car registration; field names are the server's JSON keys, as in Car.
 */
public class RegisterCarCriteria {

    String carOwnerName;
    String phoneNumber;
    String industryDate;
    int carBrandID;
    String carPlateNo;
    int colorID;
    int insuranceCompanyID;
    int carModelID;
    String userId;
    String carInsuranceExpiration;

    /**
     * Takes ten arguments in field order, all of them ints or Strings. Both dates are plain
     * strings passed through unparsed, and swapping two arguments of one type still compiles.
     */
    public RegisterCarCriteria(String carOwnerName, String phoneNumber, String industryDate, int carBrandID, String carPlateNo, int colorID, int insuranceCompanyID, int carModelID, String userId, String carInsuranceExpiration) {
        this.carOwnerName = carOwnerName;
        this.phoneNumber = phoneNumber;
        this.industryDate = industryDate;
        this.carBrandID = carBrandID;
        this.carPlateNo = carPlateNo;
        this.colorID = colorID;
        this.insuranceCompanyID = insuranceCompanyID;
        this.carModelID = carModelID;
        this.userId = userId;
        this.carInsuranceExpiration = carInsuranceExpiration;
    }
}
