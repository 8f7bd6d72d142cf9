package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to incidentReportSave and the incident report update: a message and the report's id.
 */
public class IncRptSaveRsp {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("report_id")
    @Expose
    private Integer reportId;

    public String getMessage() {
        return message;
    }

    public Integer getReportId() {
        return reportId;
    }
}
