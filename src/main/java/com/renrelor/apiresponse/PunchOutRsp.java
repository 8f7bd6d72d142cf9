/*
 * Gson maps the punchOut reply onto three strings. Nothing here is parsed or validated, so the
 * status, the message and the worked time stay exactly as the server wrote them.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to punchOut; time_duration is the worked time shown as total hours.
 */
public class PunchOutRsp {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Server-formatted duration text, shown without any arithmetic on it.
     */
    @SerializedName("time_duration")
    @Expose
    private String time_duration;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTime_duration() {
        return time_duration;
    }
}
