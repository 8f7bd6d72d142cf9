/*
 * Gson maps the punchIn and userLocationHistorySave replies onto three strings. The code is kept
 * as text, not a number, so any test on it compares strings.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to punchIn and userLocationHistorySave.
 */
public class PunchInRsp {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
