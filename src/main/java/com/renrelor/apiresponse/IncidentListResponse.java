package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.incident.Incident;

import java.util.List;

/**
 * Reply to incidentReportListing: "Success" as message and the incidents under "data".
 */
public class IncidentListResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Incident> data;

    public String getMessage() {
        return message;
    }

    public List<Incident> getData() {
        return data;
    }
}
