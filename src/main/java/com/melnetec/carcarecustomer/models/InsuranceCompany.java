/*
 * Getter-only insurer record that holds the name twice, in companyNameAr and companyNameEn, each
 * with its own getter, so callers choose which text to show.
 */
package com.melnetec.carcarecustomer.models;

public class InsuranceCompany {
    int id;

    public int getId() {
        return id;
    }

    String companyNameAr;

    public String getCompanyNameAr() {
        return companyNameAr;
    }


    String companyNameEn;

    public String getCompanyNameEn() {
        return companyNameEn;
    }

}
