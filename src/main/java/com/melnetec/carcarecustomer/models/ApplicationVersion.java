/*
 * Getter-only version-check reply. The two booleans, code and priority, read false and the three
 * strings read null whenever nothing has assigned them.
 */
package com.melnetec.carcarecustomer.models;

public class ApplicationVersion {
    boolean code;

    public boolean isCode() {
        return code;
    }

    String versionURL;

    public String getVersionURL() {
        return versionURL;
    }

    String responseStatus;

    public String getResponseStatus() {
        return responseStatus;
    }

    String responseMessage;

    public String getResponseMessage() {
        return responseMessage;
    }

    boolean priority;

    public boolean isPriority() {
        return priority;
    }
}
