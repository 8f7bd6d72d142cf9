/*
 * Holds the reply to a punch-status call: Gson fills the five string fields from the matching JSON
 * keys, and the getters and setters only read and write them. PunchFragment compares status with
 * "success" and punch_status with the punch values to choose which button to show.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PunchStatusRsp {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * PunchFragment acts only on "punch_in" or "punch_out"; any other value leaves both buttons as
     * they were.
     */
    @SerializedName("punch_status")
    @Expose
    private String punch_status;

    @SerializedName("punch_in_time")
    @Expose
    private String punch_in_time;

    @SerializedName("punch_in_device")
    @Expose
    private String punch_in_device;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPunch_status() {
        return punch_status;
    }

    public void setPunch_status(String punch_status) {
        this.punch_status = punch_status;
    }

    public String getPunch_in_time() {
        return punch_in_time;
    }

    public void setPunch_in_time(String punch_in_time) {
        this.punch_in_time = punch_in_time;
    }

    public String getPunch_in_device() {
        return punch_in_device;
    }

    public void setPunch_in_device(String punch_in_device) {
        this.punch_in_device = punch_in_device;
    }
}
