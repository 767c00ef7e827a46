/*
 * Getter-only bank account record. Every field is package-private and is reached from outside the
 * package only through its getter.
 */
package com.melnetec.carcarecustomer.models;

public class BankAccount {
    int id;

    public int getId() {
        return id;
    }

    String bankName;

    public String getBankName() {
        return bankName;
    }

    String name;

    public String getName() {
        return name;
    }

    String accountNO;

    public String getAccountNO() {
        return accountNO;
    }

    String accountNote;

    public String getAccountNote() {
        return accountNote;
    }

    String accountPhone;

    public String getAccountPhone() {
        return accountPhone;
    }

    String branch;

    public String getBranch() {
        return branch;
    }

    /**
     * Stored as an int but returned as a double by widening, so a stored 25 comes back as 25.0 and
     * a fraction can never be held.
     */
    int subscriptionFees;

    public double getSubscriptionFees() {
        return subscriptionFees;
    }
}
