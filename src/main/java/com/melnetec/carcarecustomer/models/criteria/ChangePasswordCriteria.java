package com.melnetec.carcarecustomer.models.criteria;

/**
 * Request body of a password change; field names are the server's JSON keys.
 */
public class ChangePasswordCriteria {

    String oldPassword;
    String newPassword;
    String confirmPassword;
    String userId;

    /**
     * Both the new password and its confirmation are sent; nothing here checks that they match.
     */
    public ChangePasswordCriteria(String oldPassword, String newPassword, String confirmPassword, String userId) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
        this.userId = userId;
    }
}
