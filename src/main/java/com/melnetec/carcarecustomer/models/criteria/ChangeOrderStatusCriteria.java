package com.melnetec.carcarecustomer.models.criteria;

/**
 * Request body of an order's status change; field names are the server's JSON keys, as in ViewOrder.
 */
public class ChangeOrderStatusCriteria {

    String id;
    int orderStautsID;
    String orderNote;

    /**
     * id is the order's id; orderStautsID and orderNote are sent as given.
     */
    public ChangeOrderStatusCriteria(String id, int orderStautsID, String orderNote) {
        this.id = id;
        this.orderStautsID = orderStautsID;
        this.orderNote = orderNote;
    }
}
