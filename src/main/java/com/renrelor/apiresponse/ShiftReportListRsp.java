package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.shiftreport.ShiftReport;

import java.util.List;

/**
 * Reply to shiftReportListing: "Success" as message and the reports under "data".
 */
public class ShiftReportListRsp {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<ShiftReport> data;

    public String getMessage() {
        return message;
    }

    public List<ShiftReport> getData() {
        return data;
    }
}
