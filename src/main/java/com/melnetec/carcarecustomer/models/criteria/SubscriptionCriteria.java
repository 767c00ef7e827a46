package com.melnetec.carcarecustomer.models.criteria;

/**
 * Request body of a car's subscription; field names are the server's JSON keys.
 */
public class SubscriptionCriteria {

    String carID;
    int paymentMethodID;
    String accountNo;
    String ipin;
    int subscriptionFeesID;
    String note;

    /**
     * paymentMethodID and subscriptionFeesID are both ints, so swapping them still compiles. Every
     * String is sent as given.
     */
    public SubscriptionCriteria(String carID, int paymentMethodID, String accountNo, String ipin, int subscriptionFeesID, String note) {
        this.carID = carID;
        this.paymentMethodID = paymentMethodID;
        this.accountNo = accountNo;
        this.ipin = ipin;
        this.subscriptionFeesID = subscriptionFeesID;
        this.note = note;
    }
}
