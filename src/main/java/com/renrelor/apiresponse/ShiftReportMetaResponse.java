/*
 * Wraps a message and a list of ShiftReportMeta entries, which Gson reads from the message and
 * reportMeta keys.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.bean.ShiftReportMeta;

import java.util.List;

public class ShiftReportMetaResponse {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Starts as null and stays null when the JSON has no reportMeta key, so callers must check
     * before iterating.
     */
    @SerializedName("reportMeta")
    @Expose
    private List<ShiftReportMeta> reportMeta = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ShiftReportMeta> getReportMeta() {
        return reportMeta;
    }

    public void setReportMeta(List<ShiftReportMeta> reportMeta) {
        this.reportMeta = reportMeta;
    }


}
