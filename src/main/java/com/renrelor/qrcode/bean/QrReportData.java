package com.renrelor.qrcode.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.Site;

import java.io.Serializable;

/**
 * One saved QR scan: where and when it was made.
 */
public class QrReportData implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("site")
    @Expose
    private Site site;
    @SerializedName("sitelocation")
    @Expose
    private Sitelocation sitelocation;

    public Integer getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Site getSite() {
        return site;
    }

    public Sitelocation getSitelocation() {
        return sitelocation;
    }
}
