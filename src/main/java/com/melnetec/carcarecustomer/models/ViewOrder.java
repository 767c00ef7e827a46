/*
 * Getter-only, flattened view of one order. It combines order fields (start and end points,
 * distance, status) with car details (brand, model, colour, insurer, dates), trolley and car owner
 * contacts, and claim data. Each id comes with its display name in a separate field, and nothing
 * here keeps the two in step. Dates are raw strings; doubles read 0.0, ints 0 and strings null
 * when unset. Unlike Order, it carries owner phone numbers rather than addresses, and it adds
 * orderNote, model and claim fields.
 */
package com.melnetec.carcarecustomer.models;

public class ViewOrder {
    String colorName;

    public String getColorName() {
        return colorName;
    }

    String carBrandName;

    public String getCarBrandName() {
        return carBrandName;
    }

    String modelName;

    public String getModelName() {
        return modelName;
    }

    String companyNameAr;

    public String getCompanyNameAr() {
        return companyNameAr;
    }

    int insuranceCompanyID;

    public int getInsuranceCompanyID() {
        return insuranceCompanyID;
    }

    int colorID;

    public int getColorID() {
        return colorID;
    }

    int carModelID;

    public int getCarModelID() {
        return carModelID;
    }

    String insuranceExpDate;

    public String getInsuranceExpDate() {
        return insuranceExpDate;
    }


    String carIndustryDate;

    public String getCarIndustryDate() {
        return carIndustryDate;
    }

    int carBrandID;

    public int getCarBrandID() {
        return carBrandID;
    }

    String id;

    public String getId() {
        return id;
    }

    String carID;

    public String getCarID() {
        return carID;
    }

    String starLocation;

    public String getStarLocation() {
        return starLocation;
    }

    /**
     * Coordinates come in pairs, startLat with startLog and endLat with endLog. They are returned
     * as stored, with no range check.
     */
    double startLat;

    public double getStartLat() {
        return startLat;
    }

    String orderCode;

    public String getOrderCode() {
        return orderCode;
    }

    double startLog;

    public double getStartLog() {
        return startLog;
    }

    String endLocation;

    public String getEndLocation() {
        return endLocation;
    }

    double endLat;

    public double getEndLat() {
        return endLat;
    }

    double endLog;

    public double getEndLog() {
        return endLog;
    }

    double distance;

    public double getDistance() {
        return distance;
    }

    String orderDate;

    public String getOrderDate() {
        return orderDate;
    }

    int orderStautsID;

    public int getOrderStautsID() {
        return orderStautsID;
    }

    String orderNote;

    public String getOrderNote() {
        return orderNote;
    }

    String stautsName;

    public String getStautsName() {
        return stautsName;
    }

    String trolleyOwnerName;

    public String getTrolleyOwnerName() {
        return trolleyOwnerName;
    }

    String trolleyOwnerPhone;

    public String getTrolleyOwnerPhone() {
        return trolleyOwnerPhone;
    }

    String trolleyPlateNo;

    public String getTrolleyPlateNo() {
        return trolleyPlateNo;
    }

    String  trolleyID;

    public String getTrolleyID() {
        return trolleyID;
    }

    String carOwnerName;

    public String getCarOwnerName() {
        return carOwnerName;
    }

    String carOwnerPhone;

    public String getCarOwnerPhone() {
        return carOwnerPhone;
    }

    String carPlateNo;

    public String getCarPlateNo() {
        return carPlateNo;
    }

    /**
     * deliveryValue and totalClaim are doubles, so amounts may hold fractions. Nothing here
     * derives totalClaim from deliveryValue or checks either against the other.
     */
    double deliveryValue;

    public double getDeliveryValue() {
        return deliveryValue;
    }

    double totalClaim;

    public double getTotalClaim() {
        return totalClaim;
    }

    String claimDate;

    public String getClaimDate() {
        return claimDate;
    }

    /**
     * Numeric claim status, set independently of the claimStautsName text that follows.
     */
    int claimStautsID;

    public int getClaimStautsID() {
        return claimStautsID;
    }

    String claimStautsName;

    public String getClaimStautsName() {
        return claimStautsName;
    }

    String trolleyUserId;

    public String getTrolleyUserId() {
        return trolleyUserId;
    }

    String carUserId;

    public String getCarUserId() {
        return carUserId;
    }



    /**
     * A String, so it reads null when unset, whereas the int status ids above read 0.
     */
    String ownerClaimID;

    public String getOwnerClaimID() {
        return ownerClaimID;
    }
}
