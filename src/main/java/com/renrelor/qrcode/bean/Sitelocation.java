/*
 * Holds one site location's QR code value and name, filled by Gson from the JSON keys named in
 * each SerializedName. It is Serializable, so it can be stored in a Bundle or Intent extra.
 */
package com.renrelor.qrcode.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sitelocation implements Serializable {

    /**
     * Expose only matters when Gson is built to exclude fields lacking it.
     */
    @SerializedName("site_location_qrcode")
    @Expose
    private String site_location_qrcode;
    @SerializedName("site_location_name")
    @Expose
    private String site_location_name;

    public String getSite_location_qrcode() {
        return site_location_qrcode;
    }

    public void setSite_location_qrcode(String site_location_qrcode) {
        this.site_location_qrcode = site_location_qrcode;
    }

    public String getSite_location_name() {
        return site_location_name;
    }

    public void setSite_location_name(String site_location_name) {
        this.site_location_name = site_location_name;
    }
}
