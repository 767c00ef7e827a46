/*
 * Getter-only model record. carBrandID ties a model to its brand by number, while carBrandName
 * carries that brand's display text alongside.
 */
package com.melnetec.carcarecustomer.models;

public class CarModel {


    String carBrandName;

    public String getCarBrandName() {
        return carBrandName;
    }

    int carBrandID;

    public int getCarBrandID() {
        return carBrandID;
    }

    int id;

    public int getId() {
        return id;
    }

    String modelName;

    public String getModelName() {
        return modelName;
    }



}
