/*
 * Getter-only payment method record that pairs an int id with the name shown for it.
 */
package com.melnetec.carcarecustomer.models;

public class PaymentMethod {
    int id;

    public int getId() {
        return id;
    }

    String paymentMethodName;

    public String getPaymentMethodName() {
        return paymentMethodName;
    }
}
