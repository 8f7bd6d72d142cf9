/*
 * Gson maps a reverse-geocoding reply onto this class. A caller checks the status, then reads the
 * formatted address of a result, or the error message when the lookup failed. The results list can
 * be empty or null, so it must be checked before the first entry is taken.
 */
package com.renrelor.attendance.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reverse-geocoding reply: a status, the matching results and, for a failed lookup, an error message.
 */
public class CompleteAddress {

    @SerializedName("results")
    @Expose
    private List<Result> results;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Present only for a failed lookup, otherwise null.
     */
    @SerializedName("error_message")
    @Expose
    private String error_message;

    public List<Result> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public String getError_message() {
        return error_message;
    }

    /**
     * One geocoding match.
     */
    public static class Result {

        @SerializedName("formatted_address")
        @Expose
        private String formattedAddress;

        public String getFormattedAddress() {
            return formattedAddress;
        }
    }
}
