/*
 * Getter-only advertisement record: an int id plus three strings, left at 0 and null until
 * something in this package or reflection fills them.
 */
package com.melnetec.carcarecustomer.models;

public class Advertising {
    int id;

    public int getId() {
        return id;
    }

    String advertisingAddress;

    public String getAdvertisingAddress() {
        return advertisingAddress;
    }

    String advertisingContaint;

    public String getAdvertisingContaint() {
        return advertisingContaint;
    }

    String advertisingImage;

    public String getAdvertisingImage() {
        return advertisingImage;
    }
}
