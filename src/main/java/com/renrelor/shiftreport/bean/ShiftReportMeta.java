package com.renrelor.shiftreport.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One incident entry of a shift report, with its incident type.
 */
public class ShiftReportMeta {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("incident_date")
    @Expose
    private String incidentDate;
    @SerializedName("incident_details")
    @Expose
    private String incidentDetails;
    @SerializedName("incident_type")
    @Expose
    private Type incidentType;

    public Integer getId() {
        return id;
    }

    public String getIncidentDate() {
        return incidentDate;
    }

    public String getIncidentDetails() {
        return incidentDetails;
    }

    public Type getIncidentType() {
        return incidentType;
    }

    /**
     * The entry's incident type: its id and title.
     */
    public static class Type {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("title")
        @Expose
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
