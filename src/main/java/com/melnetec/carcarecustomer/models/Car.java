/*
 * Getter-only car record that mixes numeric ids (typelicenseID, carBrandID, fuelID, colorID,
 * insuranceCompanyID) with display names (carBrandName, colorName, typelicenseName, fuelName,
 * companyNameAr) and owner details. Nothing here links an id to its name; each is stored and read
 * on its own. Dates such as industryDate and carInsuranceExpiration are raw strings, so any
 * parsing or comparison happens in the caller. Int ids read 0 and strings read null when unset.
 */
package com.melnetec.carcarecustomer.models;

public class Car {


    String carBrandName;

    public String getCarBrandName() {
        return carBrandName;
    }

    String colorName;

    public String getColorName() {
        return colorName;
    }

    String typelicenseName;

    public String getTypelicenseName() {
        return typelicenseName;
    }

    String companyNameAr;

    public String getCompanyNameAr() {
        return companyNameAr;
    }

    String fuelName;

    public String getFuelName() {
        return fuelName;
    }

    String fullName;

    public String getFullName() {
        return fullName;
    }

    String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Unlike the int ids below, the car's own id is a String, so callers compare it with equals
     * rather than ==.
     */
    String id;

    public String getId() {
        return id;
    }

    String carOwnerName;

    public String getCarOwnerName() {
        return carOwnerName;
    }

    String carOwnerAddress;

    public String getCarOwnerAddress() {
        return carOwnerAddress;
    }

    int typelicenseID;

    public int getTypelicenseID() {
        return typelicenseID;
    }

    int carBrandID;

    public int getCarBrandID() {
        return carBrandID;
    }

    String carPlateNo;

    public String getCarPlateNo() {
        return carPlateNo;
    }

    String industryDate;

    public String getIndustryDate() {
        return industryDate;
    }

    int fuelID;

    public int getFuelID() {
        return fuelID;
    }

    String carMachineNo;

    public String getCarMachineNo() {
        return carMachineNo;
    }

    String carChassisNo;

    public String getCarChassisNo() {
        return carChassisNo;
    }

    int colorID;

    public int getColorID() {
        return colorID;
    }

    int insuranceCompanyID;

    public int getInsuranceCompanyID() {
        return insuranceCompanyID;
    }

    String carInsuranceNo;

    public String getCarInsuranceNo() {
        return carInsuranceNo;
    }

    String carInsuranceExpiration;

    public String getCarInsuranceExpiration() {
        return carInsuranceExpiration;
    }

    String carLicenseDate;

    public String getCarLicenseDate() {
        return carLicenseDate;
    }

    String carCenter;

    public String getCarCenter() {
        return carCenter;
    }

    String carValidity;

    public String getCarValidity() {
        return carValidity;
    }

    String userId;

    public String getUserId() {
        return userId;
    }

    /**
     * A separate field from typelicenseID. Each of the two getters reads only its own field, so a
     * value filled into one does not show through the other.
     */
    int typelicensID;

    public int getTypelicensID() {
        return typelicensID;
    }


}
