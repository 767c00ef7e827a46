/*
 * Getter-only brand record whose cars field holds a single Car object, not a list, and stays null
 * until assigned.
 */
package com.melnetec.carcarecustomer.models;

public class CarBrand {
    int id;

    public int getId() {
        return id;
    }

    String carBrandName;

    public String getCarBrandName() {
        return carBrandName;
    }

    Car cars;

    public Car getCars() {
        return cars;
    }

}
