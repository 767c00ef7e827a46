/*
 * Getter-only colour record: an int id that is 0 when unset, and a name that is null when unset.
 */
package com.melnetec.carcarecustomer.models;

public class Color {
    int id;

    public int getId() {
        return id;
    }

    String colorName;

    public String getColorName() {
        return colorName;
    }
}
