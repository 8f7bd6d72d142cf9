/*
 * Gson maps the category object nested in an incident row. The id is a primitive int, so a missing
 * id reads as 0, not null.
 */
package com.renrelor.incident;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An incident's category, nested in an incident row.
 */
public class IncCategory implements Serializable {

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
