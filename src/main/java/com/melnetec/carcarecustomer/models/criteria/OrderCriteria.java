package com.melnetec.carcarecustomer.models.criteria;

/**
 * Request body of a new order; field names are the server's JSON keys, as in ViewOrder.
 */
public class OrderCriteria {

    String carID;
    String starLocation;
    double startLat;
    double startLog;
    String endLocation;
    double endLat;
    double endLog;

    /**
     * Each place goes as text plus two coordinates. carID comes first, then the start's three
     * values, then the end's.
     */
    public OrderCriteria(String carID, String starLocation, double startLat, double startLog, String endLocation, double endLat, double endLog) {
        this.carID = carID;
        this.starLocation = starLocation;
        this.startLat = startLat;
        this.startLog = startLog;
        this.endLocation = endLocation;
        this.endLat = endLat;
        this.endLog = endLog;
    }
}
