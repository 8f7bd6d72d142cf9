/*
 * Gson maps one agent object from the shiftReportCreate reply onto this class. The id is a boxed
 * Integer, so it reads null rather than zero when the server leaves it out, and the names are kept
 * exactly as sent.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reporting agent offered by the shift report drop-down.
 */
public class Agent implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;

    public Integer getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
