/*
 * Getter-only offer record: an int id, an offer name and offer content text, each returned
 * unchanged by its getter.
 */
package com.melnetec.carcarecustomer.models;

public class Offers {
    int id;

    public int getId() {
        return id;
    }

    String offerName;

    public String getOfferName() {
        return offerName;
    }

    String offerContaint;

    public String getOfferContaint() {
        return offerContaint;
    }
}
