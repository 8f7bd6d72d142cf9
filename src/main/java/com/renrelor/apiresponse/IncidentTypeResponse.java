package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrelor.incident.IncidentType;

import java.util.List;

/**
 * Reply to incidentTypeList: "Success" as message and the types under "data".
 */
public class IncidentTypeResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<IncidentType> data;

    public String getMessage() {
        return message;
    }

    public List<IncidentType> getData() {
        return data;
    }
}
