/*
 * Gson reads only the message of the updateSchedule reply and ignores any other keys.
 */
package com.renrelor.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to updateSchedule: "Success" as message.
 */
public class UpdateScheduleRep {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
