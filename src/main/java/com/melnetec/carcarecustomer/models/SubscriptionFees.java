/*
 * Getter-only fee record. The value is an int, so it holds whole amounts only, and its getter
 * returns it unchanged.
 */
package com.melnetec.carcarecustomer.models;

public class SubscriptionFees {

    int id;

    public int getId() {
        return id;
    }

    int subscriptionFeesValue;

    public int getSubscriptionFeesValue() {
        return subscriptionFeesValue;
    }
}
