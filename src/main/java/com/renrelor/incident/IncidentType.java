/*
 * Gson maps one entry of the incidentTypeList reply. The id is a primitive int, so a missing id
 * reads as 0.
 */
package com.renrelor.incident;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the incident type list.
 */
public class IncidentType implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
