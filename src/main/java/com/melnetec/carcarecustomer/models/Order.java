/*
 * Getter-only order record. It pairs a start point and an end point, each stored as a location
 * string plus two double coordinates, with status, car and trolley details. Coordinates default to
 * 0.0 and strings to null, and nothing here reports a missing field as an error. The order id, car
 * id and user ids are Strings, while the status id is an int. Car-side and trolley-side fields
 * mirror each other: owner name, owner address, plate number, insurance number and user id.
 */
package com.melnetec.carcarecustomer.models;

public class Order {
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
     * startLat pairs with startLog, and endLat with endLog. The getters return the stored double
     * as is, with no range check.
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

    /**
     * Stored as given. Nothing here derives it from the start and end coordinates, so it can
     * disagree with them.
     */
    double distance;

    public double getDistance() {
        return distance;
    }

    /**
     * Numeric status. stautsName below carries the matching text, and the two are set
     * independently.
     */
    int orderStautsID;

    public int getOrderStautsID() {
        return orderStautsID;
    }

    String orderDate;

    public String getOrderDate() {
        return orderDate;
    }

    String stautsName;

    public String getStautsName() {
        return stautsName;
    }

    String carOwnerName;

    public String getCarOwnerName() {
        return carOwnerName;
    }

    String carOwnerAddress;

    public String getCarOwnerAddress() {
        return carOwnerAddress;
    }

    String carPlateNo;

    public String getCarPlateNo() {
        return carPlateNo;
    }

    String carInsuranceNo;

    public String getCarInsuranceNo() {
        return carInsuranceNo;
    }

    String trolleyID;

    public String getTrolleyID() {
        return trolleyID;
    }

    String trolleyOrderDate;

    public String getTrolleyOrderDate() {
        return trolleyOrderDate;
    }

    String trolleyOwnerName;

    public String getTrolleyOwnerName() {
        return trolleyOwnerName;
    }

    String trolleyOwnerAddress;

    public String getTrolleyOwnerAddress() {
        return trolleyOwnerAddress;
    }

    String trolleyPlateNo;

    public String getTrolleyPlateNo() {
        return trolleyPlateNo;
    }

    String trolleyInsuranceNo;

    public String getTrolleyInsuranceNo() {
        return trolleyInsuranceNo;
    }

    String carUserId;

    public String getCarUserId() {
        return carUserId;
    }

    String trolleyUserId;

    public String getTrolleyUserId() {
        return trolleyUserId;
    }
}
