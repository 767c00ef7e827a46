/*
 * Getter-only licence type record that pairs an int id with its name.
 */
package com.melnetec.carcarecustomer.models;

public class Typelicense {
    int id;

    public int getId() {
        return id;
    }

    String typelicenseName;

    public String getTypelicenseName() {
        return typelicenseName;
    }
}
